/*
 * Shows the current event's products as a purchase order with a payment button, and submits the
 * order once the customer's billing characteristics are complete. onCreateView binds the views,
 * reads the session user and enqueues two Retrofit requests without waiting. One loads the
 * person's characteristics into HomeActivity.home.mapCaracteristica. The other loads the products
 * and then fills the list and wires the payment button through setContenido. On payment,
 * validarDatosPersona checks that each of ten billing codes is present; if so, the order is posted
 * with quantities from HomeActivity.home.mapProductoCantidad and ConfirmFragment opens with the
 * returned order, otherwise a prefilled billing form dialog opens and its values are saved through
 * HomeActivity.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.adapters.ProductoAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.interfaces.OrdenCompraInterface;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;
import ec.telconet.expoguayaquil.ven.model.OrdenCompra;
import ec.telconet.expoguayaquil.ven.model.Producto;
import ec.telconet.expoguayaquil.ven.model.Usuario;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.FontManager;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;
import ec.telconet.expoguayaquil.ven.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoppingFragment extends Fragment {

    /**
     * These fields are package-private so the generated ShoppingFragment$$ViewBinder can assign
     * them directly; they stay null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.ip_title_orden)
    TextView ipTitleOrden;
    @BindView(R.id.lv_products_list)
    ListView lvProductsList;
    @BindView(R.id.ip_subtotal_orden)
    TextView ipSubtotalOrden;
    @BindView(R.id.ip_iva_orden)
    TextView ipIvaOrden;
    @BindView(R.id.ip_total_orden)
    TextView ipTotalOrden;
    @BindView(R.id.bt_payment)
    Button btPayment;

    /**
     * Set only by the consultarProductos callback and null before it; getProductos reads it when
     * the order is built.
     */
    private List<Producto> productosLista;
    /**
     * Null until consultarCaracteristicas returns records; validarDatosPersona falls back to it
     * when HomeActivity holds no characteristics.
     */
    private List<Caracteristica> listCaracteristica;
    private Usuario objCliente;
    /**
     * The first order returned by guardarOrdenCompra, handed to ConfirmFragment.
     */
    private OrdenCompra objOrdenCompra;
    /**
     * Keyed by characteristic code; validarDatosPersona may point it at HomeActivity's own map
     * object, so writes through either reference reach both.
     */
    private Map<String, Caracteristica> mapCaracteristica = new HashMap<>();
    /**
     * Maps a billing code to the form view holding its value; each form opening puts the same ten
     * keys again, so the newest views replace the older ones.
     */
    private Map<String, View> mapComponente = new HashMap<>();
    /**
     * Maps a form view to its check kind; validarEmptyData tests only entries marked "text", and
     * the two spinners are never added.
     */
    Map<View, String> mapValidacion = new HashMap<>();

    MessagesUtils messagesUtilsDatosUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_shopping, container, false);
        // Binding must finish before any callback can run setContenido, which uses lvProductsList
        // and btPayment.
        ButterKnife.bind(this, view);
        // Read before the characteristics request, which builds its idPersona from this user.
        objCliente = SessionApp.Instance().getUsuario();
        // Responses may arrive in either order; if products arrive first, a payment tap sees no
        // characteristics unless HomeActivity already holds a map, and the billing form opens.
        callObtenerCaracteristicasPersona();
        callObtenerProductos();
        return view;
    }

    /**
     * Called only from the products callback after a non-empty list arrives, so the payment
     * listener exists only once products have loaded.
     */
    private void setContenido() {
        //************* productos ************************
        lvProductsList.setAdapter(new ProductoAdapter(getActivity(), productosLista));
             /* Set Actions */
        btPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complete billing data posts the order at once; otherwise the billing form is
                // built, prefilled and shown.
                if(validarDatosPersona()){
                    callGuardarOrdenCompra();
                }else{
                    // Only the fields of the form being opened now are validated
                    mapValidacion.clear();
                    // Each field receives a list of candidate values, with its billing
                    // characteristic first and other characteristics or profile data after it, for
                    // the helper to fill the view from.
                    List<String> opciones = new LinkedList<>();
                    // Inflated with no parent because the view becomes dialog content rather than
                    // part of this fragment's layout.
                    LayoutInflater inflater = (LayoutInflater) HomeActivity.home.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View innerView = inflater.inflate(R.layout.form_cliente_payme, null);

                    TextView tvIcon = (TextView) innerView.findViewById(R.id.form_titulo_icon);
                    FontManager.markAsIconContainer(tvIcon,HomeActivity.home.typeFontAwesome);

                    TextView tvNombres = (TextView) innerView.findViewById(R.id.edtClienteNombres);
                    opciones.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.CLIENTE_NOMBRE)));
                    // The profile name from the session user is the last candidate after the
                    // stored characteristic.
                    opciones.add(objCliente.getNombres());
                    Utils.setTextOptions(tvNombres, opciones);
                    mapValidacion.put(tvNombres, "text");
                    // The key here is the code getCaracteristicas sends with this view's value
                    // when the form is saved.
                    mapComponente.put(getString(R.string.BILLING_NOMBRE), tvNombres);

                    TextView tvApellidos = (TextView) innerView.findViewById(R.id.edtClienteApellidos);
                    List<String> opciones1 = new LinkedList<>();
                    opciones1.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.BILLING_APELLIDO)));
                    opciones1.add(objCliente.getApellidos());
                    Utils.setTextOptions(tvApellidos, opciones1);
                    mapValidacion.put(tvApellidos, "text");
                    mapComponente.put(getString(R.string.BILLING_APELLIDO), tvApellidos);

                    TextView tvIdentificacion = (TextView) innerView.findViewById(R.id.edtClienteIdentificacion);
                    List<String> opciones2 = new LinkedList<>();
                    opciones2.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.BILLING_IDENTIFICACION)));
                    opciones2.add(objCliente.getIdentificacion());
                    Utils.setTextOptions(tvIdentificacion, opciones2);
                    mapValidacion.put(tvIdentificacion, "text");
                    mapComponente.put(getString(R.string.BILLING_IDENTIFICACION), tvIdentificacion);

                    TextView tvEmail = (TextView) innerView.findViewById(R.id.edtClienteEmail);
                    List<String> opciones3 = new LinkedList<>();
                    opciones3.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.BILLING_EMAIL)));
                    opciones3.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.CLIENTE_CODE_EMAIL)));
                    // Email falls back to the user's login name after the two characteristic
                    // candidates.
                    opciones3.add(objCliente.getUsuario());
                    Utils.setTextOptions(tvEmail, opciones3);
                    mapValidacion.put(tvEmail, "text");
                    mapComponente.put(getString(R.string.BILLING_EMAIL), tvEmail);

                    TextView tvCelular = (TextView) innerView.findViewById(R.id.edtClienteCelular);
                    List<String> opciones4 = new LinkedList<>();
                    opciones4.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.BILLING_CELL)));
                    opciones4.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.CLIENTE_CODE_CELL)));
                    // Cell, address, city and postal code take their candidates from
                    // characteristics only, with no profile value.
                    Utils.setTextOptions(tvCelular, opciones4);
                    mapValidacion.put(tvCelular, "text");
                    mapComponente.put(getString(R.string.BILLING_CELL), tvCelular);

                    TextView tvDireccion = (TextView) innerView.findViewById(R.id.edtClienteDireccion);
                    List<String> opciones5 = new LinkedList<>();
                    opciones5.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.BILLING_ADDRESS)));
                    opciones5.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.CLIENTE_CODE_ADDRESS)));
                    Utils.setTextOptions(tvDireccion, opciones5);
                    mapValidacion.put(tvDireccion, "text");
                    mapComponente.put(getString(R.string.BILLING_ADDRESS), tvDireccion);

                    Spinner spinerPais = (Spinner) innerView.findViewById(R.id.edtClientePais);
                    // Country entries come from an array resource; the state spinner below uses
                    // its own item layout.
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(HomeActivity.home, R.array.arrayCountry, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinerPais.setAdapter(adapter);
                    List<String> opciones6 = new LinkedList<>();
                    opciones6.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.BILLING_COUNTRY)));
                    opciones6.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.CLIENTE_CODE_COUNTRY)));
                    // The adapter is passed so the helper can match the candidate values against
                    // the spinner's entries.
                    Utils.setSpinnerOptions(spinerPais, adapter, opciones6);
                    // Spinners go into mapComponente but not mapValidacion, so their selection is
                    // sent on save without the empty check.
                    mapComponente.put(getString(R.string.BILLING_COUNTRY), spinerPais);

                    Spinner spinerProvincia = (Spinner) innerView.findViewById(R.id.edtClienteProvincia);
                    ArrayAdapter<CharSequence> adapterP = ArrayAdapter.createFromResource(HomeActivity.home, R.array.arrayState, R.layout.item_spinner);
                    adapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinerProvincia.setAdapter(adapterP);
                    List<String> opciones7 = new LinkedList<>();
                    opciones7.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.BILLING_STATE)));
                    opciones7.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.CLIENTE_CODE_STATE)));
                    Utils.setSpinnerOptions(spinerProvincia, adapterP, opciones7);
                    mapComponente.put(getString(R.string.BILLING_STATE), spinerProvincia);

                    TextView tvCiudad = (TextView) innerView.findViewById(R.id.edtClienteCiudad);
                    List<String> opciones8 = new LinkedList<>();
                    opciones8.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.BILLING_CITY)));
                    opciones8.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.CLIENTE_CODE_CITY)));
                    Utils.setTextOptions(tvCiudad, opciones8);
                    mapValidacion.put(tvCiudad, "text");
                    mapComponente.put(getString(R.string.BILLING_CITY), tvCiudad);

                    TextView tvCodigoPostal = (TextView) innerView.findViewById(R.id.edtClienteCodigoPostal);
                    List<String> opciones9 = new LinkedList<>();
                    opciones9.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.BILLING_ZIPCODE)));
                    opciones9.add(Utils.getValorCaracteristicaFromMap(mapCaracteristica, getString(R.string.CLIENTE_CODE_ZIPCODE)));
                    Utils.setTextOptions(tvCodigoPostal, opciones9);
                    mapValidacion.put(tvCodigoPostal, "text");
                    mapComponente.put(getString(R.string.BILLING_ZIPCODE), tvCodigoPostal);

                    // The dialog gets the form as content plus save and cancel buttons; the
                    // overridden positive handler decides whether it closes.
                    messagesUtilsDatosUser = new MessagesUtils(HomeActivity.home, null, innerView, null, null, getString(R.string.save), getString(R.string.cancel)) {
                        @Override
                        public void onClickPositive(DialogInterface dialog) {
                            // True when at least one text field is empty, which keeps the dialog
                            // open.
                            boolean bHasErrores = validarEmptyData(mapValidacion);
                            if (!bHasErrores) {
                                // Saving billing data does not place the order; the user has to
                                // press payment again.
                                HomeActivity.home.callGuardarDatosFacturacion(getCaracteristicas());
                                dialog.dismiss();
                            }else{
                                MessagesUtils.toastShort(HomeActivity.home, getString(R.string.FORM_PLEASE_COMPLETE));
                            }
                        }
                    };
                    // Runs the check once right after the form opens, so empty fields are marked
                    // before the user types.
                    validarEmptyData(mapValidacion);
                }
            }

        });
    }

    boolean validateSpinner(final Spinner v, String errorMessage) {
        final View selectedView = v.getSelectedView();
        if (selectedView != null && selectedView instanceof TextView) {
            final TextView selectedTextView = (TextView) selectedView;
            if (selectedTextView.getText().equals("SELECCIONAR")) {
                ((TextView) selectedView).setError(errorMessage);
                Toast.makeText(HomeActivity.home, errorMessage, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Each "text" entry is cast to EditText, so those layout views must be EditText even though
     * the fields above hold them as TextView.
     */
    private boolean validarEmptyData(Map<View, String> mapComponentes) {
        View focusView = null;
        boolean stateError = false;
        EditText componente;
        Iterator it = mapComponentes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry item = (Map.Entry) it.next();
            if ("text".equals(item.getValue())) {
                componente = (EditText) item.getKey();
                // Clears the previous mark first, so a field that was filled in loses its error.
                ValidationUtils.cleanValidation(componente);
                // focusView is passed through every call, and a non-null result is taken as an
                // error found so far.
                focusView = ValidationUtils.emptyValidation(componente, focusView);
                // Once true it stays true: an empty first field followed by a filled second one
                // still returns true.
                stateError = (!stateError) ? ((focusView != null) ? true : false) : true;
            }
        }
        return stateError;
    }

    /**
     * The source map is chosen first: HomeActivity's non-empty map wins; otherwise the map is
     * built from listCaracteristica, and a null user or a null or empty list returns false. Then
     * all ten billing codes must be present, and the chain stops at the first one missing.
     */
    public boolean validarDatosPersona() {
        boolean bComplete = true;
        if (HomeActivity.home.mapCaracteristica != null && HomeActivity.home.mapCaracteristica.size() > 0) {
            // The same map object is shared, not copied.
            mapCaracteristica = HomeActivity.home.mapCaracteristica;
        } else {
            if(objCliente==null || listCaracteristica ==null ){
                return false;
            }else{
                if (listCaracteristica.isEmpty()) {
                    return false;
                } else {
                    // A map built here can be larger than HomeActivity's, and
                    // callGuardarOrdenCompra then pushes it there.
                    this.mapCaracteristica = Utils.parseListToMapCaracteristica(listCaracteristica);
                }
            }
        }

        // Only the presence of each code is checked, not whether its value is blank.
        if (mapCaracteristica.get(getString(R.string.BILLING_NOMBRE)) == null) {
            bComplete = false;
        } else if (mapCaracteristica.get(getString(R.string.BILLING_APELLIDO)) == null) {
            bComplete = false;
        } else if (mapCaracteristica.get(getString(R.string.BILLING_IDENTIFICACION)) == null) {
            bComplete = false;
        } else if (mapCaracteristica.get(getString(R.string.BILLING_EMAIL)) == null) {
            bComplete = false;
        } else if (mapCaracteristica.get(getString(R.string.BILLING_CELL)) == null) {
            bComplete = false;
        } else if (mapCaracteristica.get(getString(R.string.BILLING_ADDRESS)) == null) {
            bComplete = false;
        } else if (mapCaracteristica.get(getString(R.string.BILLING_CITY)) == null) {
            bComplete = false;
        } else if (mapCaracteristica.get(getString(R.string.BILLING_STATE)) == null) {
            bComplete = false;
        } else if (mapCaracteristica.get(getString(R.string.BILLING_COUNTRY)) == null) {
            bComplete = false;
        } else if (mapCaracteristica.get(getString(R.string.BILLING_ZIPCODE)) == null) {
            bComplete = false;
        }
        return bComplete;
    }


    /**
     * Serializes one {"intId","intCantidad"} pair of strings per product whose quantity is above
     * zero. For products 5 and 7 with quantities 2 and 0, the result is
     * [{"intId":"5","intCantidad":"2"}], with key order following HashMap iteration. With no
     * products it returns "[]".
     */
    private String getProductos() {
        List<Map<String, String>> listProductos = new ArrayList<>();
        Gson gson = new Gson();

        Map<String, String> mapProductos;
        if (productosLista != null && productosLista.size() > 0) {
            for (Producto objProducto : productosLista) {
                // Every listed product needs an entry in mapProductoCantidad, because the Integer
                // is unboxed in the comparison below.
                Integer cantidad = HomeActivity.home.mapProductoCantidad.get(objProducto.getId());
                if (cantidad > 0) {
                    mapProductos = new HashMap<>();
                    mapProductos.put("intId", Long.toString(objProducto.getId()));
                    mapProductos.put("intCantidad", Integer.toString(cantidad));
                    listProductos.add(mapProductos);
                }
            }
        }

        return gson.toJson(listProductos);
    }

    /**
     * Builds one {"strCodigo","strValor"} object per form view, reading each view's value when
     * save is pressed, so later edits are included; no views gives "[]".
     */
    private String getCaracteristicas() {
        List<Map<String, String>> listCaracteristica = new ArrayList<>();
        Gson gson = new Gson();
        Map<String, String> mapCaracteristica;
        if (mapComponente != null && mapComponente.size() > 0) {
            for (Iterator<Map.Entry<String, View>> iterator = mapComponente.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, View> entry = iterator.next();
                mapCaracteristica = new HashMap<>();
                mapCaracteristica.put("strCodigo", entry.getKey());
                mapCaracteristica.put("strValor", Utils.getVewValue(entry.getValue()));
                listCaracteristica.add(mapCaracteristica);
            }
        }

        return gson.toJson(listCaracteristica);
    }

    //************************ Callbacks ***************************************************************

    private void callGuardarOrdenCompra() {
        Certificado certificado = new Certificado();
        // The service proxy is obtained for the current activity on every call, not cached.
        OrdenCompraInterface ordenCompraService = certificado.getInterface(this.getActivity(), OrdenCompraInterface.class);
        Map<String, String> params = new HashMap<>();

        // The event comes from HomeActivity, while the person id and creating user are read from
        // the session rather than objCliente.
        params.put("intIdEvento", Long.toString(HomeActivity.home.currentEvent.getId()));
        params.put("intIdPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        params.put("strUsrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        params.put("strIpCreacion", Utils.getIPAddress(true));
        // Quantities are serialized at the moment of payment, so changes made before the tap are
        // included.
        params.put("jsonProductos", getProductos());

        WSRequest request = new WSRequest();
        request.setOp("guardarOrdenCompra");
        request.setParams(params);

        Call<WSResponse> respuestaWS = ordenCompraService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> respuestaServer, Response<WSResponse> response) {
                // Responses that arrive after the fragment is detached are dropped, because
                // getString and the navigation below need an attached fragment.
                if (!isAdded()) return;

                // An HTTP error body is parsed as JSON, and its strMessageStatus is shown and
                // logged; any parse failure is only logged.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) { // Error de respuesta del WS
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.toastLong(HomeActivity.home, jObjError.getString("strMessageStatus"));
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));

                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }

                } else {
                    // A successful response with no body ends here with no message.
                    WSResponse responseObject = response.body();
                    if (responseObject == null) return;
                    boolean success = responseObject.getSuccess();
                    String strStatus = responseObject.getStrStatus();
                    String strMessageStatus = responseObject.getStrMessageStatus();
                    int total = responseObject.getTotal();

                    // Only a status equal to PROCESS_SUCCESS after trimming continues; any other
                    // status is just logged.
                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS)) { //OK
                        if (total > 0) {
                            Gson gsonlst = new Gson();
                            List<OrdenCompra> listOrdenes;
                            // The records are turned back into JSON and parsed as an OrdenCompra
                            // array; only the first order is used.
                            listOrdenes = WSResponse.stringToArray(gsonlst.toJson(responseObject.getRegistros()), OrdenCompra[].class);
                            objOrdenCompra = listOrdenes.get(0);

                            if (objOrdenCompra != null && objOrdenCompra.getId() > 0) {
                                // HomeActivity's map is replaced only when the local one has more
                                // entries; when both names point at one object, the sizes are
                                // equal and nothing changes.
                                if(HomeActivity.home.mapCaracteristica.size()<mapCaracteristica.size()){
                                    HomeActivity.home.mapCaracteristica=mapCaracteristica;
                                }

                                Bundle bundle = new Bundle();
                                // The order travels as a Serializable argument under the
                                // "objOrdenCompra" key, which the receiving fragment must read.
                                bundle.putSerializable("objOrdenCompra", objOrdenCompra);
                                Fragment objFragment = new ConfirmFragment();
                                objFragment.setArguments(bundle);
                                HomeActivity.home.loadFragment(objFragment, null);
                                // Page state and title are set before setToolbar, which refreshes
                                // the toolbar from HomeActivity's state.
                                HomeActivity.home.currentPage = "CONFIRM";
                                HomeActivity.home.toolbarTitle.setText("CONFIRMACI\u00d3N");
                                HomeActivity.home.setToolbar();

                            } else {
                                Log.i("INFO", getString(R.string.nofound_register));
                            }

                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                        }
                    } else {
                        Log.i("INFO", getString(R.string.nofound_register));
                    }

                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) return;
                // The failure is only logged; the user sees no message and stays on this screen.
                call.cancel();

                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }

    /**
     * Requests the active products of the current event; when no records come back, the list stays
     * empty and the payment button is never wired.
     */
    private void callObtenerProductos() {
        Certificado certificado = new Certificado();
        EventoInterface eventoService = certificado.getInterface(this.getActivity(), EventoInterface.class);
        Map<String, String> params = new HashMap<>();

        //AGREGAR PARAMETROS AL WS
        params.put("intIdEvento", Long.toString(HomeActivity.home.currentEvent.getId()));
        // Only products with state "Activo" are requested.
        params.put("strEstado", "Activo");

        WSRequest request = new WSRequest();

        //AGREGAR CONTROLADOR AL WS AL WS
        request.setOp("consultarProductos");
        request.setParams(params);

        //METODO QUE INVOCARA EL PROCESAR DE EVENTOS
        Call<WSResponse> respuestaWS = eventoService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> respuestaServer, Response<WSResponse> response) {
                if (!isAdded()) return;

                if (response != null && !response.isSuccessful() && response.errorBody() != null) { // Error de respuesta del WS
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));

                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }

                } else {
                    WSResponse responseObject = response.body();
                    if (responseObject == null) return;
                    boolean success = responseObject.getSuccess();
                    String strStatus = responseObject.getStrStatus();
                    String strMessageStatus = responseObject.getStrMessageStatus();
                    int total = responseObject.getTotal();

                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS)) { //OK
                        if (total > 0) {
                            Gson gsonlst = new Gson();
                            // Each successful response replaces the whole product list.
                            productosLista = WSResponse.stringToArray(gsonlst.toJson(responseObject.getRegistros()), Producto[].class);
                            if (productosLista != null && productosLista.size() > 0) {
                                setContenido();
                            } else {
                                Log.i("INFO", getString(R.string.nofound_register));
                            }

                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                        }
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


    /**
     * Loads the person's characteristics and publishes them to HomeActivity, where
     * validarDatosPersona looks first.
     */
    private void callObtenerCaracteristicasPersona() {
        Certificado certificado = new Certificado();
        PersonaInterface personaService = certificado.getInterface(this.getActivity(), PersonaInterface.class);
        Map<String, String> params = new HashMap<>();

        //AGREGAR PARAMETROS AL WS
        params.put("idPersona", Long.toString(objCliente.getIdPersona() == 0 ? objCliente.getId() : objCliente.getIdPersona() ));

        WSRequest request = new WSRequest();

        //AGREGAR CONTROLADOR AL WS AL WS
        request.setOp("consultarCaracteristicas");
        request.setParams(params);

        //METODO QUE INVOCARA EL PROCESAR DE PERSONAS
        Call<WSResponse> respuestaWS = personaService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> respuestaServer, Response<WSResponse> response) {
                if (!isAdded()) return;

                if (response != null && !response.isSuccessful() && response.errorBody() != null) { // Error de respuesta del WS
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));

                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }

                } else {
                    WSResponse responseObject = response.body();
                    // A null body is logged here as a connection error (the other two callbacks
                    // only stop).
                    if (responseObject != null) {
                        boolean success = responseObject.getSuccess();
                        String strStatus = responseObject.getStrStatus();
                        String strMessageStatus = responseObject.getStrMessageStatus();
                        int total = responseObject.getTotal();

                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS)) { //OK
                            if (total > 0) {
                                Gson gsonlst = new Gson();
                                // The list is kept here as validarDatosPersona's fallback, and its
                                // map replaces whatever HomeActivity held before.
                                listCaracteristica = WSResponse.stringToArray(gsonlst.toJson(responseObject.getRegistros()), Caracteristica[].class);
                                //save into HomeActivity's HashMap
                                HomeActivity.home.mapCaracteristica = Utils.parseListToMapCaracteristica(listCaracteristica);
                            } else {
                                // With no records, listCaracteristica stays null and
                                // HomeActivity's map is left unchanged.
                                Log.i("INFO", getString(R.string.nofound_register));
                            }
                        } else {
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
                // Like the other failure handlers, this one only cancels and logs and leaves
                // earlier characteristics in place.
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));

            }

        });
    }

}
