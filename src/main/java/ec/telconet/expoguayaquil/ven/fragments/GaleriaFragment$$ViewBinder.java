/*
 * Fills the gallery grid field of a GaleriaFragment from its inflated layout and returns an
 * unbinder that clears it again. The grid is looked up by id as a required view and cast to the
 * field's type. The quoted field name is only used in failure messages. The unbinder may run once;
 * a second call throws.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class GaleriaFragment$$ViewBinder<T extends GaleriaFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.grd_galeria, "field 'grdGaleria'");
    target.grdGaleria = finder.castView(view, R.id.grd_galeria, "field 'grdGaleria'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends GaleriaFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, so a repeated call fails here instead of
      // passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.grdGaleria = null;
    }
  }
}
