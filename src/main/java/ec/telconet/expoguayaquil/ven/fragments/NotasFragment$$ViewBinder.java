/*
 * Binds the notes fragment's swipe-refresh container and list view from a view tree into its
 * fields. It returns an unbinder that sets both fields back to null, and that unbinder can be used
 * only once.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class NotasFragment$$ViewBinder<T extends NotasFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.srl_notas_list, "field 'srlNotasList'");
    // castView converts the found view to the field's declared type. A missing id, or a view of
    // another class under it, fails during bind.
    target.srlNotasList = finder.castView(view, R.id.srl_notas_list, "field 'srlNotasList'");
    view = finder.findRequiredView(source, R.id.lv_nota_list, "field 'lvNotaList'");
    target.lvNotaList = finder.castView(view, R.id.lv_nota_list, "field 'lvNotaList'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends NotasFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // After the first unbind, target is null, so a second call throws instead of clearing the
      // fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.srlNotasList = null;
      target.lvNotaList = null;
    }
  }
}
