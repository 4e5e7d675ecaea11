/*
 * Binds the six view fields of a ShoppingFragment to views in its inflated layout and clears them
 * again on unbind. bind looks up each id as a required view through the Finder, casts it to the
 * field's type, assigns it straight to the target's field, and returns an InnerUnbinder holding
 * that target. The unbinder works once, because it drops its target reference after clearing the
 * fields.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class ShoppingFragment$$ViewBinder<T extends ShoppingFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given field description when the id is absent, so a layout
    // missing any of these ids stops binding at that field.
    view = finder.findRequiredView(source, R.id.ip_title_orden, "field 'ipTitleOrden'");
    target.ipTitleOrden = finder.castView(view, R.id.ip_title_orden, "field 'ipTitleOrden'");
    view = finder.findRequiredView(source, R.id.lv_products_list, "field 'lvProductsList'");
    target.lvProductsList = finder.castView(view, R.id.lv_products_list, "field 'lvProductsList'");
    view = finder.findRequiredView(source, R.id.ip_subtotal_orden, "field 'ipSubtotalOrden'");
    target.ipSubtotalOrden = finder.castView(view, R.id.ip_subtotal_orden, "field 'ipSubtotalOrden'");
    view = finder.findRequiredView(source, R.id.ip_iva_orden, "field 'ipIvaOrden'");
    target.ipIvaOrden = finder.castView(view, R.id.ip_iva_orden, "field 'ipIvaOrden'");
    view = finder.findRequiredView(source, R.id.ip_total_orden, "field 'ipTotalOrden'");
    target.ipTotalOrden = finder.castView(view, R.id.ip_total_orden, "field 'ipTotalOrden'");
    view = finder.findRequiredView(source, R.id.bt_payment, "field 'btPayment'");
    target.btPayment = finder.castView(view, R.id.bt_payment, "field 'btPayment'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ShoppingFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is null only after an earlier unbind, so a second call throws instead of
      // passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference marks this unbinder as spent and stops it from keeping the fragment
      // reachable.
      target = null;
    }

    /**
     * Clears exactly the fields bind assigns; a field added to bind needs a matching null here.
     */
    protected void unbind(T target) {
      target.ipTitleOrden = null;
      target.lvProductsList = null;
      target.ipSubtotalOrden = null;
      target.ipIvaOrden = null;
      target.ipTotalOrden = null;
      target.btPayment = null;
    }
  }
}
