/*
 * Wires the TutorialVen activity's views to its fields. bind looks up each required view by id in
 * the source and casts it into the target's field. It also gives the swipe-event layout a
 * debounced click listener that calls the activity's onClick. The returned unbinder keeps that
 * layout view, so unbind can detach the listener and null all three fields.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class TutorialVen$$ViewBinder<T extends TutorialVen> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails if the id is missing, and the quoted string names the member in that
    // failure's message.
    view = finder.findRequiredView(source, R.id.imagen_swipe, "field 'imagenSwipe'");
    target.imagenSwipe = finder.castView(view, R.id.imagen_swipe, "field 'imagenSwipe'");
    view = finder.findRequiredView(source, R.id.lyt_tuto_swipe_evento, "field 'lytTutoSwipeEvento' and method 'onClick'");
    target.lytTutoSwipeEvento = finder.castView(view, R.id.lyt_tuto_swipe_evento, "field 'lytTutoSwipeEvento'");
    // Kept on the unbinder because unbind must still reach this view to remove its click listener
    // after the target's field is cleared.
    unbinder.lytTutoSwipeEventoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.chkNoRecordar, "field 'chkNoRecordar'");
    target.chkNoRecordar = finder.castView(view, R.id.chkNoRecordar, "field 'chkNoRecordar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TutorialVen> implements Unbinder {
    private T target;

    View lytTutoSwipeEventoView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it is set to null after the first unbind, so any repeat
      // call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.imagenSwipe = null;
      lytTutoSwipeEventoView.setOnClickListener(null);
      target.lytTutoSwipeEvento = null;
      target.chkNoRecordar = null;
    }
  }
}
