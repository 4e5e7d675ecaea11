/*
 * Fills the pull-to-refresh container and the list view of a MiHorarioFragment from its inflated
 * layout, and returns an unbinder that clears both. Each view is looked up by id as a required
 * view and cast to its field's type. The quoted field name appears only in failure messages. The
 * unbinder works once: after clearing, it drops its target, so a second call throws.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class MiHorarioFragment$$ViewBinder<T extends MiHorarioFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.srl_mihorario_list, "field 'srlMihorarioList'");
    target.srlMihorarioList = finder.castView(view, R.id.srl_mihorario_list, "field 'srlMihorarioList'");
    view = finder.findRequiredView(source, R.id.lista_mi_horario, "field 'listaMiHorario'");
    target.listaMiHorario = finder.castView(view, R.id.lista_mi_horario, "field 'listaMiHorario'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MiHorarioFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target means the bindings were already cleared, so a second unbind throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.srlMihorarioList = null;
      target.listaMiHorario = null;
    }
  }
}
