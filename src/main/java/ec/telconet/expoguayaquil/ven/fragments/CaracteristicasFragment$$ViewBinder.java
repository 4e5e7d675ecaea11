/*
 * Binds the fragment's characteristics ListView from an inflated view and clears it again. bind
 * looks up R.id.lista_caracteristicas as a required view, casts it into listaCaracteristicas and
 * returns an InnerUnbinder holding the target, whose unbind later nulls that field.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class CaracteristicasFragment$$ViewBinder<T extends CaracteristicasFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field name is the description Finder uses in its error when the id is absent or
    // the view has another type.
    view = finder.findRequiredView(source, R.id.lista_caracteristicas, "field 'listaCaracteristicas'");
    target.listaCaracteristicas = finder.castView(view, R.id.lista_caracteristicas, "field 'listaCaracteristicas'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CaracteristicasFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first call sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.listaCaracteristicas = null;
    }
  }
}
