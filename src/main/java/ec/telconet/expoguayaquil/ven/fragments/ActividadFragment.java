/*
 * Shows the activities of one event module as a list grouped by start date, with pull-to-refresh.
 * onCreateView empties the shared schedule on HomeActivity.home.currentEvent, reads the module id
 * from the arguments and starts an asynchronous web-service query. The callback stores the
 * returned activities in that same shared schedule and calls setContenido, which rebuilds the
 * adapter from it. onResume also calls setContenido, so right after creation the list is built
 * from the empty schedule set in onCreateView. Swiping down repeats the query with the same module
 * id.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.adapters.ActividadAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Actividad;
import ec.telconet.expoguayaquil.ven.model.Modulo;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActividadFragment extends Fragment {
    /**
     * Spinner shown during each query; a new one is created on every call and the callback
     * dismisses it in each of its branches.
     */
    ProgressDialog mProgressDialog = null;
    /**
     * Module id read from the arguments, kept so every refresh queries the same module.
     */
    long idEventoModulo;

    @BindView(R.id.srl_actividad_list)
    SwipeRefreshLayout srlActividadList;

    @BindView(R.id.lista_actividades)
    ListView listaActividades;

    private ActividadAdapter actividadAdapter;
    private Modulo modulo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_actividad, container, false);
        ButterKnife.bind(this, v);
        // Reset before the query so that onResume, which runs before the callback arrives, builds
        // an empty list instead of a schedule left over from earlier.
        HomeActivity.home.currentEvent.setHorario(new ArrayList<Actividad>());
        // The fragment must be created with an arguments bundle; a missing "idReferencia" key
        // yields 0, which is then sent as the module id.
        idEventoModulo = getArguments().getLong("idReferencia");
        callObtenerActividades(idEventoModulo);
        setContainerRefresh();
        return v;
    }

    /**
     * Método que permite actualizar la informacion de los fragmentos
     *
     */

    private void setContainerRefresh() {
        srlActividadList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callObtenerActividades(idEventoModulo);
            }
        });
        Utils.setColorSchemeResources(srlActividadList);
    }

    /**
     * Método que carga las actividades en la lista, agrupadas por fecha de inicio;
     * las actividades sin fecha se muestran al final
     *
     */

    private void setContenido() {
        // Holds the day of the last header added; it is carried over from the dated loop into the
        // undated one.
        String fechaInicioTmp = "";
        int i;
        actividadAdapter = new ActividadAdapter(getActivity());
        List<Actividad> listaPorConfirmar = new ArrayList<>();
        List<Actividad> listaConfirmados = new ArrayList<>();
        Actividad actividad;
        String fechaInicio;
        // First pass splits the schedule by whether feInicio is empty, keeping each group's
        // original order; nothing is sorted, so grouping relies on activities of the same day
        // already being adjacent.
        for (i = 0; i < HomeActivity.home.currentEvent.getHorario().size(); i++) {
            actividad = HomeActivity.home.currentEvent.getHorario().get(i);
            if (!Utils.isEmpty(actividad.getFeInicio())) {
                listaConfirmados.add(actividad);
            } else {
                listaPorConfirmar.add(actividad);
            }
        }
        for (i = 0; i < listaConfirmados.size(); i++) {
            actividad = listaConfirmados.get(i);
            fechaInicio = Utils.getFormatDate(actividad.getFeInicio(), "yyyy-MM-dd");
            // A header is added whenever the day differs from the previous item's: for days A, A,
            // B, A the headers go before the first, third and fourth items, so day A gets two
            // sections.
            if (!fechaInicioTmp.equals(fechaInicio)) {
                fechaInicioTmp = fechaInicio;
                Actividad cabecera = new Actividad();
                // The header is a blank Actividad holding only the start date of the first
                // activity of its day.
                cabecera.setFeInicio(actividad.getFeInicio());
                actividadAdapter.addSectionHeaderItem(cabecera);
            }
            actividadAdapter.addItem(listaConfirmados.get(i));
        }
        for (i = 0; i < listaPorConfirmar.size(); i++) {
            actividad = listaPorConfirmar.get(i);
            // Undated activities still go through getFormatDate; whatever it returns for an empty
            // value decides whether they get a header of their own after the last dated section.
            fechaInicio = Utils.getFormatDate(actividad.getFeInicio(), "yyyy-MM-dd");
            if (!fechaInicioTmp.equals(fechaInicio)) {
                fechaInicioTmp = fechaInicio;
                Actividad cabecera = new Actividad();
                cabecera.setFeInicio(actividad.getFeInicio());
                actividadAdapter.addSectionHeaderItem(cabecera);
            }
            actividadAdapter.addItem(listaPorConfirmar.get(i));
        }
        // A new adapter replaces the previous one on every call, so repeated refreshes do not
        // duplicate rows.
        listaActividades.setAdapter(actividadAdapter);
        listaActividades.setClickable(false);
        // Ends the swipe spinner once a refresh has produced a rebuilt list.
        srlActividadList.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setContenido();
    }

    /**
     * Método que permite obtener la lista de actividades proveenientes del servicio
     *
     * @param idEventoModulo, id del evento modulo seleccionado
     */

    private void callObtenerActividades(long idEventoModulo) {
        Certificado cert = new Certificado();
        final EventoInterface eventoService = cert.getInterface(getActivity(), EventoInterface.class);
        if (getActivity().getApplicationContext() != null) {
            mProgressDialog = new ProgressDialog(HomeActivity.home);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("Cargando...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        // The request names the operation consultarModuloEvento and passes the module id as text
        // together with the state Activo.
        Map<String, String> params = new HashMap<>();
        params.put("intIdEventoModulo", Long.toString(idEventoModulo));
        params.put("strEstado", "Activo");
        WSRequest request = new WSRequest();
        request.setOp("consultarModuloEvento");
        request.setParams(params);
        Call<WSResponse> respuestaWS = eventoService.procesar(request);
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // update the views and the dialog directly.
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if (response == null || response.isSuccessful() || response.errorBody() == null ) {
                    WSResponse res = response.body();
                    if (res != null) {
                        String strStatus = res.getStrStatus();
                        int total = res.getTotal();
                        // Content is read only when the trimmed status equals PROCESS_SUCCESS and
                        // total is positive; only the first module in the records is used.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson gson = new Gson();
                            // The loosely typed records are serialized back to JSON with Gson and
                            // parsed as a Modulo array to obtain model objects.
                            modulo = WSResponse.stringToArray(gson.toJson(res.getRegistros()), Modulo[].class).get(0);
                            if (modulo.getContenido() != null && modulo.getContenido().size() > 0) {
                                // The module's contenido becomes the shared schedule; setContenido
                                // then rebuilds the list and stops the refresh spinner itself.
                                HomeActivity.home.currentEvent.
                                        setHorario(WSResponse.stringToArray(gson.toJson(modulo.getContenido()), Actividad[].class));
                                setContenido();
                            } else {
                                Log.i("INFO", getString(R.string.nofound_module_content));
                                srlActividadList.setRefreshing(false);
                            }
                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                            srlActividadList.setRefreshing(false);
                        }
                    } else {
                        Log.e("ERROR", getString(R.string.error_internet_conection));
                        srlActividadList.setRefreshing(false);
                    }
                    // Reached after each of the three outcomes above, so the dialog closes whether
                    // or not content was found.
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                } else {
                    // Error bodies are read as JSON carrying a strMessageStatus field; if reading
                    // or parsing fails, the exception message is logged instead.
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", e.getMessage());
                    }
                    srlActividadList.setRefreshing(false);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }
            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                call.cancel();
                // Clears the pull-to-refresh indicator so the user can swipe again after a network
                // failure.
                srlActividadList.setRefreshing(false);
                Log.e("ERROR", t.getMessage());
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }
}
