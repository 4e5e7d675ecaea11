/*
 * Pages through an array of image URLs, creating one image view per page on demand. With zoom on,
 * which is the default, each page is a ZoomableImageView loaded through Utils. With zoom off, each
 * page is a plain ImageView loaded with Glide and center-cropped. The view itself is returned as
 * the page key, so isViewFromObject compares identity and destroyItem removes that same view.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;
import ec.telconet.expoguayaquil.ven.utils.ZoomableImageView;

public class ImagenGaleriaAdaptador extends PagerAdapter {

    private Activity activity;
    private String[] images;
    /**
     * Holds the most recently instantiated page's URL; it is overwritten on each instantiateItem
     * call.
     */
    private String urlimage;
    private boolean zoom = true;

    public ImagenGaleriaAdaptador(Activity activity, String[] images) {
        this.activity = activity;
        this.images = images;
    }

    public ImagenGaleriaAdaptador(Activity activity, String[] images, boolean zoom) {
        this.activity = activity;
        this.images = images;
        this.zoom = zoom;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        urlimage = images[position];

        // Replaces the app_url text with the session base URL before loading.
        urlimage = urlimage.replace(activity.getString(R.string.app_url), SessionApp.Instance().getBaseUrl());

        if (zoom) {
            ZoomableImageView imageview = new ZoomableImageView(container.getContext());
            Utils.loadImage(urlimage, imageview, false);
            // The view must be added to the container before it is returned, or the pager would
            // have a page key with nothing shown.
            container.addView(imageview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageview;
        } else {
            ImageView imageView = new ImageView(container.getContext());
            Utils.loadImage(Glide.with(activity), urlimage, imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }
}
