/*
 * Shows the companies of one event module in an expandable list, loading them from the REST
 * service when the view is created and again on each pull-to-refresh. onCreateView binds the
 * views, marks this page on the shared HomeActivity.home, reads the module id and an optional
 * Evento from the arguments, then starts the request. When the asynchronous reply holds content,
 * the first module's content becomes listaEmpresa and setContenido rebuilds the list. Every other
 * outcome only logs and stops the refresh spinner. Tapping a child opens ElementoActivity with the
 * chosen company and the event.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.ElementoActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.adapters.EmpresaAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Empresa;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Modulo;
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

public class EmpresaListFragment extends Fragment {

    /**
     * Static and not final, so the one value is shared by all instances; onCreateView writes it
     * into HomeActivity.home.currentPage.
     */
    public static String codigo = "LISTA_EMPRESAS";

    long idEventoModulo;
    @BindView(R.id.srl_empresa_list)
    SwipeRefreshLayout srlEmpresaList;
    @BindView(R.id.lv_empresa_list)
    ExpandableListView lvEmpresaList;

    private List<Empresa> listaEmpresa;
    /**
     * Index of the group expanded last, or -1 before any group has been expanded, so the expand
     * listener knows which group to collapse.
     */
    private int lastExpandedPosition = -1;
    /**
     * Replaced by the first record of each successful response.
     */
    private Modulo modulo;
    /**
     * Stays null when the argument is absent, and is then passed as a null extra.
     */
    Evento objEvento;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empresa_list, container, false);
        // Binding must come before setContainerRefresh and the callbacks, which all dereference
        // srlEmpresaList and lvEmpresaList.
        ButterKnife.bind(this, view);

        // HomeActivity.home must already be set when this fragment's view is created, or this line
        // throws.
        HomeActivity.home.currentPage = codigo;
        HomeActivity.home.setToolbar();

        // getArguments() must be non-null; a missing key yields 0, which is then sent as the
        // module id.
        idEventoModulo = getArguments().getLong("idEventoModulo");

        if (getArguments().getSerializable("objEvento")!=null)
            objEvento = (Evento) getArguments().getSerializable("objEvento");
        /**
         * inicia de llamado al servicio rest para obtener las listas de las empresas
         */
        callObtenerEmpresas(idEventoModulo);
        /**
         * listener para el evento Fresh o desplazar hacia abajo para refescar el contenido
         */
        setContainerRefresh();

        return view;
    }

    /**
     * setea el contenido para la funcion de refrescar contenido y de asigna los colores
     * a usarse desde los recurso
     */
    private void setContainerRefresh() {

        //sentencia para poder refrescar el contenido
        srlEmpresaList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh reuses the module id read in onCreateView, so the same module is
                // queried again.
                callObtenerEmpresas(idEventoModulo);
            }
        });

        //asigna los colores para desplegar la animacion
        Utils.setColorSchemeResources(srlEmpresaList);

    }

    /**
     * seteo de contenido de las empresas
     */
    private void setContenido(){

        // A null divider together with a height of 0 removes the separators between rows.
        lvEmpresaList.setDivider(null);
        lvEmpresaList.setDividerHeight(0);
        // A new adapter is built on every successful load, so a refresh replaces the whole list.
        lvEmpresaList.setAdapter(new EmpresaAdapter(getActivity(), listaEmpresa));

        /**
         * Evento al realizar clic en un elemento listado
         */
        lvEmpresaList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {

                Intent intent = new Intent(getActivity(), ElementoActivity.class);
                // Only the group index i is used; the child index i1 is ignored, so every child of
                // a group opens that group's company.
                intent.putExtra("objEmpresa", listaEmpresa.get(i));
                intent.putExtra("strTitulo", listaEmpresa.get(i).getTipoEmpresa());
                intent.putExtra("objEvento", objEvento);
                startActivity(intent);

                // Returning false reports the click as unhandled, leaving the list's default
                // child-click handling in place.
                return false;
            }
        });

        /**
         * Evento para expandir el grupo pulsado, cierra los otros que esten abiertos
         */
        lvEmpresaList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 0 open, expanding group 2 collapses 0 and stores 2;
                // expanding the stored group again skips the collapse.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    lvEmpresaList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        //se detiene la animacion de refresco
        srlEmpresaList.setRefreshing(false);
    }

    /**
     * Metodo para llamar al servicio de empresas por id del modulo de evento ya cargado
     *
     * @param idEventoModulo id del modulo de evento a consultar
     */
    private void callObtenerEmpresas(long idEventoModulo) {
        Certificado certificado = new Certificado();
        EventoInterface eventoService = certificado.getInterface(getActivity(), EventoInterface.class);

        Map<String, String> params = new HashMap<>();
        // The id travels as text, for example 15 becomes "15", alongside the state value "Activo".
        params.put("intIdEventoModulo", Long.toString(idEventoModulo));
        params.put("strEstado", "Activo");

        WSRequest request = new WSRequest();
        request.setOp("consultarModuloEvento");
        request.setParams(params);

        // enqueue runs the call asynchronously; Retrofit on Android delivers these callbacks on
        // the main thread.
        Call<WSResponse> respuestaWS = eventoService.procesar(request);
        //aqui se programa qué hacer si hubo respuesta
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // The reply can arrive after the fragment is detached, when getString and the
                // bound views are no longer usable.
                if (!isAdded()) return;
                // Only failed responses that carry an error body enter this branch; a failed
                // response without one falls to the else branch, where body() is null and it is
                // logged as a connection error.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    try {
                        // The error body is expected to be JSON with strMessageStatus; a parse
                        // failure or a missing key is logged instead of being thrown.
                        JSONObject resp = new JSONObject(response.errorBody().string());
                        Log.e("ERROR", resp.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }

                    srlEmpresaList.setRefreshing(false);
                } else {
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus = responseObject.getStrStatus();
                        int total = responseObject.getTotal();

                        // Both a success status and a positive total are needed; a success reply
                        // with total 0 is treated as no records.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson gson = new Gson();

                            // The records are written back to JSON and reparsed as Modulo objects,
                            // and only the first module is kept.
                            modulo = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Modulo[].class).get(0);

                            if (modulo.getContenido() != null && modulo.getContenido().size() > 0) {
                                // The same JSON round trip turns the module content into Empresa
                                // objects.
                                listaEmpresa = WSResponse.stringToArray(gson.toJson(modulo.getContenido()), Empresa[].class);
                                setContenido();
                            } else {
                                Log.e("ERROR", getString(R.string.nofound_module_content));
                                srlEmpresaList.setRefreshing(false);
                            }
                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                            srlEmpresaList.setRefreshing(false);
                        }
                    } else {
                        Log.e("ERROR", getString(R.string.error_internet_conection));
                        srlEmpresaList.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) return;
                // The call is cancelled before the spinner is stopped and both the throwable's
                // message and the connection error are logged.
                call.cancel();
                srlEmpresaList.setRefreshing(false);
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }


}
