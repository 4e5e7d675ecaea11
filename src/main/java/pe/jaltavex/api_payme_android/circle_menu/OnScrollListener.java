package pe.jaltavex.api_payme_android.circle_menu;

import android.widget.AdapterView;

/**
 * Scroll callbacks of CarouselGallery, shaped like AbsListView.OnScrollListener.
 */
public interface OnScrollListener {

    /** Not scrolling: the centred item is settled. */
    int SCROLL_STATE_IDLE = 0;
    /** The user is dragging the carousel. */
    int SCROLL_STATE_TOUCH_SCROLL = 1;
    /** The carousel moves on its own after a fling (or settles after a drag). */
    int SCROLL_STATE_FLING = 2;

    void onScroll(AdapterView<?> view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onScrollStateChanged(AdapterView<?> view, int scrollState);
}
