/*
 * Binds ScanQrActivity's button, toolbar, tab layout and pager by id from source, casting each to
 * its field type. No click listeners are attached, so the returned InnerUnbinder needs only the
 * target. Its unbind nulls the four fields once and throws IllegalStateException on any later
 * call.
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

public class ScanQrActivity$$ViewBinder<T extends ec.telconet.expoguayaquil.ven.activities.ScanQrActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so binding against a
    // layout that lacks any of these views stops here.
    view = finder.findRequiredView(source, R.id.btn_scan_option, "field 'btnScanOption'");
    target.btnScanOption = finder.castView(view, R.id.btn_scan_option, "field 'btnScanOption'");
    view = finder.findRequiredView(source, R.id.toolbar_scan, "field 'toolbarScan'");
    target.toolbarScan = finder.castView(view, R.id.toolbar_scan, "field 'toolbarScan'");
    view = finder.findRequiredView(source, R.id.tabLayout_scan, "field 'tabLayoutScan'");
    target.tabLayoutScan = finder.castView(view, R.id.tabLayout_scan, "field 'tabLayoutScan'");
    view = finder.findRequiredView(source, R.id.pager_scan, "field 'pagerScan'");
    target.pagerScan = finder.castView(view, R.id.pager_scan, "field 'pagerScan'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ec.telconet.expoguayaquil.ven.activities.ScanQrActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first unbind is what lets this guard reject a second call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.btnScanOption = null;
      target.toolbarScan = null;
      target.tabLayoutScan = null;
      target.pagerScan = null;
    }
  }
}
