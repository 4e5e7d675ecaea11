/*
 * Lists the events the signed-in user is registered in, with pull-to-refresh. onCreateView binds
 * the views, copies the SessionApp cache into eventosList, sends the "consultarPersonaEvento"
 * request and wires the refresh gesture to repeat that request. A successful reply with records
 * replaces the cache and rebuilds the list in setContenido. After the isAdded check, every branch
 * of the callback stops the refresh indicator. Tapping a group header opens the tutorial until its
 * preference flag is set, and only one group stays expanded at a time.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.TutorialVen;
import ec.telconet.expoguayaquil.ven.adapters.EventoSimpleAdapter;
import ec.telconet.expoguayaquil.ven.enums.PreferenciasEnum;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.SharedPreferencesManager;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * fragmento se usa para contruir la vista que va contener los eventos en que estoy registrado
 */
public class EventoListParticularFragment extends Fragment {

    @BindView(R.id.srl_evento_list)
    SwipeRefreshLayout srlEventoList;
    @BindView(R.id.lv_evento_list)
    ExpandableListView lvEventoList;
    @BindView(R.id.ll_search_event)
    LinearLayout llSearchEvent;

    /**
     * Index of the last expanded group; -1 means none, so the first expansion collapses nothing.
     */
    private int lastExpandedPosition = -1;
    /**
     * Starts as the SessionApp cache and is replaced by each successful reply.
     */
    private List<Evento> eventosList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evento_list_particular, container, false);
        ButterKnife.bind(this, view);
        // The cached list is only stored here, not drawn; the list fills when the request returns.
        eventosList = SessionApp.getMisEventosList();
        callObtenerEventoPersona();
        // Pulling down repeats the same request, and its callback ends the spinner.
        setConatinerRefresh();
        return view;
    }


    private void setConatinerRefresh() {
        srlEventoList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callObtenerEventoPersona();
            }
        });
        Utils.setColorSchemeResources(srlEventoList);
    }

    /**
     * para contruir la lista expandeble con los eventos del usuario
     * @param eventosLista
     */
    private void setContenido(List<Evento> eventosLista) {
        // The adapter is installed only when the field eventosList is non-null and the passed list
        // has entries; otherwise only the refresh indicator is stopped below.
        if(eventosList != null && eventosLista.size() > 0) {
            EventoSimpleAdapter eventoSimpleAdapter = new EventoSimpleAdapter(getActivity(), getChildFragmentManager(), eventosLista);
            lvEventoList.setAdapter(eventoSimpleAdapter);
            lvEventoList.setDivider(null);
            lvEventoList.setDividerHeight(0);
            lvEventoList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Reads the tutorial flag from the preferences file named by PreferenciasEnum
                    // each time a group header is tapped.
                    boolean validaTutorial = SharedPreferencesManager.getValorEsperadoBoolean(getActivity().getApplicationContext(), PreferenciasEnum.NAME_PREFERENCES.getValor(), PreferenciasEnum.KEY_TUTORIAL.getValor());
                    // While the flag is false, every tap opens TutorialVen.
                    if(!validaTutorial) {
                        Intent intent = new Intent(getActivity(), TutorialVen.class);
                        startActivity(intent);
                    }
                    // Returning false leaves the click to the list, so the group still expands or
                    // collapses.
                    return false;
                }
            });

            lvEventoList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int i) {
                    // Opening another group closes the previous one. For example, with group 2
                    // open, expanding group 4 collapses 2 and records 4.
                    if (lastExpandedPosition != -1 && i != lastExpandedPosition) {
                        lvEventoList.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = i;
                }
            });
        }
        // Runs whether or not the adapter was replaced, ending a pull-to-refresh in both cases.
        srlEventoList.setRefreshing(false);
    }

    /**
     * json al servidor para obtener todos los eventos en que estoy registrado
     */
    private void callObtenerEventoPersona() {
        Certificado certificado = new Certificado();
        EventoInterface eventoService = certificado.getInterface(getActivity(), EventoInterface.class);
        Map<String, String> params = new HashMap<>();
        // Company and user ids from the session are sent as decimal strings; getUsuario() is
        // dereferenced, so a user must be set in SessionApp.
        params.put("idEmpresa", Long.toString(SessionApp.Instance().getIdEmpresa()));
        params.put("idPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        // The person type is fixed, so only events where the user takes part as "ASSISTANT" are
        // requested.
        params.put("tipoPersona", "ASSISTANT");
        WSRequest request = new WSRequest();
        request.setOp("consultarPersonaEvento");
        request.setParams(params);
        Call<WSResponse> respuestaWS = eventoService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // Once the fragment is detached, everything is skipped, including stopping the
                // refresh indicator.
                if (!isAdded()) return;
                // The body is read when the call reports success or carries no error body;
                // otherwise the error body is logged and the spinner is stopped.
                if (response == null || response.isSuccessful() || response.errorBody() == null) {
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus = responseObject.getStrStatus();
                        int total = responseObject.getTotal();
                        // Only a trimmed PROCESS_SUCCESS status with a positive total rebuilds the
                        // list; any other reply keeps the current adapter and only stops the
                        // spinner.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson gson = new Gson();
                            // Gson re-serializes the records and WSResponse.stringToArray parses
                            // them back as a typed Evento list.
                            eventosList = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Evento[].class);
                            // The new list replaces the session cache, so the next creation of
                            // this fragment starts from it.
                            SessionApp.setMisEventosList(eventosList);
                            setContenido(eventosList);
                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                            srlEventoList.setRefreshing(false);
                        }
                    } else {
                        Log.e("ERROR", getString(R.string.error_internet_conection));
                        srlEventoList.setRefreshing(false);
                    }
                } else {
                    try {
                        // Expects a JSON error object with strMessageStatus; any parsing problem
                        // is caught and its message logged instead.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                    srlEventoList.setRefreshing(false);
                }
            }
            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) return;
                call.cancel();
                // The indicator is stopped before logging, so a failed refresh does not leave the
                // spinner running.
                srlEventoList.setRefreshing(false);
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }

}
