/*
 * Connects the six view fields of ElementoActivity to views found by id in the given source, and
 * clears them again on unbind. bind looks up each required view through the Finder, casts it to
 * the field's type, stores it on the target, and returns an InnerUnbinder that holds the target.
 * That unbinder's unbind nulls the same six fields and drops its reference, so it can run only
 * once.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class ElementoActivity$$ViewBinder<T extends ElementoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup; subclasses can override createUnbinder to return
    // an InnerUnbinder that clears extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field name is the description passed to the Finder, so a missing or wrongly typed
    // view can be reported by the field it was meant for.
    view = finder.findRequiredView(source, R.id.tabLayout_elemento_info, "field 'tabLayoutElementoInfo'");
    target.tabLayoutElementoInfo = finder.castView(view, R.id.tabLayout_elemento_info, "field 'tabLayoutElementoInfo'");
    view = finder.findRequiredView(source, R.id.pager_elemento_info, "field 'pagerElementoInfo'");
    target.pagerElementoInfo = finder.castView(view, R.id.pager_elemento_info, "field 'pagerElementoInfo'");
    view = finder.findRequiredView(source, R.id.btn_persona_add, "field 'btnPersonaAdd'");
    target.btnPersonaAdd = finder.castView(view, R.id.btn_persona_add, "field 'btnPersonaAdd'");
    view = finder.findRequiredView(source, R.id.btn_persona_less, "field 'btnPersonaLess'");
    target.btnPersonaLess = finder.castView(view, R.id.btn_persona_less, "field 'btnPersonaLess'");
    view = finder.findRequiredView(source, R.id.btn_empresa_add, "field 'btnEmpresaAdd'");
    target.btnEmpresaAdd = finder.castView(view, R.id.btn_empresa_add, "field 'btnEmpresaAdd'");
    view = finder.findRequiredView(source, R.id.btn_empresa_less, "field 'btnEmpresaLess'");
    target.btnEmpresaLess = finder.castView(view, R.id.btn_empresa_less, "field 'btnEmpresaLess'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ElementoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The target is set to null after clearing, so a second call hits the check above and throws
     * instead of silently doing nothing.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must clear exactly the fields assigned in bind; a field added there and not here keeps its
     * view reference after unbind.
     */
    protected void unbind(T target) {
      target.tabLayoutElementoInfo = null;
      target.pagerElementoInfo = null;
      target.btnPersonaAdd = null;
      target.btnPersonaLess = null;
      target.btnEmpresaAdd = null;
      target.btnEmpresaLess = null;
    }
  }
}
