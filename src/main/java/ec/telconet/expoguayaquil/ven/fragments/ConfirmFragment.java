/*
 * Shows a purchase order for the user to confirm (client, event, order lines and totals) and hands
 * the payment to a payment library screen. onCreateView reads the order and a view-only flag from
 * the arguments, fills the screen, and starts up to three asynchronous service calls. One
 * refreshes the session user's wallet code. One fetches client characteristics, but only when the
 * characteristic map shared on HomeActivity.home is empty. One generates the transaction whose id
 * becomes the payment's operation number. Confirm builds the payment payload and launches
 * LoadingAct, and onActivityResult writes the answer onto the order and passes order, client and
 * transaction to HomeActivity.home.callActualizarOrdenCompra.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.adapters.OrdenDetalleAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.OrdenCompraInterface;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;
import ec.telconet.expoguayaquil.ven.model.OrdenCompra;
import ec.telconet.expoguayaquil.ven.model.OrdenCompraDetalle;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.Transaccion;
import ec.telconet.expoguayaquil.ven.model.Usuario;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pe.jaltavex.api_payme_android.bean.Address;
import pe.jaltavex.api_payme_android.bean.Commerce;
import pe.jaltavex.api_payme_android.bean.DataReserved;
import pe.jaltavex.api_payme_android.bean.Person;
import pe.jaltavex.api_payme_android.bean.Product;
import pe.jaltavex.api_payme_android.bean.PurchaseInformation;
import pe.jaltavex.api_payme_android.bean.Tax;
import pe.jaltavex.api_payme_android.bean.TransactionInformation;
import pe.jaltavex.api_payme_android.bean_response.PayMeResponse;
import pe.jaltavex.api_payme_android.classes.activities.LoadingAct;
import pe.jaltavex.api_payme_android.util.Constants;
import pe.jaltavex.api_payme_android.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmFragment extends Fragment {


    /**
     * Filled by ButterKnife.bind in onCreateView, so every setter in this class must run after
     * that call.
     */
    @BindView(R.id.ip_title_cliente) TextView ipTitleCliente;
    @BindView(R.id.ip_cliente_nombre) TextView ipClienteNombre;
    @BindView(R.id.ip_cliente_identificacion) TextView ipClienteIdentificacion;
    @BindView(R.id.ip_cliente_email) TextView ipClienteEmail;
    @BindView(R.id.ip_title_evento) TextView ipTitleEvento;
    @BindView(R.id.ip_evento_nombre) TextView ipEventoNombre;
    @BindView(R.id.ip_evento_fecha) TextView ipEventoFecha;
    @BindView(R.id.ip_evento_lugar) TextView ipEventoLugar;
    @BindView(R.id.ip_title_orden) TextView ipTitleOrden;
    @BindView(R.id.ip_title_orden_id) TextView ipTitleOrdenId;
    @BindView(R.id.lv_products_list) ListView lvProductsList;
    @BindView(R.id.ip_subtotal_orden) TextView ipSubtotalOrden;
    @BindView(R.id.ip_iva_orden) TextView ipIvaOrden;
    @BindView(R.id.ip_total_orden) TextView ipTotalOrden;
    @BindView(R.id.bt_cancel) Button btCancel;
    @BindView(R.id.bt_confirm) Button btConfirm;

    /**
     * Comes from the "objOrdenCompra" argument; the send time and the payment answer are written
     * into it before it is reported back.
     */
    private OrdenCompra objOrdenCompra;
    /**
     * Taken from the session at creation; setValuesToSend reads its id, names, email and wallet
     * code, and a returned wallet code is stored on it.
     */
    private Usuario objCliente;
    /**
     * Stays null until the generarTransaccion reply carries at least one record; the confirm
     * button checks it before paying.
     */
    private Transaccion objTransaccion;
    /**
     * True when the "view" argument asks for a read-only view, which hides the confirm button.
     */
    private boolean boolView;


    /**
     * The payload objects live across taps and are refilled by setValuesToSend; the lists are
     * cleared there first, so a second tap does not append duplicates.
     */
    private Commerce commerce = new Commerce();
    private TransactionInformation transactionInformation = new TransactionInformation();
    private ArrayList<Person> personsBilling = new ArrayList<>();
    private ArrayList<Person> personsShipping = new ArrayList<>();
    private ArrayList<Tax> taxes = new ArrayList<>();
    private ArrayList<Product> products = new ArrayList<>();
    private ArrayList<PurchaseInformation> purchasesInformation = new ArrayList<>();
    private ArrayList<DataReserved> reservIdFields;
    private final String TAG = getClass().getSimpleName();

    /**
     * Requires the arguments to hold "objOrdenCompra" and "view", and
     * HomeActivity.home.currentEvent to be set. The service calls only enqueue work, so the view
     * is returned before any reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_confirm, container, false);
        // Binding must come first; otherwise the fields used by setEvento, setCliente and
        // setOrdenCompra are still null.
        ButterKnife.bind(this, view);

        objOrdenCompra = (OrdenCompra) getArguments().getSerializable("objOrdenCompra");
        boolView = getArguments().getBoolean("view");

        objCliente = SessionApp.Instance().getUsuario();

        callConsultarPersona();
        setEvento();

        // A map that already has entries fills the client section at once; otherwise setCliente
        // runs only after the characteristics reply succeeds.
        if (HomeActivity.home.mapCaracteristica != null && HomeActivity.home.mapCaracteristica.size() > 0){
            setCliente();
        } else{
            callObtenerCaracteristicasPersona();
        }

        setOrdenCompra();
        // The transaction is requested after the buttons are wired, so a tap before its reply is
        // refused by the null check in the click handler.
        generarTransaccion();

        return view;
    }

    /**
     * Amounts are printed with Float.toString, so there is no fixed two-decimal format: a total of
     * 11.5f shows "$ 11.5" and 12f shows "$ 12.0".
     */
    private void setOrdenCompra(){
        ipTitleOrdenId.setText(Long.toString(objOrdenCompra.getId()));
        ipSubtotalOrden.setText("$ " + Float.toString(objOrdenCompra.getSubtotal()));
        ipIvaOrden.setText("$ " + Float.toString(objOrdenCompra.getIva()));
        ipTotalOrden.setText("$ " + Float.toString(objOrdenCompra.getTotal()));

        // Also attaches the order-line adapter and both button listeners.
        setContenido();
    }

    /**
     * Reads the event shared on HomeActivity.home; the start date goes through Utils.getFormatDate
     * with the "dd MMMM yyyy" pattern.
     */
    private void setEvento(){
        ipEventoNombre.setText(HomeActivity.home.currentEvent.getNombre());
        ipEventoFecha.setText(Utils.getFormatDate(HomeActivity.home.currentEvent.getFeInicio(), "dd MMMM yyyy"));
        ipEventoLugar.setText(HomeActivity.home.currentEvent.getLugar());
    }

    /**
     * Reads the BILLING_* keys from the shared map, so it shows whatever map is current when
     * called. The full name is the first-name value, one space, then the last-name value.
     */
    private void setCliente(){
        String nombreCompleto  = Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_NOMBRE));
        nombreCompleto += " " + Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_APELLIDO));
        ipClienteNombre.setText(nombreCompleto);

        String ipIdentificacion = Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_IDENTIFICACION));
        ipClienteIdentificacion.setText(ipIdentificacion);

        String ipEmail = Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_EMAIL));
        ipClienteEmail.setText(ipEmail);
    }


    private void setContenido(){

        // One row per order detail line, rendered by OrdenDetalleAdapter.
        lvProductsList.setAdapter(new OrdenDetalleAdapter(getActivity(),objOrdenCompra.getDetalles()));

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payload is rebuilt on each tap, so it reflects the current map, wallet code
                // and transaction. Without the transaction (not answered yet, or failed) there
                // is no operation number to pay with.
                if (objTransaccion == null) {
                    MessagesUtils.toastLong(HomeActivity.home, getString(R.string.mensaje_error_payme));
                    return;
                }
                Util.hideSoftKeyboard(HomeActivity.home);
                setValuesToSend();

                final Intent intent = new Intent(HomeActivity.home, LoadingAct.class);
                intent.putExtra("commerce", commerce);
                intent.putExtra("transactionInformation", transactionInformation);
                intent.putExtra("personsBilling", personsBilling);
                intent.putExtra("personsShipping", personsShipping);
                intent.putExtra("taxes", taxes);
                intent.putExtra("products", products);
                intent.putExtra("purchasesInformation", purchasesInformation);
                intent.putExtra("reservIdFields", reservIdFields);

                // The answer comes back to this fragment's onActivityResult under
                // Constants.RESULT_API.
                startActivityForResult(intent, Constants.RESULT_API);

                // The send time is stamped right after the launch, with the "yyyy-MM-dd HH:mm:ss"
                // pattern, and is reported later together with the payment answer.
                Date fechaEnvioPago = new Date();
                objOrdenCompra.setFeEnvioPago(Utils.getFormatDate(fechaEnvioPago, "yyyy-MM-dd HH:mm:ss"));
            }
        });


        // In view mode the home activity's currentPage becomes "VIEW" and only the cancel button
        // remains usable.
        if (boolView){
            HomeActivity.home.currentPage = "VIEW";
            btConfirm.setVisibility(View.GONE);
        }

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves this screen through the activity's own back handling, so nothing
                // on the order is changed.
                HomeActivity.home.onBackPressed();
            }
        });
    }




    /**
     * An OK result with another request code does nothing. Otherwise the payment answer is copied
     * onto the order and reported, except when no response object came back, which only shows the
     * error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_OK, including a cancelled payment screen, only shows
        // the error toast and reports nothing, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == Constants.RESULT_API) {
                // A missing "successful" extra counts as a failed payment.
                boolean successful = data.getBooleanExtra("successful", false);
                Log.v(TAG, "data = " + data.toString());
                PayMeResponse payMeResponse = (PayMeResponse) data.getSerializableExtra("payMeResponse");

                if (successful) {
                    Log.d(TAG, "pay - ok" + "\n" + payMeResponse.toString());

                    // Both the response code and the error code are set from getErrorCode.
                    objOrdenCompra.setCodigoRespuesta(payMeResponse.getErrorCode());
                    objOrdenCompra.setCodigoError(payMeResponse.getErrorCode());
                    objOrdenCompra.setMensajeError(payMeResponse.getErrorMessage());
                    // Each "/" in the returned date becomes "-", and a space and the returned hour
                    // follow it.
                    objOrdenCompra.setFeRespuestaPago(payMeResponse.getDate().replace("/","-") + " " + payMeResponse.getHour());

                    // The wallet code is stored on objCliente and on the session user, so
                    // setValuesToSend can send it with the next payment.
                    String codeWallet = payMeResponse.getCodAsoCardHolderWallet();
                    if (codeWallet != null && !codeWallet.isEmpty()) {
                        objCliente.setIdPayme(codeWallet);
                        SessionApp.Instance().getUsuario().setIdPayme(codeWallet);
                    }

                    // The order is reported both on success and on a failure that carries a
                    // response; only the failure adds the error toast.
                    HomeActivity.home.callActualizarOrdenCompra(objOrdenCompra, objCliente, objTransaccion);
                } else {
                    if (payMeResponse != null) {
                        Log.v(TAG, "payMeResponse = " + payMeResponse.toString());
                        Log.d(TAG, "pay - error" + "\n" + payMeResponse.getErrorCode());
                        objOrdenCompra.setCodigoRespuesta(payMeResponse.getErrorCode());
                        objOrdenCompra.setCodigoError(payMeResponse.getErrorCode());
                        objOrdenCompra.setMensajeError(payMeResponse.getErrorMessage());

                        // A failed answer may have no date, so the payment time is left unset in
                        // that case.
                        if (payMeResponse.getDate() != null){
                            objOrdenCompra.setFeRespuestaPago(payMeResponse.getDate().replace("/","-") + " " + payMeResponse.getHour());
                        }

                        String codeWallet = payMeResponse.getCodAsoCardHolderWallet();
                        if (codeWallet != null && !codeWallet.isEmpty()){
                            objCliente.setIdPayme(codeWallet);
                            SessionApp.Instance().getUsuario().setIdPayme(codeWallet);
                        }

                        HomeActivity.home.callActualizarOrdenCompra(objOrdenCompra, objCliente, objTransaccion);
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.mensaje_error_payme));
                    } else {
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.mensaje_error_payme));
                        Log.d(TAG, "pay - error");
                    }
                }

            }
        } else {
            MessagesUtils.toastLong(HomeActivity.home, getString(R.string.mensaje_error_payme));
            Log.d(TAG, "pay - error");
        }
    }


    /**
     * Runs on each confirm tap and refills every shared payload object from string resources, the
     * client, the shared characteristic map and the order. It reads objTransaccion without a
     * check, so callers must ensure it is set, as the click handler does.
     */
    private void setValuesToSend() {

        final String currencyCode = getString(R.string.currencyCode);
        final String idAcquirer = getString(R.string.idAcquirer);
        final String idCommerce = getString(R.string.idCommerce);
        final String idEntCommerce = getString(R.string.idEntCommerce);
        final String codePrefix = getString(R.string.codePrefix);
        final String codeIva = getString(R.string.codeIva);
        final String nameIva = getString(R.string.nameIva);
        final String terminalCode = getString(R.string.terminalCode);

        commerce.setCommerceName(getString(R.string.app_name));
        commerce.setCommerceLogo("logo_commerce");
        // The color int is written in hex with its alpha byte: 0xFF303F9F becomes "ff303f9f".
        commerce.setCommerceColor(Integer.toHexString(getResources().getColor(R.color.colorPrimaryDark)));

        transactionInformation.setIdAcquirer(idAcquirer);
        transactionInformation.setIdEntCommerce(idEntCommerce);

        // An empty string, not null, is sent when the client has no wallet code yet.
        String codAsoCardHolderWallet = "";
        if (objCliente.getIdPayme() != null && !objCliente.getIdPayme().isEmpty()){
            codAsoCardHolderWallet = objCliente.getIdPayme();
        }
        transactionInformation.setCodAsoCardHolderWallet(codAsoCardHolderWallet);
        // The commerce-side holder code is the prefix resource followed by the user id: prefix "P"
        // and id 42 give "P42".
        transactionInformation.setCodCardHolderCommerce(codePrefix + objCliente.getId()); //codigo personalizado
        transactionInformation.setMail(objCliente.getUsuario());
        transactionInformation.setNameCardholder(objCliente.getNombres());
        transactionInformation.setLastNameCardholder(objCliente.getApellidos());


        // Cleared so that repeated taps keep exactly one billing person.
        personsBilling.clear();
        Person personBilling = new Person();
        personBilling.setFirstName(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_NOMBRE)));
        personBilling.setLastName(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_APELLIDO)));

        Address addressBilling = new Address();
        addressBilling.setAddress(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_ADDRESS)));
        addressBilling.setCity(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_CITY)));
        addressBilling.setState(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_STATE)));
        addressBilling.setCountryCode(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_COUNTRY)));
        addressBilling.setZipCode(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_ZIPCODE)));
        addressBilling.setPhoneNumber(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_CELL)));
        addressBilling.setEmail(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_EMAIL)));

        ArrayList<Address> addressesBilling = new ArrayList<>();
        addressesBilling.add(addressBilling);

        personBilling.setAddresses(addressesBilling);
        personsBilling.add(personBilling);


        // The shipping person repeats the billing data, read from the same BILLING_* keys.
        personsShipping.clear();
        Person personShipping = new Person();
        personShipping.setFirstName(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_NOMBRE)));
        personShipping.setLastName(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_APELLIDO)));

        Address addressShipping = new Address();
        addressShipping.setAddress(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_ADDRESS)));
        addressShipping.setCity(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_CITY)));
        addressShipping.setState(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_STATE)));
        addressShipping.setCountryCode(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_COUNTRY)));
        addressShipping.setZipCode(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_ZIPCODE)));
        addressShipping.setPhoneNumber(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_CELL)));
        addressShipping.setEmail(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_EMAIL)));

        ArrayList<Address> addressesShipping = new ArrayList<>();
        addressesShipping.add(addressShipping);

        personShipping.setAddresses(addressesShipping);
        personsShipping.add(personShipping);


        // Both lists get one entry per detail line, in the same order as the order's details.
        taxes.clear();
        products.clear();
        for (OrdenCompraDetalle detalle : objOrdenCompra.getDetalles()) {

            // Tax on one unit: a price of 10.0 at 12 percent gives 10.0 * 12 / 100 = 1.2.
            float valueTaxAux = detalle.getPrecio() * detalle.getPorcentajeIva() / 100;


            Tax tax = new Tax();
            tax.setIdTax(codeIva);
            tax.setNameTax(nameIva);
            tax.setAmountTax(Float.toString(valueTaxAux));
            taxes.add(tax);

            Product product = new Product();
            product.setItem(Long.toString(detalle.getId()));
            product.setCode(Long.toString(detalle.getId()));
            product.setName(detalle.getProducto());
            // The unit price includes tax and goes through Float.toString before
            // Double.parseDouble, so 10f + 1.2f = 11.2f arrives as 11.2 instead of the float's
            // exact 11.19999980926513.
            product.setUnitPrice(Double.parseDouble(Float.toString(detalle.getPrecio() + valueTaxAux)));
            // A float quantity of 2 is sent as the string "2.0".
            product.setQuantity(Float.toString(detalle.getCantidad()));
            products.add(product);
        }

        purchasesInformation.clear();
        final PurchaseInformation purchaseInformation = new PurchaseInformation();
        purchaseInformation.setCurrencyCode(currencyCode);
        // The total is truncated to two decimals, not rounded, before Utils.parsearValorPagoWeb
        // formats it.
        purchaseInformation.setPurchaseAmount(Utils.parsearValorPagoWeb(Utils.truncateDecimal(objOrdenCompra.getTotal(),2)));
        // The operation number is the transaction id passed through Utils.RPad with length 8 and
        // the '0' character.
        purchaseInformation.setOperationNumber(Utils.RPad(Long.toString(objTransaccion.getId()),8,'0'));
        purchaseInformation.setCallerPhoneNumber(Utils.getValorCaracteristicaFromMap(HomeActivity.home.mapCaracteristica,getString(R.string.BILLING_CELL)));
        purchaseInformation.setTerminalCode(terminalCode);
        // The same Utils.getIPAddress(true) call supplies the IP sent with generarTransaccion.
        purchaseInformation.setIpAddress(Utils.getIPAddress(true));
        purchasesInformation.add(purchaseInformation);
    }



    /**
     * Asks the order service to create a transaction for this order, sending the order id, the
     * session user name, the device IP and "ANDROID". A status equal to WSResponse.PROCESS_SUCCESS
     * with a positive total stores the first returned record in objTransaccion. An HTTP error body
     * shows its strMessageStatus. Any other reply only logs, leaving objTransaccion null.
     */
    public void generarTransaccion() {

        Certificado certificado = new Certificado();
        OrdenCompraInterface ordenCompraService = certificado.getInterface(HomeActivity.home, OrdenCompraInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("intIdOrdenCompra", Long.toString(objOrdenCompra.getId()));
        params.put("strUsrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        params.put("strIpCreacion", Utils.getIPAddress(true));
        params.put("strCodigoAplicacion", "ANDROID");

        WSRequest request = new WSRequest();
        request.setOp("generarTransaccion");
        request.setParams(params);

        Call<WSResponse> respuestaWS = ordenCompraService.procesar(request);

        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // Replies can arrive after the fragment has left its activity, and getString in
                // the branches below needs an attached fragment.
                if (!isAdded()) return;

                if (response != null && !response.isSuccessful() && response.errorBody() != null) {

                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.toastLong(HomeActivity.home, jObjError.getString("strMessageStatus"));
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }

                } else {

                    WSResponse responseObject = response.body();
                    boolean success = responseObject.getSuccess();
                    String strStatus = responseObject.getStrStatus();
                    String strMessageStatus = responseObject.getStrMessageStatus();
                    int total = responseObject.getTotal();

                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {

                        Gson gson = new Gson();
                        // Only the first record is used, even when the total is greater than one.
                        objTransaccion = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Transaccion[].class).get(0);

                    } else {
                        Log.i("INFO", getString(R.string.nofound_register));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) return;
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }



    //*******************OBTENER CARACTERISTICAS PERSONA***********************************************************
    private void callObtenerCaracteristicasPersona() {

        // Fetches the client's characteristics, replaces the shared map with them and fills the
        // client section. Errors are only logged, so the section stays empty when this fails.
        Certificado certificado = new Certificado();
        PersonaInterface personaService = certificado.getInterface(getActivity(), PersonaInterface.class);

        Map<String, String> params = new HashMap<>();
        // Falls back to the user id when idPersona is 0: idPersona 0 and id 57 send "57".
        params.put("idPersona", Long.toString((objCliente.getIdPersona() == 0) ? objCliente.getId() : objCliente.getIdPersona()));

        WSRequest request = new WSRequest();
        request.setOp("consultarCaracteristicas");
        request.setParams(params);

        Call<WSResponse> respuestaWS = personaService.procesar(request);

        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if (!isAdded()) return;
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                } else {

                    final WSResponse responseObject = response.body();
                    // A successful reply with no body is logged as a connection error.
                    if (responseObject != null) {
                        boolean success = responseObject.getSuccess();
                        String strStatus = responseObject.getStrStatus();
                        String strMessageStatus = responseObject.getStrMessageStatus();
                        int total = responseObject.getTotal();

                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {

                            Gson gson = new Gson();
                            List<Caracteristica> listCaracteristica = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Caracteristica[].class);

                            // The map is replaced on HomeActivity.home, so setValuesToSend and any
                            // other reader of that map now see these values.
                            HomeActivity.home.mapCaracteristica =  Utils.parseListToMapCaracteristica(listCaracteristica);

                            setCliente();
                        }else{
                            Log.i("INFO", getString(R.string.nofound_register));
                        }
                    } else {
                        Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) return;
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));
            }
        });
    }


    /**
     * Looks up the person by the session user's id and, when the reply has a non-empty idPayme,
     * stores it on the session user. It opens a progress dialog first and closes it on every reply
     * or failure.
     */
    public void callConsultarPersona() {

        Certificado certificado = new Certificado();
        PersonaInterface personaService = certificado.getInterface(HomeActivity.home, PersonaInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("idPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));

        WSRequest request = new WSRequest();
        request.setOp("consultarPersona");
        request.setParams(params);

        // The dialog opened here is closed first in onResponse and onFailure, so every reply and
        // failure dismisses it.
        MessagesUtils.launchProgressDiaglog(HomeActivity.home);

        Call<WSResponse> respuestaWS = personaService.procesar(request);

        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {

                // The dialog is closed before the isAdded check, so it is dismissed even when the
                // fragment has already left its activity.
                MessagesUtils.closeProgressDialog(HomeActivity.home);
                if (!isAdded()) return;

                if (response != null && !response.isSuccessful() && response.errorBody() != null) {

                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.toastLong(HomeActivity.home, jObjError.getString("strMessageStatus"));
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection));
                    }

                } else {

                    WSResponse responseObject = response.body();
                    boolean success = responseObject.getSuccess();
                    String strStatus = responseObject.getStrStatus();
                    String strMessageStatus = responseObject.getStrMessageStatus();
                    int total = responseObject.getTotal();

                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {

                        Gson gson = new Gson();

                        Persona objPersona = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Persona[].class).get(0);
                        // An empty or absent idPayme leaves any wallet code already on the session
                        // user untouched.
                        if (objPersona.getIdPayme() != null && !objPersona.getIdPayme().isEmpty()){
                            SessionApp.Instance().getUsuario().setIdPayme(objPersona.getIdPayme());
                        }

                    } else {
                        // A reply whose status is not success, or that has no records, shows the
                        // connection-error toast as well.
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection));
                    }


                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                // As in onResponse, the dialog is dismissed before the attachment check, so a
                // failure never leaves it open.
                MessagesUtils.closeProgressDialog(HomeActivity.home);
                if (!isAdded()) return;
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
                MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection));
            }
        });
    }

}
