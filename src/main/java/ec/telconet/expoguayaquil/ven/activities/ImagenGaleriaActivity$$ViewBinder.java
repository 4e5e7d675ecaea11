/*
 * Binds and releases the single ZoomableImageView field of ImagenGaleriaActivity through
 * ButterKnife. bind looks up iv_show_imagen_galeria in the source, casts it to the field type and
 * stores it, failing if the id is missing. The returned InnerUnbinder later nulls that field and
 * throws IllegalStateException if unbind is called a second time.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.utils.ZoomableImageView;

public class ImagenGaleriaActivity$$ViewBinder<T extends ImagenGaleriaActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_show_imagen_galeria, "field 'ivShowImagenGaleria'");
    target.ivShowImagenGaleria = finder.castView(view, R.id.iv_show_imagen_galeria, "field 'ivShowImagenGaleria'");
    return unbinder;
  }

  /**
   * Overridable so a subclass binder can return an unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ImagenGaleriaActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears only the one field that bind set.
     */
    protected void unbind(T target) {
      target.ivShowImagenGaleria = null;
    }
  }
}
