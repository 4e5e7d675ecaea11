/*
 * Binds the three views of a RatingFragment's layout into the fragment's fields and returns an
 * unbinder that clears them again. bind looks up each view by id through the Finder, casts it to
 * the field's type and stores it. The unbinder's public unbind may run once and sets the same
 * three fields back to null.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class RatingFragment$$ViewBinder<T extends RatingFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each view is required, and the quoted field name is the description the Finder gets for this
    // lookup.
    view = finder.findRequiredView(source, R.id.rb_rating_event, "field 'rbRatingEvent'");
    target.rbRatingEvent = finder.castView(view, R.id.rb_rating_event, "field 'rbRatingEvent'");
    view = finder.findRequiredView(source, R.id.et_evento_comentario, "field 'etEventoComentario'");
    target.etEventoComentario = finder.castView(view, R.id.et_evento_comentario, "field 'etEventoComentario'");
    view = finder.findRequiredView(source, R.id.bt_enviar_rating, "field 'btEnviarRating'");
    target.btEnviarRating = finder.castView(view, R.id.bt_enviar_rating, "field 'btEnviarRating'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RatingFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of clearing the
      // fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.rbRatingEvent = null;
      target.etEventoComentario = null;
      target.btEnviarRating = null;
    }
  }
}
