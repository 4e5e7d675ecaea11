/*
 * Shows the signed-in user's purchase orders for the current event in a pull-to-refresh list.
 * Creating the view, every resume and every pull send a "consultarOrdenCompra" request through a
 * service built by Certificado. Its callback either replaces ordenesLista and rebuilds the adapter
 * through setContenido, or only stops the refresh spinner. The fragment also records itself on the
 * shared HomeActivity.home instance and points the toolbar note button at NotaActivity.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.NotaActivity;
import ec.telconet.expoguayaquil.ven.adapters.OrdenCompraAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.OrdenCompraInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.OrdenCompra;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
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

public class MisComprasFragment extends Fragment {


    /**
     * Each reply that loads data swaps in a new list instead of changing this one, and
     * setContenido then wraps whatever list is current in a new adapter.
     */
    private List<OrdenCompra> ordenesLista;
    @BindView(R.id.srl_ordenes_list) SwipeRefreshLayout srlOrdenesList;
    @BindView(R.id.lv_ordenes_list) ListView lvOrdenesList;

    private Evento evento;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mis_compras,container,false);
        this.ordenesLista = new ArrayList<>();
        this.callObtenerOrdenes();// se llama al método para obtener las órdenes de compra previa a la sección

        // The request above is asynchronous. Retrofit delivers its callback on the main thread
        // only after onCreateView returns, so the views that the callback uses are bound by then.
        ButterKnife.bind(this,view);
        this.setContainerRefresh();
        this.setAcctionToolbar();

        // Overwrites shared state on the static HomeActivity.home with this fragment and its page
        // tag, replacing whatever the previous fragment stored there.
        HomeActivity.home.origenPage = "MIS_COMPRAS";
        HomeActivity.home.currentFragment = this;

        return view;
    }

    /**
     * Reloads on every resume. On first display onCreateView has already sent a request, so two
     * identical requests go out, and the reply handled last decides the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.callObtenerOrdenes();
    }

    /**
     * Replaces the click listener of the shared btnNoteAdd item, so the fragment that ran this
     * last decides what the button does. The button's visibility is not changed here. Returning
     * false leaves the click unconsumed for other menu handlers.
     */
    private void setAcctionToolbar(){

        HomeActivity.home.btnNoteAdd.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(getActivity(), NotaActivity.class);
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * A pull sends the same request again. Only the callback paths and setContenido turn the
     * spinner off, so every reply path has to call setRefreshing(false).
     */
    private void setContainerRefresh() {

        this.srlOrdenesList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callObtenerOrdenes();
            }
        });
        Utils.setColorSchemeResources(this.srlOrdenesList);
    }

    /**
     * Builds a new adapter over ordenesLista on every call instead of notifying the old one, hides
     * the dividers, and ends the refresh animation. It is called only from the callback, after the
     * list has been reassigned.
     */
    private void setContenido(){

        OrdenCompraAdapter adaptador = new OrdenCompraAdapter(getActivity(), this.ordenesLista);
        this.lvOrdenesList.setDivider(null);
        this.lvOrdenesList.setDividerHeight(0);
        this.lvOrdenesList.setAdapter(adaptador);

        this.srlOrdenesList.setRefreshing(false);
    }

    /**
     * Sends the session user's id and HomeActivity.home.currentEvent's id as decimal strings, for
     * example 42 becomes "42". strEstadoNotIn carries OrdenCompra.ELIMINADO. A session user and a
     * current event must both be set before this runs.
     */
    public void callObtenerOrdenes(){
        Certificado cert=new Certificado();
        OrdenCompraInterface ordenCompraService = cert.getInterface(getActivity(),OrdenCompraInterface.class);

        Map<String,String> params=new HashMap<>();
        params.put("intIdPersona",Long.toString(SessionApp.Instance().getUsuario().getId()) );
        params.put("intIdEvento",Long.toString(HomeActivity.home.currentEvent.getId()) );
        params.put("strEstadoNotIn", OrdenCompra.ELIMINADO );

        WSRequest request=new WSRequest();
        request.setOp("consultarOrdenCompra");
        request.setParams(params);
        Call<WSResponse> respuestaWS= ordenCompraService.procesar(request);

        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // The reply can arrive after the fragment is detached. getString and the bound
                // views are then unusable, so the result is dropped.
                if (!isAdded()) {
                    return;
                }

                // For a non-2xx reply with an error body, the body is parsed as JSON and its
                // strMessageStatus is logged. A read or parse failure is only logged. The orders
                // already shown stay.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                    srlOrdenesList.setRefreshing(false);

                } else {

                    // This branch also handles a failed status whose error body is null. body() is
                    // then null, and the else branch below only stops the spinner.
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus=responseObject.getStrStatus();
                        int total=responseObject.getTotal();
                        // Status "100" with a total above zero replaces the list, and "000" (no
                        // result) empties it. Otherwise the orders already on screen stay.
                        if(strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total>0){
                            //cargar la lista
                            Gson gson=new Gson();
                            // The records go through Gson to JSON text and then through
                            // WSResponse.stringToArray, which turns the loosely typed registros
                            // into a list of OrdenCompra objects.
                            ordenesLista=WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), OrdenCompra[].class);
                            setContenido();
                        }else{
                            Log.i("INFO", getString(R.string.nofound_register));
                            if(strStatus.trim().equals(WSResponse.NOT_RESULT)){
                                ordenesLista=new ArrayList<>();
                                setContenido();
                            }
                            // This runs for every status that loads nothing. In the no-result case
                            // setContenido has already stopped the spinner, and calling
                            // setRefreshing(false) again has no further effect.
                            srlOrdenesList.setRefreshing(false);
                        }
                    } else {
                        Log.i("INFO", getString(R.string.nofound_register));
                        srlOrdenesList.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // A transport failure keeps the current list and only logs. String.valueOf turns a
                // null message into the text "null" before it reaches Log.e.
                call.cancel();
                srlOrdenesList.setRefreshing(false);
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }
}
