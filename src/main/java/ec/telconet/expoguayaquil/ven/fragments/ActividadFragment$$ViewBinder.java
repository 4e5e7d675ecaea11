/*
 * Wires the two views of an ActividadFragment from a layout source and clears them again later.
 * bind looks up each required view by id, casts it into the matching fragment field and returns an
 * unbinder that holds the fragment. Calling unbind on that unbinder nulls the same two fields and
 * drops its reference to the fragment, so a second call throws.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class ActividadFragment$$ViewBinder<T extends ec.telconet.expoguayaquil.ven.fragments.ActividadFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ec.telconet.expoguayaquil.ven.fragments.ActividadFragment$$ViewBinder.InnerUnbinder<T> viewBinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.srl_actividad_list, "field 'srlActividadList'");
    target.srlActividadList = finder.castView(view, R.id.srl_actividad_list, "field 'srlActividadList'");
    view = finder.findRequiredView(source, R.id.lista_actividades, "field 'listaActividades'");
    target.listaActividades = finder.castView(view, R.id.lista_actividades, "field 'listaActividades'");
    return viewBinder;
  }

  /**
   * Protected, so a subclass may override it to supply an InnerUnbinder that also clears further
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ec.telconet.expoguayaquil.ven.fragments.ActividadFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target reference doubles as a one-shot flag: it becomes null after the first unbind,
      // so a repeated call fails here instead of touching the fragment again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.srlActividadList = null;
      target.listaActividades = null;
    }
  }
}
