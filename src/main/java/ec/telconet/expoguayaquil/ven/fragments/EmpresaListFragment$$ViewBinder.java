/*
 * Binds the fragment's swipe-refresh container and expandable list into its fields by view id, and
 * returns an unbinder that clears those same two fields. Each lookup goes through the finder and
 * fails with the quoted field description when the view is absent.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class EmpresaListFragment$$ViewBinder<T extends EmpresaListFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.srl_empresa_list, "field 'srlEmpresaList'");
    target.srlEmpresaList = finder.castView(view, R.id.srl_empresa_list, "field 'srlEmpresaList'");
    view = finder.findRequiredView(source, R.id.lv_empresa_list, "field 'lvEmpresaList'");
    target.lvEmpresaList = finder.castView(view, R.id.lv_empresa_list, "field 'lvEmpresaList'");
    return unbinder;
  }

  /**
   * Hook that bind calls first, so a subclass can return its own InnerUnbinder that clears more
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends EmpresaListFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, so a second call on the same unbinder throws
      // here instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.srlEmpresaList = null;
      target.lvEmpresaList = null;
    }
  }
}
