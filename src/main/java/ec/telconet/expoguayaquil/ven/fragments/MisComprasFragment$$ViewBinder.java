/*
 * Looks up the swipe-refresh container and the order list view in a MisComprasFragment's view tree
 * and stores them in the fragment's fields. It returns an unbinder that sets both fields back to
 * null. bind has to run before the fragment touches those fields, and each unbinder can clear them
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

public class MisComprasFragment$$ViewBinder<T extends MisComprasFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // ButterKnife's findRequiredView throws when the id is not in the tree, and the description
    // string names the field in that error.
    view = finder.findRequiredView(source, R.id.srl_ordenes_list, "field 'srlOrdenesList'");
    target.srlOrdenesList = finder.castView(view, R.id.srl_ordenes_list, "field 'srlOrdenesList'");
    view = finder.findRequiredView(source, R.id.lv_ordenes_list, "field 'lvOrdenesList'");
    target.lvOrdenesList = finder.castView(view, R.id.lv_ordenes_list, "field 'lvOrdenesList'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MisComprasFragment> implements Unbinder {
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
      target.srlOrdenesList = null;
      target.lvOrdenesList = null;
    }
  }
}
