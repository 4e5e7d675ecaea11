/*
 * Looks up the five survey views in the source by resource id and stores them in the matching
 * fields of an EncuestaFragment. It returns an Unbinder that later sets those same fields back to
 * null. findRequiredView fails when an id is missing, so the layout must contain all five views.
 * The Unbinder works once only, and a second unbind throws.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class EncuestaFragment$$ViewBinder<T extends EncuestaFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any field is set, and it holds the target that unbind will
    // later clear.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each pair of calls works the same way: the lookup fails with the quoted field description
    // when the id is absent, and castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.ll_encuesta, "field 'llEncuesta'");
    target.llEncuesta = finder.castView(view, R.id.ll_encuesta, "field 'llEncuesta'");
    view = finder.findRequiredView(source, R.id.sv_encuesta, "field 'svEncuesta'");
    target.svEncuesta = finder.castView(view, R.id.sv_encuesta, "field 'svEncuesta'");
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.tv_encuesta_descripcion, "field 'tvEncuestaDescripcion'");
    target.tvEncuestaDescripcion = finder.castView(view, R.id.tv_encuesta_descripcion, "field 'tvEncuestaDescripcion'");
    view = finder.findRequiredView(source, R.id.bt_enviar_encuesta, "field 'btEnviarEncuesta'");
    target.btEnviarEncuesta = finder.castView(view, R.id.bt_enviar_encuesta, "field 'btEnviarEncuesta'");
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass can return its own unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends EncuestaFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is dropped after the first unbind, so a repeated call throws instead of
      // clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This clears exactly the five fields that bind assigned.
     */
    protected void unbind(T target) {
      target.llEncuesta = null;
      target.svEncuesta = null;
      target.tvTitleBar = null;
      target.tvEncuestaDescripcion = null;
      target.btEnviarEncuesta = null;
    }
  }
}
