/*
 * Loads all events of the session's company from the web service and shows them in an expandable
 * list grouped by month. onCreateView binds the list and starts the asynchronous
 * "consultarEventos" request. A successful reply with records is stored in eventosList and handed
 * to setContenido, which groups the events and installs the adapter. mapEvento, set when the list
 * is drawn, is shared by getGroup and getChild so that a tapped row can be mapped back to its
 * Evento and opened in SplashScreenEventoActivity. Empty results and failures are only logged.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.SplashScreenEventoActivity;
import ec.telconet.expoguayaquil.ven.adapters.EventoAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * fragmento que contendra el tab Todos los eventos y los cargara en una lista expandeble con categorias por cada mes
 */
public class EventoListGeneralFragment extends Fragment {

    @BindView(R.id.lista_eventos)
    ExpandableListView expandableListEvento;

    /**
     * Events from the last successful reply, in server order; null until a reply arrives.
     */
    private List<Evento> eventosList;
    /**
     * Month label to its events, in insertion order; assigned only when at least one group exists,
     * so it stays null before data arrives.
     */
    Map<String, List<Evento>> mapEvento;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evento_list_general, container, false);
        ButterKnife.bind(this, view);
        // The request is asynchronous, so the returned view shows an empty list until the reply is
        // processed.
        callObtenerEventos();
        return view;
    }


    /**
     * Finds the month label for groupPosition via getGroup, then the event at childPosititon in
     * that month's list; both positions come from the list's click.
     */
    public Object getChild(int groupPosition, int childPosititon) {
        return mapEvento.get(getGroup(groupPosition)).get(childPosititon);
    }

    private void setContenido() {
        // Grouping also draws the list, so the adapter and mapEvento are in place before the click
        // listener can fire.
        agruparEventoXFechas(eventosList);
        expandableListEvento.setDivider(null);
        expandableListEvento.setDividerHeight(0);
        expandableListEvento.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Evento item = (Evento) getChild(groupPosition, childPosition);
                Intent intent = new Intent(getActivity(), SplashScreenEventoActivity.class);
                // The tapped event travels to the next screen as an extra under the key
                // "objEvento".
                intent.putExtra("objEvento", item);
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });

    }


    /**
     * devuelve la categoria en la posicion indicada; fuera de rango devuelve la ultima
     */
    public Object getGroup(int groupPosition) {
        // Walks the LinkedHashMap keys in insertion order to reach the month at groupPosition.
        Iterator<String> keys = mapEvento.keySet().iterator();
        int i = 0;
        // Needs at least one key, because next() throws on an empty map; drawExpandableListEvento
        // stores only non-empty maps.
        String group = keys.next();
        // The comparison uses i before it is incremented. With keys A, B, C and groupPosition 1:
        // group starts as A, the test 1 != 0 passes and group becomes B, then the test 1 != 1
        // fails, so the result is B. With groupPosition 0 the first test fails and A is returned.
        while (keys.hasNext() && groupPosition != i++) {
            group = keys.next();
        }
        return group;
    }

    /**
     * agrupa el map con la categoria key = fecha values = list<Evento>
     * @param eventosList
     */
    private void agruparEventoXFechas(List<Evento> eventosList){
        // A LinkedHashMap keeps months in first-seen order, so group indexes follow the order of
        // the list.
        Map<String, List<Evento>> map = new LinkedHashMap<>();
        List<Evento> lstEventos = new ArrayList<>();
        String fecha, key = "";
        // On null or empty input nothing is drawn and mapEvento keeps its previous value.
        if(eventosList != null && eventosList.size() > 0) {
            fecha = Utils.getFormatDate(eventosList.get(0).getFeInicio(), "MMMM yyyy");
            for (Evento evento : eventosList) {
                key = Utils.getFormatDate(evento.getFeInicio(), "MMMM yyyy");
                // Only consecutive events with the same month-year label share a group, so the
                // input is expected to be sorted by start date. With labels A, A, B, A, the final
                // put(A, [fourth]) replaces A's first list while A keeps its original position.
                if (key.equalsIgnoreCase(fecha)) {
                    lstEventos.add(evento);
                    fecha = key;
                } else {
                    // The month changed, so the finished group is stored and a new list is started
                    // with this event.
                    map.put(fecha, lstEventos);
                    fecha = key;
                    lstEventos = new ArrayList<>();
                    lstEventos.add(evento);
                }
            }
            // The last group is never stored inside the loop, so it is stored here.
            map.put(fecha, lstEventos);
            drawExpandableListEvento(map);
        }
    }

    /**
     * para llenar la lista expandeble con la categoria y el contenido
     * @param map
     */
    private void drawExpandableListEvento(Map<String, List<Evento>> map) {
        if(map != null && map.size() > 0) {
            // mapEvento is replaced only when there is something to show, keeping getGroup and
            // getChild in step with the adapter.
            mapEvento = map;
            expandableListEvento.setAdapter(new EventoAdapter(getActivity(), map));
            // Every month group starts expanded.
            for (int i = 0; i < map.size(); i++) {
                expandableListEvento.expandGroup(i);
            }
        }
    }

    /**
     * peticion al servidor para obtener todos los eventos
     */
    private void callObtenerEventos() {
        Certificado certificado = new Certificado();
        EventoInterface eventoService = certificado.getInterface(getActivity(), EventoInterface.class);
        Map<String, String> params = new HashMap<>();
        // The only parameter is the company id from the session singleton, sent as a decimal
        // string.
        params.put("idEmpresa", Long.toString(SessionApp.Instance().getIdEmpresa()));
        WSRequest request = new WSRequest();
        request.setOp("consultarEventos");
        request.setParams(params);
        Call<WSResponse> respuestaWS = eventoService.procesar(request);
        // enqueue returns at once; the callbacks arrive later, after onCreateView has returned.
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // The fragment may have been detached while waiting; returning early avoids
                // getString and view access without a host activity.
                if (!isAdded()) return;
                // The body is read when the call reports success or has no error body; otherwise
                // the error body is parsed below.
                if (response == null || response.isSuccessful() || response.errorBody() == null) {
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus = responseObject.getStrStatus();
                        int total = responseObject.getTotal();
                        // Records are shown only when the trimmed status equals PROCESS_SUCCESS
                        // and the total is positive; any other reply is only logged.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson gson = new Gson();
                            // The records are serialized back to JSON with Gson and parsed as an
                            // Evento array through WSResponse.stringToArray, which yields a typed
                            // list.
                            eventosList = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Evento[].class);
                            setContenido();
                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                        }
                    } else {
                        Log.e("ERROR", getString(R.string.error_internet_conection));
                    }
                } else {
                    try {
                        // The error body is expected to be a JSON object with strMessageStatus; a
                        // parse failure or a missing key falls into the catch, which logs that
                        // message instead.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) return;
                call.cancel();
                // String.valueOf turns a null message into the text "null", so Log.e always
                // receives a string.
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }

}
