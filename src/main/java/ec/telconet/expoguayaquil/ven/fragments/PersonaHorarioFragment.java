/*
 * Shows the activities assigned to one person, optionally limited to one event, in a list.
 * onCreateView reads the person and event from the arguments and queues a
 * "consultarActividadEventoPersona" request. When records come back, the callback stores them in
 * actividadesList and calls SetContenido, which fills the ListView. That list is shared with the
 * item click handler. Each click builds a detail view for the chosen activity and hands it to
 * MessagesUtils.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.adapters.ActividadPersonaAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.ActividadInterface;
import ec.telconet.expoguayaquil.ven.model.Actividad;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonaHorarioFragment extends Fragment {

    @BindView(R.id.id_lv_persona_list_presentation)
    ListView idLvPersonaListPresentation;
    /**
     * The person whose schedule is requested, read from the fragment arguments.
     */
    Persona objPersona;
    /**
     * Optional event filter; null requests activities without an event id.
     */
    Evento objEvento;
    /**
     * Replaced by each successful response; it backs both the adapter and the click lookup.
     */
    List<Actividad> actividadesList;
    /**
     * Used to inflate a detail view for each click on a list item.
     */
    private LayoutInflater layoutInflater;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_persona_horario, container, false);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The arguments must hold a Persona under "objPersona", because callObtenerHorarioPersona
        // dereferences it. "objEvento" may be absent.
        objPersona = (Persona) getArguments().getSerializable("objPersona");
        objEvento = (Evento) getArguments().getSerializable("objEvento");
        // The request is queued before binding. Its callback, which uses the ListView, is
        // delivered later on the main thread, after this method has returned with the views bound.
        callObtenerHorarioPersona();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ListView binding; a second call would throw.
        unbinder.unbind();
    }

    /**
     * Does nothing when the list is null or empty, so an empty response leaves the list
     * unpopulated.
     */
    public void SetContenido() {
        if (actividadesList != null && actividadesList.size() > 0) {
            ActividadPersonaAdapter adapterActividad = new ActividadPersonaAdapter(getActivity(), actividadesList);
            idLvPersonaListPresentation.setAdapter(adapterActividad);
            idLvPersonaListPresentation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View viewActividad, int position, long id) {
                    // The position maps straight into actividadesList, because the adapter was
                    // built from the same list.
                    Actividad actividad = actividadesList.get(position);
                    // Inflated without a parent because the view is shown in a dialog, not in this
                    // layout.
                    View currentViewActividad = layoutInflater.inflate(R.layout.item_actividad_detalle, null);

                    TextView tvNombre = (TextView) currentViewActividad.findViewById(R.id.tv_actividad_nombre);
                    tvNombre.setText(actividad.getNombre());

                    TextView tvDescripcion = (TextView) currentViewActividad.findViewById(R.id.tv_actividad_descripcion);
                    tvDescripcion.setText(actividad.getDescripcion());

                    TextView tvDias = (TextView) currentViewActividad.findViewById(R.id.ip_tv_day_act);
                    // The start date fills three separate views for day, month and year, each with
                    // its own pattern.
                    tvDias.setText(Utils.getFormatDate(actividad.getFeInicio(), "dd"));

                    TextView tvMes = (TextView) currentViewActividad.findViewById(R.id.ip_tv_month_act);
                    tvMes.setText(Utils.getFormatDate(actividad.getFeInicio(), "MMMM"));

                    TextView tvAnio = (TextView) currentViewActividad.findViewById(R.id.ip_tv_year_act);
                    tvAnio.setText(Utils.getFormatDate(actividad.getFeInicio(), "yyyy"));

                    TextView tvHoras = (TextView) currentViewActividad.findViewById(R.id.tv_actividad_hora);
                    // Shown as "start - end", both taken from the activity's start and end dates.
                    tvHoras.setText(Utils.getHour(actividad.getFeInicio()) + " - " + Utils.getHour(actividad.getFeFin()));

                    TextView tvLugar = (TextView) currentViewActividad.findViewById(R.id.tv_actividad_lugar);
                    tvLugar.setText(actividad.getLugar());

                    // The filled detail view and a cancel label read through HomeActivity.home go
                    // to an anonymous MessagesUtils. The instance is not kept.
                    MessagesUtils messagesUtils = new MessagesUtils(getActivity(), null, currentViewActividad, null,
                            null, null, HomeActivity.home.getString(R.string.cancel)) {
                    };
                }
            });
        }
    }

    private void callObtenerHorarioPersona() {
        Certificado certificado = new Certificado();
        // Unlike PasswordFragment, the service is built with this fragment's activity as context.
        ActividadInterface actividadService = certificado.getInterface(getActivity(), ActividadInterface.class);
        Map<String, String> params = new HashMap<>();

        // idEvento is sent only when an event was passed, while idPersona and codigoTipoPersona
        // are always sent.
        if (objEvento != null) {
            params.put("idEvento", Long.toString(objEvento.getId()));
        }
        params.put("idPersona", Long.toString(objPersona.getIdPersona()));
        params.put("codigoTipoPersona", objPersona.getCodigo());

        WSRequest request = new WSRequest();
        request.setOp("consultarActividadEventoPersona");
        request.setParams(params);

        Call<WSResponse> respuestaWS = actividadService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // Skips all handling once the fragment is detached, since getString and the views
                // need it attached.
                if (!isAdded()) return;
                // Server errors are only logged here; the user sees no message.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    JSONObject jObjError = null;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                } else {
                    WSResponse responseObject = response.body();
                    // A successful response with no body is logged as a connection error.
                    if (responseObject != null) {
                        boolean success = responseObject.getSuccess();
                        String strStatus = responseObject.getStrStatus();
                        String strMessageStatus = responseObject.getStrMessageStatus();
                        int total = responseObject.getTotal();
                        // Records are used only when the trimmed status equals PROCESS_SUCCESS and
                        // total is above zero; otherwise nothing is shown and an info line is
                        // logged.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson gson = new Gson();
                            // The records are converted back to JSON and parsed as an Actividad
                            // array before the list is rendered.
                            actividadesList = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Actividad[].class);
                            SetContenido();
                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                        }
                    } else {
                        Log.e("ERROR", getString(R.string.error_internet_conection));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) return;
                // Cancels the failed call, then logs its message along with the connection error
                // text.
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));

            }
        });
    }


}
