/*
 * Connects EventoModuloFragment's grid field to its view and later clears it. bind looks the view
 * up by id, casts it into the field and returns an unbinder that holds the target until unbind
 * nulls the field again.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class EventoModuloFragment$$ViewBinder<T extends EventoModuloFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description when the source has no view with
    // this id, so the field is never left unset after a successful bind.
    view = finder.findRequiredView(source, R.id.grd_menu_evento, "field 'grdMenuEvento'");
    target.grdMenuEvento = finder.castView(view, R.id.grd_menu_evento, "field 'grdMenuEvento'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends EventoModuloFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call throws instead of quietly
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.grdMenuEvento = null;
    }
  }
}
