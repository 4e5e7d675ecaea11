/*
 * Finds each view of the QR screen by resource id in the given source, casts it to the declared
 * type of the matching field, and stores it in that field of a QrActivity. It then returns an
 * unbinder that sets those same fields back to null. The binder and its InnerUnbinder share only
 * the target reference. Each unbinder can release its views once; a second unbind throws. The
 * quoted text passed with each id names the field for the library's error message when a view is
 * missing or has the wrong type.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class QrActivity$$ViewBinder<T extends QrActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is built first, through an overridable factory, so a subclass can return its
    // own unbinder type before any field is touched.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each pair looks up one required view and then casts it. If a lookup or cast fails, binding
    // stops there and the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.btn_share_qr, "field 'btnShareQr'");
    target.btnShareQr = finder.castView(view, R.id.btn_share_qr, "field 'btnShareQr'");
    view = finder.findRequiredView(source, R.id.toolbar_qr, "field 'toolbarQr'");
    target.toolbarQr = finder.castView(view, R.id.toolbar_qr, "field 'toolbarQr'");
    view = finder.findRequiredView(source, R.id.iv_qr_imagen, "field 'ivQrImagen'");
    target.ivQrImagen = finder.castView(view, R.id.iv_qr_imagen, "field 'ivQrImagen'");
    view = finder.findRequiredView(source, R.id.tv_qr_client, "field 'tvQrClient'");
    target.tvQrClient = finder.castView(view, R.id.tv_qr_client, "field 'tvQrClient'");
    view = finder.findRequiredView(source, R.id.tv_qr_event, "field 'tvQrEvent'");
    target.tvQrEvent = finder.castView(view, R.id.tv_qr_event, "field 'tvQrEvent'");
    view = finder.findRequiredView(source, R.id.tv_qr_price, "field 'tvQrPrice'");
    target.tvQrPrice = finder.castView(view, R.id.tv_qr_price, "field 'tvQrPrice'");
    view = finder.findRequiredView(source, R.id.qr_content_center, "field 'qrContentCenter'");
    target.qrContentCenter = finder.castView(view, R.id.qr_content_center, "field 'qrContentCenter'");
    view = finder.findRequiredView(source, R.id.qr_content_line_top, "field 'qrContentLineTop'");
    target.qrContentLineTop = finder.castView(view, R.id.qr_content_line_top, "field 'qrContentLineTop'");
    view = finder.findRequiredView(source, R.id.tv_qr_date, "field 'tvQrDate'");
    target.tvQrDate = finder.castView(view, R.id.tv_qr_date, "field 'tvQrDate'");
    view = finder.findRequiredView(source, R.id.tv_qr_hour, "field 'tvQrHour'");
    target.tvQrHour = finder.castView(view, R.id.tv_qr_hour, "field 'tvQrHour'");
    view = finder.findRequiredView(source, R.id.tv_qr_place, "field 'tvQrPlace'");
    target.tvQrPlace = finder.castView(view, R.id.tv_qr_place, "field 'tvQrPlace'");
    view = finder.findRequiredView(source, R.id.qr_list_detalle, "field 'qrListDetalle'");
    target.qrListDetalle = finder.castView(view, R.id.qr_list_detalle, "field 'qrListDetalle'");
    view = finder.findRequiredView(source, R.id.qr_content_bottom, "field 'qrContentBottom'");
    target.qrContentBottom = finder.castView(view, R.id.qr_content_bottom, "field 'qrContentBottom'");
    view = finder.findRequiredView(source, R.id.qr_content_powered, "field 'qrContentPowered'");
    target.qrContentPowered = finder.castView(view, R.id.qr_content_powered, "field 'qrContentPowered'");
    view = finder.findRequiredView(source, R.id.qr_content_line, "field 'qrContentLine'");
    target.qrContentLine = finder.castView(view, R.id.qr_content_line, "field 'qrContentLine'");
    view = finder.findRequiredView(source, R.id.qr_layout, "field 'qrLayout'");
    target.qrLayout = finder.castView(view, R.id.qr_layout, "field 'qrLayout'");
    // The caller must keep this unbinder to release the views later; it holds the only link from
    // this binding back to the target.
    return unbinder;
  }

  /**
   * This factory is protected so subclasses can supply an InnerUnbinder subclass whose unbind(T)
   * clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends QrActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so this check makes unbinding one-shot: a
      // repeated call throws IllegalStateException instead of clearing fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference keeps the unbinder from holding the activity, and it also arms the
      // guard above.
      target = null;
    }

    /**
     * This clears exactly the sixteen fields that bind assigns. A new binding in bind needs a
     * matching null here, or its view outlives the unbind.
     */
    protected void unbind(T target) {
      target.btnShareQr = null;
      target.toolbarQr = null;
      target.ivQrImagen = null;
      target.tvQrClient = null;
      target.tvQrEvent = null;
      target.tvQrPrice = null;
      target.qrContentCenter = null;
      target.qrContentLineTop = null;
      target.tvQrDate = null;
      target.tvQrHour = null;
      target.tvQrPlace = null;
      target.qrListDetalle = null;
      target.qrContentBottom = null;
      target.qrContentPowered = null;
      target.qrContentLine = null;
      target.qrLayout = null;
    }
  }
}
