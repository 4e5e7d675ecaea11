/*
 * Loads the characteristics of an event, a person or a company from a web service, lists them, and
 * lets the user tap one to see it in a dialog. onCreateView reads "tipo" from the arguments, and
 * setObjetoPrincipal picks the matching Serializable argument, starts one of three asynchronous
 * requests and shows a blocking progress dialog. Each request's callback checks the reply, turns
 * its records into Caracteristica objects stored on the chosen model, and hands them to
 * setContenidoCaracteristica, which filters out some codes and fills the ListView. The callbacks
 * share mProgressDialog with setObjetoPrincipal and dismiss it when they finish.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.adapters.CaracteristicaAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.EmpresaInterface;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;
import ec.telconet.expoguayaquil.ven.model.Empresa;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.SocialUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CaracteristicasFragment extends Fragment {

    /**
     * Selects which model is loaded: "EVENTO", "PERSONA" or "EMPRESA". Only the field for that
     * value is set, and the other two stay null.
     */
    String tipo = null;
    Evento objEvento = null;
    Persona objPersona = null;
    Empresa objEmpresa = null;
    /**
     * Created in setObjetoPrincipal and dismissed from the request callbacks, which check it for
     * null because it is assigned after the request has been enqueued.
     */
    ProgressDialog mProgressDialog = null;
    @BindView(R.id.lista_caracteristicas)
    ListView listaCaracteristicas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_caracteristicas, container, false);
        ButterKnife.bind(this, view);
        // getArguments() must be non-null here. Binding comes first because the callbacks fill
        // listaCaracteristicas.
        this.tipo = getArguments().getString("tipo");
        setObjetoPrincipal();
        return view;
    }

    private void setObjetoPrincipal() {

        // A null or empty tipo starts no request and shows no dialog.
        if (this.tipo != null && !this.tipo.isEmpty()) {
            switch (this.tipo) {
                case "EVENTO":
                    // Each case reads its model from its own argument key and then starts the
                    // request, which reads the id from that model, so the argument must be
                    // present.
                    this.objEvento = (Evento) getArguments().getSerializable("objEvento");

                    this.callObtenerCaracteristicasEvento();
                    break;
                case "PERSONA":
                    this.objPersona = (Persona) getArguments().getSerializable("objPersona");

                    this.callObtenerCaracteristicasPersona();
                    break;
                case "EMPRESA":
                    this.objEmpresa = (Empresa) getArguments().getSerializable("objEmpresa");

                    this.callObtenerCaracteristicasEmpresa();
                    break;
                // Any other value starts no request, but the dialog below is still created because
                // it depends only on tipo being non-empty.
                default:
                    break;
            }
            // show progress dialog
            if (getActivity().getApplicationContext() != null) {
                // The dialog uses HomeActivity.home as its context rather than this fragment's
                // activity. It cannot be cancelled by the user, so only the callbacks close it.
                mProgressDialog = new ProgressDialog(HomeActivity.home);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage("Cargando...");
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

        }
    }

    public void setContenidoCaracteristica (List<Caracteristica> lista) {

        // A null or empty list leaves the ListView unchanged, as does a list whose entries are all
        // excluded.
        if (lista != null && lista.size() > 0) {

            // Retiramos los elementos que no se listaran en la pantalla
            List<String> codigosXExcluir = new ArrayList<>();
            codigosXExcluir.add("BIO");
            codigosXExcluir.add("BILLING_NOMBRE");
            codigosXExcluir.add("BILLING_APELLIDO");
            codigosXExcluir.add("BILLING_IDENTIFICACION");
            codigosXExcluir.add("BILLING_CELL");
            codigosXExcluir.add("BILLING_EMAIL");
            codigosXExcluir.add("BILLING_ADDRESS");
            codigosXExcluir.add("BILLING_CITY");
            codigosXExcluir.add("BILLING_STATE");
            codigosXExcluir.add("BILLING_COUNTRY");
            codigosXExcluir.add("BILLING_ZIPCODE");

            // Utils.excluirCaracteristicasXCodigo receives the whole list plus the codes above,
            // and only its result is shown.
            List<Caracteristica> listaCaracteristica = Utils.excluirCaracteristicasXCodigo(lista, codigosXExcluir);

            if (listaCaracteristica != null && listaCaracteristica.size() > 0) {
                CaracteristicaAdapter adapterCaracteristica = new CaracteristicaAdapter(getActivity(), listaCaracteristica);
                listaCaracteristicas.setAdapter(adapterCaracteristica);

                // The listener indexes listaCaracteristica, the same list given to the adapter, so
                // position i matches the row tapped.
                listaCaracteristicas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        String codigo = listaCaracteristica.get(i).getCodigo();
                        String nombre = listaCaracteristica.get(i).getNombre();
                        String valor = listaCaracteristica.get(i).getValor();
                        // The icon is looked up from the code, and the dialog's click action comes
                        // from SocialUtils for that code and value. The alert shows the name and
                        // the value.
                        int icon = Caracteristica.getDrawable(codigo);
                        View.OnClickListener onClickListener = SocialUtils.getActionSocialNetwork(getActivity(), codigo, valor);

                        Utils.ShowAlertDialog(view, icon, nombre, valor, onClickListener);

                    }
                });
            }
        }
    }
    /**
     * Asks the event service for its characteristics. The request op is "consultarCaracteristicas"
     * with one parameter, idEvento, holding the event id as a decimal string; an id of 42 sends
     * {"idEvento": "42"}. The service comes from Certificado.getInterface for the current
     * activity, and the call runs through enqueue, so this method returns before any reply
     * arrives.
     */
    private void callObtenerCaracteristicasEvento() {


        final Certificado certificado = new Certificado();
        final EventoInterface eventoService = certificado.getInterface(getActivity(), EventoInterface.class);


        // Creamos los parametros para el webservice
        Map<String, String> params = new HashMap<>();
        params.put("idEvento", Long.toString(this.objEvento.getId()));

        // Creamos la solicitud que se enviara
        WSRequest request = new WSRequest();
        request.setOp("consultarCaracteristicas");
        request.setParams(params);

        // Ejecutamos el webservice
        Call<WSResponse> respuestaWS = eventoService.procesar(request);

        // Callback que devolvera los valores de la respuesta
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // A detached fragment cannot use getString or its views, so the callback only
                // closes the dialog and stops.
                if (!isAdded()) {
                    mProgressDialog.dismiss();
                    return;
                }

                // This branch handles only a failed HTTP status that carries an error body. The
                // body is parsed as JSON and its strMessageStatus is logged; a body that is not
                // JSON or lacks that key falls into the catch, which logs the exception message.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {

                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }

                    // hide progress dialog
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } else {
                    // Obtenemos el resultado del WebService
                    WSResponse responseObject = response.body();

                    // A null body, whether from a successful reply or from a failed one without an
                    // error body, only logs the connection error string.
                    if (responseObject != null) {
                        // wsItem.strStatus = validar siempre que el esperado es "100"
                        String strStatus = responseObject.getStrStatus();
                        // wsItem.total = verificar si existen registros para desplegar en la lista
                        int total = responseObject.getTotal();

                        // verificarmos si el resultado del ws fue exitoso
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson gson = new Gson();
                            // Utilizamos Gson para transformar los registros a objetos
                            objEvento.setCaracteristicas(WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Caracteristica[].class));

                            // Enviamos la lista para que la adapte el ListView
                            setContenidoCaracteristica((List<Caracteristica>) objEvento.getCaracteristicas());

                        } else {    // Si no existen registros mandamos un mensaje de error
                            Log.i("INFO", getString(R.string.nofound_register));
                        }

                    } else {
                        // Si la respuesta del WebService viene vacia
                        Log.e("ERROR", getString(R.string.error_internet_conection));
                    }

                    // hide progress dialog
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        // The dialog closes on every outcome of this branch, whether records were
                        // found or not.
                        mProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {

                // hide progress dialog
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (!isAdded()) {
                    return;
                }

                // Cancelamos el llamado al WebService
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });

    }

    /**
     * Same flow as the event request, against the person service. The id sent is getIdPersona()
     * unless that is 0, in which case getId() is used: idPersona 7 sends "7", while idPersona 0
     * with id 15 sends "15".
     */
    private void callObtenerCaracteristicasPersona() {


        final Certificado certificado = new Certificado();
        final PersonaInterface personaService = certificado.getInterface(getActivity(), PersonaInterface.class);


        // Creamos los parametros para el webservice
        Map<String, String> params = new HashMap<>();
        params.put("idPersona", Long.toString(this.objPersona.getIdPersona() == 0 ? this.objPersona.getId() : this.objPersona.getIdPersona()));

        // Creamos la solicitud que se enviara
        WSRequest request = new WSRequest();
        request.setOp("consultarCaracteristicas");
        request.setParams(params);

        // Ejecutamos el webservice
        Call<WSResponse> respuestaWS = personaService.procesar(request);

        // Callback que devolvera los valores de la respuesta
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if (!isAdded()) {
                    mProgressDialog.dismiss();
                    return;
                }

                if (response != null && !response.isSuccessful() && response.errorBody() != null) {

                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }

                    // hide progress dialog
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } else {
                    // Obtenemos el resultado del WebService
                    WSResponse responseObject = response.body();

                    if (responseObject != null) {
                        // wsItem.strStatus = validar siempre que el esperado es "100"
                        String strStatus = responseObject.getStrStatus();
                        // wsItem.total = verificar si existen registros para desplegar en la lista
                        int total = responseObject.getTotal();

                        // verificarmos si el resultado del ws fue exitoso
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson gson = new Gson();
                            // Utilizamos Gson para transformar los registros a objetos
                            objPersona.setCaracteristicas(WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Caracteristica[].class));

                            // Enviamos la lista para que la adapte el ListView
                            setContenidoCaracteristica((List<Caracteristica>) objPersona.getCaracteristicas());

                        } else {    // Si no existen registros mandamos un mensaje de error
                            Log.i("INFO", getString(R.string.nofound_register));
                        }

                    } else {
                        // Si la respuesta del WebService viene vacia
                        Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));
                    }

                    // hide progress dialog
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {

                // hide progress dialog
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (!isAdded()) {
                    return;
                }

                // Cancelamos el llamado al WebService
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));

            }
        });

    }
    /**
     * Same flow again for the company service, with idEmpresa taken from getIdEmpresa() or, when
     * that is 0, from getId().
     */
    private void callObtenerCaracteristicasEmpresa() {


        final Certificado certificado = new Certificado();
        final EmpresaInterface empresaService = certificado.getInterface(getActivity(), EmpresaInterface.class);


        // Creamos los parametros para el webservice
        Map<String, String> params = new HashMap<>();
        params.put("idEmpresa", Long.toString(this.objEmpresa.getIdEmpresa() == 0 ? this.objEmpresa.getId() : this.objEmpresa.getIdEmpresa()));

        // Creamos la solicitud que se enviara
        WSRequest request = new WSRequest();
        request.setOp("consultarCaracteristicas");
        request.setParams(params);

        // Ejecutamos el webservice
        Call<WSResponse> respuestaWS = empresaService.procesar(request);

        // Callback que devolvera los valores de la respuesta
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if (!isAdded()) {
                    mProgressDialog.dismiss();
                    return;
                }

                if (response != null && !response.isSuccessful() && response.errorBody() != null) {

                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }

                    // hide progress dialog
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } else {
                // Obtenemos el resultado del WebService
                WSResponse responseObject = response.body();

                if (responseObject != null) {
                    // wsItem.strStatus = validar siempre que el esperado es "100"
                    String strStatus = responseObject.getStrStatus();
                    // wsItem.total = verificar si existen registros para desplegar en la lista
                    int total = responseObject.getTotal();

                    // verificarmos si el resultado del ws fue exitoso
                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                        Gson gson = new Gson();
                        // Utilizamos Gson para transformar los registros a objetos
                        objEmpresa.setCaracteristicas(WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Caracteristica[].class));

                        // Enviamos la lista para que la adapte el ListView
                        setContenidoCaracteristica((List<Caracteristica>) objEmpresa.getCaracteristicas());

                    } else {    // Si no existen registros mandamos un mensaje de error
                        Log.i("INFO", getString(R.string.nofound_register));
                    }

                } else {
                    // Si la respuesta del WebService viene vacia
                    Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));
                }

                // hide progress dialog
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {

                // hide progress dialog
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // As in the other two requests, the dialog is dismissed before this check.
                if (!isAdded()) {
                    return;
                }

                // Cancelamos el llamado al WebService
                call.cancel();
                // Here the throwable message goes to standard output rather than to Log.
                System.out.println(t.getMessage());
                Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));

            }
        });

    }
}
