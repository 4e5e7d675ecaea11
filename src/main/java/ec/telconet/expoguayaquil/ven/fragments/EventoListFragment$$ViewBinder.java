/*
 * Binds the tab strip and the pager of an EventoListFragment from its inflated layout and clears
 * both on unbind. bind resolves each required id in turn, casts the view into its field and
 * returns an InnerUnbinder that keeps the target until unbind.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class EventoListFragment$$ViewBinder<T extends EventoListFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The tab layout is bound first, then the pager; each lookup fails with the quoted field name
    // if its id is missing.
    view = finder.findRequiredView(source, R.id.tabLayout_event_list, "field 'tabLayoutEventList'");
    target.tabLayoutEventList = finder.castView(view, R.id.tabLayout_event_list, "field 'tabLayoutEventList'");
    view = finder.findRequiredView(source, R.id.pager_event_list, "field 'pagerEventList'");
    target.pagerEventList = finder.castView(view, R.id.pager_event_list, "field 'pagerEventList'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends EventoListFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a repeated unbind; target is nulled only after the fields are cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tabLayoutEventList = null;
      // Both views are released so the fragment keeps no reference to the old view tree.
      target.pagerEventList = null;
    }
  }
}
