/*
 * Shows the signed-in person's events in an expandable list, filled from a web service call that
 * sends the company id and person id from the session and the search text in
 * HomeActivity.queryEvent. onCreateView binds the views, seeds the list from the session, shows
 * the search bar, starts the first fetch and sets up pull to refresh. The first load, pull to
 * refresh and clearing the search each run callObtenerEventoPersona, which posts a
 * "consultarEventos" request asynchronously. A successful reply that has records is turned into
 * Evento objects, and setContenido rebuilds the adapter from them. The other branches stop the
 * refresh spinner, and setContenido stops it at its end.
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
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

public class EventoListPrincipalFragment extends Fragment {

    @BindView(R.id.srl_evento_list) SwipeRefreshLayout srlEventoList;
    @BindView(R.id.lv_evento_list) ExpandableListView lvEventoList;
    @BindView(R.id.ll_search_event) LinearLayout llSearchEvent;
    @BindView(R.id.tv_query_event) TextView tvQueryEvent;
    @BindView(R.id.btn_clear_query) Button btnClearQuery;

    /**
     * -1 means no group has been expanded yet; the expand listener reads this value to know which
     * group to collapse.
     */
    private int lastExpandedPosition = -1;


    /**
     * Keeps the session's list until a successful reply replaces it with the returned records.
     */
    private List<Evento> eventosList;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evento_list_particular, container, false);
        // Binding must come before the calls below, because they all use the bound view fields.
        ButterKnife.bind(this, view);

        /*Session*/
        // Starts from the session's list; a successful web service response replaces it.
        eventosList = SessionApp.getMisEventosList();

        /*Content*/
        setQueryView();
        // The request is asynchronous, so its callback runs after the refresh listener below is
        // already set.
        callObtenerEventoPersona();
        setContainerRefresh();

        return view;
    }


    private void setQueryView(){
        // The search bar and its clear button are set up only when there is query text; otherwise
        // they keep the layout's own state.
        if(!Utils.isEmpty(HomeActivity.queryEvent)){
            llSearchEvent.setVisibility(View.VISIBLE);
            tvQueryEvent.setText(HomeActivity.queryEvent);
            btnClearQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared query is cleared before the refetch, so the new request sends an
                    // empty value for both nombre and tipoEvento.
                    HomeActivity.queryEvent = "";
                    tvQueryEvent.setText("");
                    llSearchEvent.setVisibility(View.GONE);
                    callObtenerEventoPersona();
                }
            });
        }
    }

    /**
     * Asigna el evento para cuando se haga refresh en swi
     */
    private void setContainerRefresh(){
        srlEventoList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callObtenerEventoPersona();
            }
        });
        Utils.setColorSchemeResources(srlEventoList);
    }

    /**
     * Asigna la lista al adaptador del expandable list del contenido de la optativa seleccionada
     * Y tambien asigna eventos a cada tem del expandable list
     * @param eventosLista
     */
    private void setContenido(List<Evento> eventosLista){

        //Validacion Tamaño de Datos
        if(eventosList != null &&  eventosLista.size() > 0){


            /*inicializamos el adaptador*/
            EventoSimpleAdapter eventoSimpleAdapter = new EventoSimpleAdapter(getActivity(), this, getChildFragmentManager(), eventosLista);
            lvEventoList.setAdapter(eventoSimpleAdapter);

            /*Retiramos el divider del expandable list*/
            lvEventoList.setDivider(null);
            lvEventoList.setDividerHeight(0);


            /*Asignamos la acción a cada item en el expandable List*/
            lvEventoList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    /*Validamos las preferencias para entrar al tutorial si se lo requiere*/
                    boolean validaTutorial = SharedPreferencesManager.getValorEsperadoBoolean(getActivity().getApplicationContext(), PreferenciasEnum.NAME_PREFERENCES.getValor(), PreferenciasEnum.KEY_TUTORIAL.getValor());
                    if(!validaTutorial){
                        android.content.Intent intent = new android.content.Intent(getActivity(),TutorialVen.class);
                        startActivity(intent);
                    }
                    // Returning false lets ExpandableListView go on with its default expand or
                    // collapse of the clicked group.
                    return false;
                }
            });


            /*Asignamos la acción a cada item en el expandable List*/
            lvEventoList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int i) {
                    // Example: expanding group 2 first only records 2; expanding group 5 next
                    // collapses group 2 and records 5.
                    if(lastExpandedPosition == -1 || i == lastExpandedPosition) {
                        // You have not yet expanded a group, or this one is the same.
                    } else {
                        // this is a different group.  Close the last group you expanded.
                        lvEventoList.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = i;
                }
            });

        }

        // This runs whether or not the list had items, so the swipe spinner always stops here.
        srlEventoList.setRefreshing(false);

    }

    /**
     * Call Web Service For Obtener Eventos de cada persona
     */
    private void callObtenerEventoPersona(){

        /*Certificado HTTPS*/
        Certificado objCertificado = new Certificado();

        /*Configuración del servicio*/
        EventoInterface eventoService = objCertificado.getInterface(getActivity(), EventoInterface.class);

        /*Parameters*/
        Map<String, String> params = new HashMap<>();
        // Both ids are read from the session singleton and sent as decimal strings.
        params.put("idEmpresa",Long.toString(SessionApp.Instance().getIdEmpresa()));
        params.put("idPersona",Long.toString(SessionApp.Instance().getUsuario().getId()));
        // The same search text goes into both the name and event type parameters.
        params.put("nombre",HomeActivity.queryEvent);
        params.put("tipoEvento",HomeActivity.queryEvent);

        WSRequest request = new WSRequest();
        request.setOp("consultarEventos");
        request.setParams(params);

        /*Call Back response*/
        Call<WSResponse> respuestaWS = eventoService.procesar(request);

        /*call After*/
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, retrofit2.Response<WSResponse> response) {
                // The reply can arrive after the fragment is detached; then getString and the view
                // fields must not be used, so it returns at once.
                if(!isAdded()) return;

                // For an error status with a body, the body is parsed as JSON and its
                // strMessageStatus is logged; a parse or read failure is logged as well.
                if(response!=null && !response.isSuccessful() && response.errorBody()!=null){
                    try {

                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e("ERROR",jObjError.getString("strMessageStatus"));

                    } catch (Exception e) {
                        Log.e("ERROR",String.valueOf(e.getMessage()));
                    }

                    srlEventoList.setRefreshing(false);


                }else{
                    WSResponse responseObject = response.body();
                    if(responseObject!=null){

                        /*Content WebService*/
                        String strStatus = responseObject.getStrStatus();
                        int total = responseObject.getTotal();

                        // Content is replaced only when the status matches PROCESS_SUCCESS and
                        // total is above zero; otherwise the current list is kept.
                        if(strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0){

                            Gson converter = new Gson();

                            // The records are written back to JSON with Gson and then read as an
                            // Evento array, turning the untyped registros into typed objects.
                            eventosList = WSResponse.stringToArray(converter.toJson(responseObject.getRegistros()), Evento[].class);

                            setContenido(eventosList);
                        }else{
                            Log.i("INFO",getString(R.string.nofound_register));
                            srlEventoList.setRefreshing(false);
                        }
                    }else{
                        Log.e("ERROR",getString(R.string.error_internet_conection));
                        srlEventoList.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if(!isAdded()) return;
                // Cancels this call before the spinner is stopped and both error messages are
                // logged.
                call.cancel();

                srlEventoList.setRefreshing(false);

                Log.e("ERROR",String.valueOf(t.getMessage()));
                Log.e("ERROR",getString(R.string.error_internet_conection));
            }
        });

    }



}
