/*
 * Connects and releases the four view fields of ContactosActivity for ButterKnife. bind looks each
 * view up by id as a required view, casts it into the matching field, and returns an InnerUnbinder
 * that holds the activity. Calling unbind on that object sets the same fields back to null.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class ContactosActivity$$ViewBinder<T extends ec.telconet.expoguayaquil.ven.activities.ContactosActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the target field for this lookup and cast.
    view = finder.findRequiredView(source, R.id.btn_contactos_refresh, "field 'btnContactosRefresh'");
    target.btnContactosRefresh = finder.castView(view, R.id.btn_contactos_refresh, "field 'btnContactosRefresh'");
    view = finder.findRequiredView(source, R.id.toolbar_contactos, "field 'toolbarContactos'");
    target.toolbarContactos = finder.castView(view, R.id.toolbar_contactos, "field 'toolbarContactos'");
    view = finder.findRequiredView(source, R.id.tabLayout_contactos, "field 'tabLayoutContactos'");
    target.tabLayoutContactos = finder.castView(view, R.id.tabLayout_contactos, "field 'tabLayoutContactos'");
    view = finder.findRequiredView(source, R.id.pager_contactos, "field 'pagerContactos'");
    target.pagerContactos = finder.castView(view, R.id.pager_contactos, "field 'pagerContactos'");
    return unbinder;
  }

  /**
   * A protected factory, so a subclass can return its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends ec.telconet.expoguayaquil.ven.activities.ContactosActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first unbind nulls target, so a second call throws instead of clearing the fields
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.btnContactosRefresh = null;
      target.toolbarContactos = null;
      target.tabLayoutContactos = null;
      target.pagerContactos = null;
    }
  }
}
