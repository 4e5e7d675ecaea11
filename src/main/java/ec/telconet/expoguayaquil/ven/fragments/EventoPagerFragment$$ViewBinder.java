/*
 * Connects EventoPagerFragment's six card fields (day, month, year, name, image and layout) to
 * their views by id. bind returns an unbinder that keeps the target until unbind nulls all six
 * fields again.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class EventoPagerFragment$$ViewBinder<T extends EventoPagerFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup and is returned only after all six fields are
    // assigned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails with the quoted field description when its id is missing, so bind either
    // sets every field or stops at the first missing one.
    view = finder.findRequiredView(source, R.id.ip_tv_day, "field 'ipTvDay'");
    target.ipTvDay = finder.castView(view, R.id.ip_tv_day, "field 'ipTvDay'");
    view = finder.findRequiredView(source, R.id.ip_tv_month, "field 'ipTvMonth'");
    target.ipTvMonth = finder.castView(view, R.id.ip_tv_month, "field 'ipTvMonth'");
    view = finder.findRequiredView(source, R.id.ip_tv_year, "field 'ipTvYear'");
    target.ipTvYear = finder.castView(view, R.id.ip_tv_year, "field 'ipTvYear'");
    view = finder.findRequiredView(source, R.id.ip_tv_nombre, "field 'ipTvNombre'");
    target.ipTvNombre = finder.castView(view, R.id.ip_tv_nombre, "field 'ipTvNombre'");
    view = finder.findRequiredView(source, R.id.ip_iv_imagen, "field 'ipIvImagen'");
    target.ipIvImagen = finder.castView(view, R.id.ip_iv_imagen, "field 'ipIvImagen'");
    view = finder.findRequiredView(source, R.id.lyt_main_news, "field 'lytMainNews'");
    target.lytMainNews = finder.castView(view, R.id.lyt_main_news, "field 'lytMainNews'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends EventoPagerFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a repeated call throws instead of clearing
      // an already cleared object.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Every field that bind sets is cleared here, leaving the fragment with no references to the
     * old views.
     */
    protected void unbind(T target) {
      target.ipTvDay = null;
      target.ipTvMonth = null;
      target.ipTvYear = null;
      target.ipTvNombre = null;
      target.ipIvImagen = null;
      target.lytMainNews = null;
    }
  }
}
