/*
 * Shows an event's gallery images in a grid and opens a full-screen image viewer on tap. The event
 * id comes from the fragment's "idEvento" argument, not from the current event. The same
 * "consultarEvento" request is used, and the callback takes the first event's gallery URLs into
 * galeriaLista. setContenido then installs the adapter and the click handler. There is no refresh
 * control: errors and empty galleries are only logged and leave the grid unfilled.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.ImageDetailActivity;
import ec.telconet.expoguayaquil.ven.adapters.GaleriaAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.utils.Certificado;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GaleriaFragment extends Fragment {

    @BindView(R.id.grd_galeria)
    GridView grdGaleria;
    private Evento evento;
    private List<String> galeriaLista;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_galeria, container, false);

        galeriaLista = new ArrayList<String>();
        // The fragment must be created with an arguments bundle; a missing "idEvento" key reads as
        // 0.
        long idEvento = getArguments().getLong("idEvento");

        //Obtengo los datos a mostrar en esta vista
        callObtenerGaleria(idEvento);
        // The request only enqueues, so the grid is bound before its callback can call
        // setContenido.
        ButterKnife.bind(this, view);

        return view;
    }

    private void setContenido() {
        // The adapter and the click handler both read galeriaLista, which the callback has just
        // replaced.
        grdGaleria.setAdapter(new GaleriaAdapter(getActivity(), galeriaLista));
        grdGaleria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                try {
                    Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                    // The whole gallery plus the tapped index is passed so the viewer can page
                    // through all images starting at that index.
                    String[] listaImagenes = galeriaLista.toArray(new String[galeriaLista.size()]);

                    intent.putExtra("imagenSeleccionada", listaImagenes);
                    intent.putExtra("posicion", position);

                    // The tapped cell is used as a shared element named "imagen_galeria"; the
                    // transition and launch go through HomeActivity.home rather than this
                    // fragment.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(HomeActivity.home,
                                    view, "imagen_galeria");
                    HomeActivity.home.startActivity(intent, options.toBundle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the event with the given id using op "consultarEvento" and fills the grid from its
     * gallery when the reply has one.
     */
    private void callObtenerGaleria(long idEventoModulo) {

        final Certificado certificado = new Certificado();
        final EventoInterface eventoService = certificado.getInterface(getActivity(), EventoInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("idEvento", Long.toString(idEventoModulo));

        WSRequest request = new WSRequest();
        request.setOp("consultarEvento");
        request.setParams(params);

        Call<WSResponse> respuestaWS = eventoService.procesar(request);

        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // Skips replies that arrive after the fragment has left its activity, since
                // getString and the grid would no longer be usable.
                if (!isAdded()) {
                    return;
                }

                // The error body is read as JSON and its "strMessageStatus" is logged; if parsing
                // fails, the exception message is logged instead.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    try {
                        Log.e("ERROR", new JSONObject(response.errorBody().string()).getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }

                } else {
                    WSResponse responseObject = response.body();
                    String strStatus = responseObject.getStrStatus();
                    int total = responseObject.getTotal();

                    // Records are used only when the trimmed status equals PROCESS_SUCCESS and the
                    // total is positive.
                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                        Gson gson = new Gson();
                        // Records are re-serialized with Gson and read as an Evento array; only
                        // the first event counts.
                        evento = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Evento[].class).get(0);
                        if (evento.getGaleria() != null && evento.getGaleria().size() > 0) {
                            // Gallery entries become a list of URL strings, which replaces the
                            // previous list before the grid is filled.
                            galeriaLista = WSResponse.stringToArray(gson.toJson(evento.getGaleria()), String[].class);
                            setContenido();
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
                if (!isAdded()) {
                    return;
                }
                // The failed call is cancelled and the failure is only logged; nothing is retried.
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });

    }

}
