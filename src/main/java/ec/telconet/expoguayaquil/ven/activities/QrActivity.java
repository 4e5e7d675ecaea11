/*
 * Shows a purchase order's QR ticket. On creation the screen binds its views, then asks the order
 * web service for the active order of the logged-in person for the current event. A progress
 * dialog blocks the screen until the reply comes back. On a successful reply the first record is
 * converted to an OrdenCompra, stored in a field, and written into the views by setContenido.
 * Every error path only logs, so the screen stays unfilled.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.adapters.OrdenCompraDetalleAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.OrdenCompraInterface;
import ec.telconet.expoguayaquil.ven.model.OrdenCompra;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QrActivity extends AppCompatActivity {

    /**
     * This is kept in a field so the asynchronous callbacks can dismiss the dialog that
     * callObtenerOrdenCompra opened.
     */
    ProgressDialog mProgressDialog = null;

    /**
     * This stays null until the web service returns at least one record, and setContenido does
     * nothing while it is null.
     */
    OrdenCompra ordenCompra = null;

    /**
     * These fields are package-visible rather than private because QrActivity$$ViewBinder in the
     * same package assigns and clears them directly.
     */
    @BindView(R.id.btn_share_qr)
    Button btnShareQr;
    @BindView(R.id.toolbar_qr)
    Toolbar toolbarQr;
    @BindView(R.id.iv_qr_imagen)
    ImageView ivQrImagen;
    @BindView(R.id.tv_qr_client)
    TextView tvQrClient;
    @BindView(R.id.tv_qr_event)
    TextView tvQrEvent;
    @BindView(R.id.tv_qr_price)
    TextView tvQrPrice;
    @BindView(R.id.qr_content_center)
    LinearLayout qrContentCenter;
    @BindView(R.id.qr_content_line_top)
    RelativeLayout qrContentLineTop;
    @BindView(R.id.tv_qr_date)
    TextView tvQrDate;
    @BindView(R.id.tv_qr_hour)
    TextView tvQrHour;
    @BindView(R.id.tv_qr_place)
    TextView tvQrPlace;
    @BindView(R.id.qr_list_detalle)
    ListView qrListDetalle;
    @BindView(R.id.qr_content_bottom)
    LinearLayout qrContentBottom;
    @BindView(R.id.qr_content_powered)
    RelativeLayout qrContentPowered;
    @BindView(R.id.qr_content_line)
    RelativeLayout qrContentLine;
    @BindView(R.id.qr_layout)
    LinearLayout qrLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        // Binding must come after setContentView, so the ids resolve, and before the request,
        // because setContenido writes into these fields.
        ButterKnife.bind(this);
        // The request is asynchronous: onCreate returns at once, and the views are filled later
        // from the callback.
        callObtenerOrdenCompra();
    }

    /**
     * This copies the stored order into the views and does nothing when no order has arrived yet.
     */
    public void setContenido() {
        if (ordenCompra != null) {
            tvQrClient.setText(ordenCompra.getCliente());
            tvQrEvent.setText(ordenCompra.getEvento());
            // The total is framed with a dollar sign and a dash suffix; a total that prints as 25
            // shows as "$ 25-----".
            tvQrPrice.setText("$ " + ordenCompra.getTotal() + "-----");
            // The date and the hour shown both come from the same start value, formatted
            // separately by Utils.
            tvQrDate.setText(Utils.getFormatDate(ordenCompra.getFeInicio(), "dd.MM.yyyy"));
            tvQrHour.setText(Utils.getHour(ordenCompra.getFeInicio()));
            tvQrPlace.setText(ordenCompra.getLugar());
            // The QR image loads only when the map has a non-empty "web" entry. The app_url string
            // in that address is replaced by the session's base URL before loading.
            if (ordenCompra.getQr() != null && ! Utils.isEmpty(ordenCompra.getQr().get("web"))) {
                String imagen = ordenCompra.getQr().get("web").replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
                Utils.loadImage(imagen, ivQrImagen, true);
            }
            // The adapter is set only when there are details. With a null or empty list, the list
            // view keeps whatever adapter it already had.
            if (ordenCompra.getDetalles() != null && ordenCompra.getDetalles().size() > 0) {
                OrdenCompraDetalleAdapter ordenCompraDetalleAdapter = new OrdenCompraDetalleAdapter(this, ordenCompra.getDetalles(), false);
                qrListDetalle.setAdapter(ordenCompraDetalleAdapter);
                // Clearing the divider and its height makes detail rows run together with no
                // separator.
                qrListDetalle.setDivider(null);
                qrListDetalle.setDividerHeight(0);
            }
        }
    }

    /**
     * ##### Obtener registros de la orden de compra #####
     */

    private void callObtenerOrdenCompra() {
        // A fresh service proxy is built through Certificado on every call.
        Certificado certificado = new Certificado();
        OrdenCompraInterface ordenCompraService = certificado.getInterface(this, OrdenCompraInterface.class);

        Log.e("ID_PERSONA", Long.toString(SessionApp.Instance().getUsuario().getId()));
        // Both here and in the parameters, HomeActivity.home and its currentEvent must already be
        // set; a null in either throws before any request is made.
        Log.e("ID_EVENTO", Long.toString(HomeActivity.home.currentEvent.getId()));
        
        // The person and event ids are sent as decimal strings, and "Activo" filters the result to
        // active orders.
        Map<String, String> params = new HashMap<>();
        params.put("intIdPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        params.put("intIdEvento", Long.toString(HomeActivity.home.currentEvent.getId()));
        params.put("strEstado", "Activo");

        WSRequest request = new WSRequest();
        // The operation name tells the shared procesar endpoint which server action to run.
        request.setOp("consultarOrdenCompraUnificada");
        request.setParams(params);

        Call<WSResponse> respuestaWS = ordenCompraService.procesar(request);
        /**Abrir progress al iniciar llamada al WS*/
        mProgressDialog = new ProgressDialog(this);
        // The dialog is indeterminate and not cancelable, so only the callbacks below can close
        // it.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Cargando...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // An HTTP failure that carries an error body has its JSON strMessageStatus logged;
                // a body that fails to parse logs the exception message instead.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                    /**Cerrar progress al terminar llamada al WS*/
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        // The dialog is dismissed on each path through onResponse as well as in
                        // onFailure, so it never stays open after a reply.
                        mProgressDialog.dismiss();
                    }
                } else {
                    // This branch also runs for an HTTP failure without an error body; the body is
                    // then null and only the connection error is logged.
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        boolean success = responseObject.getSuccess();
                        String strStatus = responseObject.getStrStatus();
                        String strMessageStatus = responseObject.getStrMessageStatus();
                        int total = responseObject.getTotal();
                        // Both conditions are needed: a success status with a total of 0 still
                        // counts as nothing found.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson gson = new Gson();
                            // The records are re-serialized with Gson and parsed back as an
                            // OrdenCompra array. Only the first element is used, and any later
                            // records are ignored.
                            ordenCompra = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), OrdenCompra[].class).get(0);
                            setContenido();
                        } else {
                            // With no usable record the dialog is closed and the screen stays
                            // blank.
                            Log.i("INFO", getString(R.string.nofound_register));
                        }
                    } else {
                        Log.e("ERROR", getString(R.string.error_internet_conection));
                    }
                    /**Cerrar progress al terminar llamada al WS*/
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                /**Cerrar progress al fallar llamada al WS*/
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    // On a transport failure the dialog closes first, then the call is cancelled
                    // and both the cause and a generic connection message are logged.
                    mProgressDialog.dismiss();
                }
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }

}
