/*
 * Loads the people attached to one event module from a web service and shows them either as a flat
 * list or as an expandable list, depending on the "simpleList" argument. onCreateView inflates the
 * matching layout and picks the matching SwipeRefreshLayout into srlPersonaList. It then starts
 * the request and wires swipe-to-refresh to repeat it. The asynchronous callback fills
 * listaPersonas from the first returned module and calls setContenido, which binds an adapter and
 * click handlers that open ElementoActivity with a shared-element transition. Each callback
 * outcome for an attached fragment ends by stopping the refresh spinner.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.ElementoActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.adapters.PersonaAdapter;
import ec.telconet.expoguayaquil.ven.adapters.PersonaSimpleAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Modulo;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonaListFragment extends Fragment {
    /**
     * Written into HomeActivity.home.currentPage each time the view is created.
     */
    public static String codigo = "LISTA_PERSONAS";
    /**
     * Stays true unless the arguments carry a "simpleList" entry.
     */
    private boolean simpleList = true;
    /**
     * Replaced on every successful response, and read by position in the click handlers, so rows
     * and list entries share one order.
     */
    private List<Persona> listaPersonas;

    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    private Modulo modulo;
    long idEventoModulo;
    /**
     * Forwarded unchanged to ElementoActivity, and stays null when the argument is absent.
     */
    private Evento objEvento;
    //Items
    ExpandableListView lvPersonaList;
    ListView lvPersonaSimpleList;
    //SwipeRefreshLayout
    SwipeRefreshLayout srlPersonaList;
    SwipeRefreshLayout srlPersonaExpandableList;
    SwipeRefreshLayout srlPersonaSimpleList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The key is checked first because getBoolean on a missing key would yield false and
        // silently switch to the expandable layout.
        if (getArguments().get("simpleList") != null)
            simpleList = getArguments().getBoolean("simpleList");
        // Both modes' views are looked up below, but only the pair matching simpleList is used
        // later, because setContenido and srlPersonaList branch on the same flag.
        View view = inflater.inflate(simpleList ? R.layout.fragment_persona_simple_list : R.layout.fragment_persona_list, container, false);
        //SwipeRefreshLayout
        srlPersonaExpandableList = (SwipeRefreshLayout) view.findViewById(R.id.srl_persona_list);
        srlPersonaSimpleList = (SwipeRefreshLayout) view.findViewById(R.id.srl_persona_simple_list);
        //Items
        lvPersonaList = (ExpandableListView) view.findViewById(R.id.lv_persona_list);
        lvPersonaSimpleList = (ListView) view.findViewById(R.id.lv_persona_simple_list);
        // currentPage is assigned first so that setToolbar runs with this fragment's code already
        // in place.
        HomeActivity.home.currentPage = codigo;
        HomeActivity.home.setToolbar();
        idEventoModulo = getArguments().getLong("idEventoModulo");
        if (getArguments().getSerializable("objEvento") != null)
            objEvento = (Evento) getArguments().getSerializable("objEvento");
        // This must be chosen before the request starts, because every callback branch and
        // setContainerRefresh act on srlPersonaList.
        srlPersonaList = simpleList ? srlPersonaSimpleList : srlPersonaExpandableList;
        callObtenerPersonas(idEventoModulo);
        setContainerRefresh();
        return view;
    }

    /**
     * A pull gesture reissues the same request for idEventoModulo, and the spinner is stopped by
     * that request's callback.
     */
    private void setContainerRefresh() {
        srlPersonaList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callObtenerPersonas(idEventoModulo);
            }
        });
        Utils.setColorSchemeResources(srlPersonaList);
    }

    /**
     * Called only after listaPersonas has been filled, and it builds a new adapter and listeners
     * on each refresh, replacing the previous ones.
     */
    private void setContenido() {
        if (simpleList) {
            lvPersonaSimpleList.setDivider(null);
            lvPersonaSimpleList.setDividerHeight(0);
            lvPersonaSimpleList.setAdapter(new PersonaSimpleAdapter(getActivity(), listaPersonas));
            lvPersonaSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), ElementoActivity.class);
                    // The row position is used directly as an index into listaPersonas.
                    intent.putExtra("objPersona", listaPersonas.get(position));
                    intent.putExtra("strTitulo", listaPersonas.get(position).getTipoPersona());
                    intent.putExtra("objEvento", objEvento);
                    // The image and name views come from the tapped row and are paired with the
                    // transition names shared with the destination screen.
                    TextView tvNombre = (TextView) view.findViewById(R.id.ip_tv_nombre_elemento);
                    Pair<View, String> p1 = Pair.create((View) view.findViewById(R.id.ip_iv_imagen_elemento), "imagen_elemento");
                    Pair<View, String> p2 = Pair.create((View) tvNombre, "nombre_elemento");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivity.home, p1, p2);
                    HomeActivity.home.startActivity(intent, options.toBundle());
                }
            });
        } else {
            lvPersonaList.setDivider(null);
            lvPersonaList.setDividerHeight(0);
            lvPersonaList.setAdapter(new PersonaAdapter(getActivity(), listaPersonas));
            lvPersonaList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int position, int subPosition, long id) {
                    Intent intent = new Intent(getActivity(), ElementoActivity.class);
                    intent.putExtra("objPersona", listaPersonas.get(position));
                    intent.putExtra("strTitulo", listaPersonas.get(position).getTipoPersona());
                    intent.putExtra("objEvento", objEvento);
                    TextView tvNombre = (TextView) view.findViewById(R.id.ip_tv_nombre_elemento);
                    Pair<View, String> p1 = Pair.create((View) view.findViewById(R.id.ip_iv_imagen_elemento), "imagen_elemento");
                    Pair<View, String> p2 = Pair.create((View) tvNombre, "nombre_elemento");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivity.home, p1, p2);
                    HomeActivity.home.startActivity(intent, options.toBundle());
                    // Returning false reports the click as not consumed.
                    return false;
                }
            });
            lvPersonaList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    //Solo un grupo expandido a la vez
                    if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition)
                        lvPersonaList.collapseGroup(lastExpandedPosition);
                    lastExpandedPosition = groupPosition;
                }
            });
        }
        // Stops the spinner once the list is bound, whether it came from the first load or a pull.
        srlPersonaList.setRefreshing(false);
    }

    /**
     * The request carries op "consultarModuloEvento", the module id as a string and the state
     * "Activo", and Retrofit's enqueue delivers the result to the callback asynchronously.
     */
    private void callObtenerPersonas(long idEventoModulo) {
        Certificado certificado = new Certificado();
        EventoInterface eventoService = certificado.getInterface(getActivity(), EventoInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("intIdEventoModulo", Long.toString(idEventoModulo));
        params.put("strEstado", "Activo");
        WSRequest request = new WSRequest();
        request.setOp("consultarModuloEvento");
        request.setParams(params);
        Call<WSResponse> respuestaWS = eventoService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // The callback is dropped once the fragment is detached, because getString and the
                // list views need an attached fragment.
                if (!isAdded()) return;
                if (response == null || response.isSuccessful() || response.errorBody() == null) {
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus = responseObject.getStrStatus();
                        final int total = responseObject.getTotal();
                        // The status must equal PROCESS_SUCCESS after trimming and total must be
                        // positive, so a success with total 0 falls into the no-records branch.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson gson = new Gson();
                            // registros is serialized back to JSON with Gson and re-parsed as a
                            // Modulo array, and only the first module is used.
                            modulo = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Modulo[].class).get(0);
                            if (modulo.getContenido() != null && modulo.getContenido().size() > 0) {
                                // The module content is converted the same way, round-tripping
                                // through JSON into Persona objects.
                                listaPersonas = WSResponse.stringToArray(gson.toJson(modulo.getContenido()), Persona[].class);
                                setContenido();
                            } else {
                                Log.i("INFO", getString(R.string.nofound_module_content));
                                srlPersonaList.setRefreshing(false);
                            }
                        } else {
                            //Cuando no hay registros
                            Log.i("INFO", getString(R.string.nofound_register));
                            srlPersonaList.setRefreshing(false);
                        } //if
                    } else {
                        //Cuando la respuesta no tiene contenido
                        Log.e("ERROR", getString(R.string.error_internet_conection));
                        srlPersonaList.setRefreshing(false);
                    } //if
                } else {
                    //Cuando el servidor responde con error
                    try {
                        // The error body is parsed as JSON and its "strMessageStatus" field is
                        // logged, and any read or parse failure is logged by the catch instead.
                        String msj_error = new JSONObject(response.errorBody().string()).getString("strMessageStatus");
                        Log.e("ERROR", msj_error);
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    } //try
                    srlPersonaList.setRefreshing(false);
                } //if
            } //onResponse
            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) return;
                // The call is cancelled before the spinner is stopped and the failure message and
                // the connection error string are logged.
                call.cancel();
                srlPersonaList.setRefreshing(false);
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            } //onFailure
        }); //call.enqueue
    } //callObtenerPersonas
}
