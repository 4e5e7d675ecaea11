/*
 * Wires the TabLayout and ViewPager of an AgendaFragment from a layout source and clears them
 * again later. bind looks up each required view by id, casts it into the matching fragment field
 * and returns an unbinder holding the fragment. Calling unbind nulls both fields and drops the
 * fragment reference, so only the first call succeeds.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class AgendaFragment$$ViewBinder<T extends ec.telconet.expoguayaquil.ven.fragments.AgendaFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ec.telconet.expoguayaquil.ven.fragments.AgendaFragment$$ViewBinder.InnerUnbinder<T> viewBinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    return viewBinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ec.telconet.expoguayaquil.ven.fragments.AgendaFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The null target marks bindings already cleared; the check stops a second unbind from
      // reaching the fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tabLayout = null;
      target.viewPager = null;
    }
  }
}
