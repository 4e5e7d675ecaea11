/*
 * Binds the sixteen view fields of a ConfirmFragment to the views with matching resource ids under
 * the given source, and returns an object that later clears them. For each field, findRequiredView
 * looks the id up and castView assigns the result with the field's own type. The description
 * string passed with each call names the field in the error ButterKnife raises when a required
 * view is absent. The returned unbinder keeps the target until unbind, which nulls the same
 * sixteen fields and refuses a second call.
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

public class ConfirmFragment$$ViewBinder<T extends ConfirmFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, but it is returned only if every lookup succeeds;
    // a missing view throws out of bind.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // A single local is reused for each lookup, since every found view is cast and stored before
    // the next search.
    View view;
    view = finder.findRequiredView(source, R.id.ip_title_cliente, "field 'ipTitleCliente'");
    target.ipTitleCliente = finder.castView(view, R.id.ip_title_cliente, "field 'ipTitleCliente'");
    view = finder.findRequiredView(source, R.id.ip_cliente_nombre, "field 'ipClienteNombre'");
    target.ipClienteNombre = finder.castView(view, R.id.ip_cliente_nombre, "field 'ipClienteNombre'");
    view = finder.findRequiredView(source, R.id.ip_cliente_identificacion, "field 'ipClienteIdentificacion'");
    target.ipClienteIdentificacion = finder.castView(view, R.id.ip_cliente_identificacion, "field 'ipClienteIdentificacion'");
    view = finder.findRequiredView(source, R.id.ip_cliente_email, "field 'ipClienteEmail'");
    target.ipClienteEmail = finder.castView(view, R.id.ip_cliente_email, "field 'ipClienteEmail'");
    view = finder.findRequiredView(source, R.id.ip_title_evento, "field 'ipTitleEvento'");
    target.ipTitleEvento = finder.castView(view, R.id.ip_title_evento, "field 'ipTitleEvento'");
    view = finder.findRequiredView(source, R.id.ip_evento_nombre, "field 'ipEventoNombre'");
    target.ipEventoNombre = finder.castView(view, R.id.ip_evento_nombre, "field 'ipEventoNombre'");
    view = finder.findRequiredView(source, R.id.ip_evento_fecha, "field 'ipEventoFecha'");
    target.ipEventoFecha = finder.castView(view, R.id.ip_evento_fecha, "field 'ipEventoFecha'");
    view = finder.findRequiredView(source, R.id.ip_evento_lugar, "field 'ipEventoLugar'");
    target.ipEventoLugar = finder.castView(view, R.id.ip_evento_lugar, "field 'ipEventoLugar'");
    view = finder.findRequiredView(source, R.id.ip_title_orden, "field 'ipTitleOrden'");
    target.ipTitleOrden = finder.castView(view, R.id.ip_title_orden, "field 'ipTitleOrden'");
    view = finder.findRequiredView(source, R.id.ip_title_orden_id, "field 'ipTitleOrdenId'");
    target.ipTitleOrdenId = finder.castView(view, R.id.ip_title_orden_id, "field 'ipTitleOrdenId'");
    view = finder.findRequiredView(source, R.id.lv_products_list, "field 'lvProductsList'");
    target.lvProductsList = finder.castView(view, R.id.lv_products_list, "field 'lvProductsList'");
    view = finder.findRequiredView(source, R.id.ip_subtotal_orden, "field 'ipSubtotalOrden'");
    target.ipSubtotalOrden = finder.castView(view, R.id.ip_subtotal_orden, "field 'ipSubtotalOrden'");
    view = finder.findRequiredView(source, R.id.ip_iva_orden, "field 'ipIvaOrden'");
    target.ipIvaOrden = finder.castView(view, R.id.ip_iva_orden, "field 'ipIvaOrden'");
    view = finder.findRequiredView(source, R.id.ip_total_orden, "field 'ipTotalOrden'");
    target.ipTotalOrden = finder.castView(view, R.id.ip_total_orden, "field 'ipTotalOrden'");
    view = finder.findRequiredView(source, R.id.bt_cancel, "field 'btCancel'");
    target.btCancel = finder.castView(view, R.id.bt_cancel, "field 'btCancel'");
    view = finder.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm'");
    target.btConfirm = finder.castView(view, R.id.bt_confirm, "field 'btConfirm'");
    return unbinder;
  }

  /**
   * Overridable hook, so a subclass binder can return an unbinder that also clears fields it adds.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target until unbinding; a null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends ConfirmFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind on the same instance fails here instead of touching a target that may
      // since have been rebound.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // The target is dropped only after its fields are cleared, which makes this unbinder
      // single-use.
      target = null;
    }

    /**
     * Nulls every field set in bind, so the fragment no longer holds views once its layout is
     * discarded.
     */
    protected void unbind(T target) {
      target.ipTitleCliente = null;
      target.ipClienteNombre = null;
      target.ipClienteIdentificacion = null;
      target.ipClienteEmail = null;
      target.ipTitleEvento = null;
      target.ipEventoNombre = null;
      target.ipEventoFecha = null;
      target.ipEventoLugar = null;
      target.ipTitleOrden = null;
      target.ipTitleOrdenId = null;
      target.lvProductsList = null;
      target.ipSubtotalOrden = null;
      target.ipIvaOrden = null;
      target.ipTotalOrden = null;
      target.btCancel = null;
      target.btConfirm = null;
    }
  }
}
