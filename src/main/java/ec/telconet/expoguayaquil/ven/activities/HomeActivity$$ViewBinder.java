/*
 * Binds HomeActivity's five layout views into its public fields, then clears them again on
 * request. bind looks up each view by id through the Finder, casts it to the field's type and
 * stores it on the target. It returns an unbinder that holds the target until unbind nulls the
 * same five fields.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // createUnbinder is protected, so a subclass can return its own InnerUnbinder that clears
    // extra fields.
    InnerUnbinder unbinder = createUnbinder(target);

    View view;
    // The quoted field name is only the description used in the error raised when a required view
    // is absent from the source.
    view = finder.findRequiredView(source, R.id.content_home_frame, "field 'contentHomeFrame'");
    target.contentHomeFrame = finder.castView(view, R.id.content_home_frame, "field 'contentHomeFrame'");
    view = finder.findRequiredView(source, R.id.navview, "field 'navView'");
    target.navView = finder.castView(view, R.id.navview, "field 'navView'");
    view = finder.findRequiredView(source, R.id.activity_home, "field 'dlActivityHome'");
    target.dlActivityHome = finder.castView(view, R.id.activity_home, "field 'dlActivityHome'");
    view = finder.findRequiredView(source, R.id.toolbar_home, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar_home, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");

    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomeActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The first unbind drops the target reference, so any later call fails here instead of
      // clearing fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulling the fields lets the activity stop holding view references after unbinding.
     */
    protected void unbind(T target) {
      target.contentHomeFrame = null;
      target.navView = null;
      target.dlActivityHome = null;
      target.toolbar = null;
      target.toolbarTitle = null;
    }
  }
}
