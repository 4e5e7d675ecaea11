/*
 * Lists the current event-person's notes that have state "Activo" in a pull-to-refresh list.
 * Creating the view, every resume and every pull send "consultarNotasEventoPersona". The callback
 * either replaces notasLista and rebuilds the adapter through setContenido, or only stops the
 * spinner. The fragment also makes the shared toolbar note button visible and has it open
 * NotaActivity.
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
import ec.telconet.expoguayaquil.ven.adapters.NotaAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.NotaInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Nota;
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

public class NotasFragment extends Fragment {

    @BindView(R.id.srl_notas_list) SwipeRefreshLayout srlNotasList;
    @BindView(R.id.lv_nota_list) ListView lvNotaList;

    /**
     * Each reply that loads data swaps in a new list instead of changing this one, and
     * setContenido wraps whatever list is current in a new adapter.
     */
    private List<Nota> notasLista;
    private Evento evento;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notas,container,false);
        this.notasLista = new ArrayList<>();
        this.callObtenerNotas();

        // The request sent above is asynchronous. Retrofit runs its callback on the main thread
        // only after onCreateView returns, so both views are bound before the callback uses them.
        ButterKnife.bind(this,view);
        this.setContainerRefresh();
        this.setAcctionToolbar();
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Coming back from NotaActivity, which the toolbar button opens, resumes this fragment, so
        // the list is reloaded then. On first display onCreateView has already sent a request as
        // well.
        this.callObtenerNotas();
    }

    private void setAcctionToolbar(){

        // Shows the shared btnNoteAdd item and then replaces its click listener. Whichever
        // fragment ran this last decides what the button does, and returning false leaves the
        // click unconsumed.
        Utils.setMenuItemVisible(HomeActivity.home.btnNoteAdd, true );

        HomeActivity.home.btnNoteAdd.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(getActivity(), NotaActivity.class);
                startActivity(intent);
                return false;
            }
        });
    }

    private void setContainerRefresh() {

        // A pull sends the same request again. The spinner is turned off only by the callback
        // paths or by setContenido.
        this.srlNotasList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callObtenerNotas();
            }
        });
        Utils.setColorSchemeResources(this.srlNotasList);
    }

    /**
     * Builds a new NotaAdapter over notasLista on every call, hides the dividers and ends the
     * refresh animation. It is called only after the callback has reassigned the list.
     */
    private void setContenido(){

        NotaAdapter adaptador = new NotaAdapter(getActivity(), this.notasLista);
        this.lvNotaList.setDivider(null);
        this.lvNotaList.setDividerHeight(0);
        this.lvNotaList.setAdapter(adaptador);

        this.srlNotasList.setRefreshing(false);
    }

    /**
     * Builds the request from the current event-person id and a fixed state filter. The callback
     * then decides between reloading the list, emptying it, or keeping what is already on screen.
     */
    public void callObtenerNotas(){
        Certificado cert=new Certificado();
        NotaInterface notaService = cert.getInterface(getActivity(),NotaInterface.class);

        // Read from HomeActivity.home.currentEvent, so a current event must be set. For example,
        // an id of 15 is sent as "15", and 0 becomes -1 below.
        long intIdEventoPersona = HomeActivity.home.currentEvent.getIdEventoPersona();

        // sin id de evento-persona se envía -1
        if(intIdEventoPersona==0)
            intIdEventoPersona = -1;

        Map<String,String> params=new HashMap<>();
        params.put("intIdEventoPersona",Long.toString(intIdEventoPersona) );
        params.put("strEstado","Activo");

        WSRequest request=new WSRequest();
        request.setOp("consultarNotasEventoPersona");
        request.setParams(params);
        Call<WSResponse> respuestaWS= notaService.procesar(request);

        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // The reply can arrive after the fragment is detached. getString and the bound
                // views are then unusable, so the result is dropped.
                if (!isAdded()) {
                    return;
                }

                // For a non-2xx reply with an error body, the server's strMessageStatus is logged,
                // and a read or parse failure is logged instead. The notes on screen stay.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                    srlNotasList.setRefreshing(false);

                } else {

                    // This branch is also reached for a failed status with no error body. body()
                    // is then null, and the else branch below only stops the spinner.
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus=responseObject.getStrStatus();
                        int total=responseObject.getTotal();
                        // Status "100" with a total above zero replaces notasLista, and "000" (no
                        // result) empties it. Otherwise the notes already on screen stay.
                        if(strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total>0){
                            //cargar la lista
                            Gson gson=new Gson();
                            // The records go through Gson to JSON text and then through
                            // WSResponse.stringToArray, which turns the untyped registros into a
                            // list of Nota objects.
                            notasLista=WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Nota[].class);
                            setContenido();

                        }else{
                            Log.i("INFO", getString(R.string.nofound_register));
                            if(strStatus.trim().equals(WSResponse.NOT_RESULT)){
                                notasLista=new ArrayList<>();
                                setContenido();
                            }
                            // This runs for every status that loads nothing. For the no-result
                            // status setContenido has already ended the animation, and repeating
                            // the call has no further effect.
                            srlNotasList.setRefreshing(false);
                        }
                    } else {
                        Log.i("INFO", getString(R.string.nofound_register));
                        srlNotasList.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // A transport failure keeps the current notes and only logs. String.valueOf turns
                // a null message into the text "null" for Log.e.
                call.cancel();
                srlNotasList.setRefreshing(false);
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }

}
