/*
 * Binds the WebView that shows an element's biography from an inflated view and clears it again.
 * bind finds R.id.id_tv_elemento_bio as a required view and casts it into tvElementoBio, and the
 * returned InnerUnbinder nulls that field once.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class ElementoInfoFragment$$ViewBinder<T extends ElementoInfoFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The view is required, so an absent id makes Finder fail with this field description.
    view = finder.findRequiredView(source, R.id.id_tv_elemento_bio, "field 'tvElementoBio'");
    target.tvElementoBio = finder.castView(view, R.id.id_tv_elemento_bio, "field 'tvElementoBio'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ElementoInfoFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind again after target is cleared throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvElementoBio = null;
    }
  }
}
