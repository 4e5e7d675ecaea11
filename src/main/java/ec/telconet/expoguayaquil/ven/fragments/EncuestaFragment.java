/*
 * Shows the survey of one event module and submits the user's answers. onCreateView reads
 * idEventoModulo and requests the module (op consultarModuloEvento); the first content item of the
 * first record becomes encuesta, and setContenido inflates one row per question into llEncuesta.
 * Confirming the send button runs validarEncuesta, which reads each row back into
 * preguntaRespuesta keyed by question id. callGuardarEncuesta then posts that map as JSON (op
 * guardarResultadoEncuesta). The preguntas map links each row's id text back to its Pregunta, so
 * rows and map are filled together.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.enums.TipoRespuestaEnum;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Encuesta;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Modulo;
import ec.telconet.expoguayaquil.ven.model.Pregunta;
import ec.telconet.expoguayaquil.ven.model.Respuesta;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;
import ec.telconet.expoguayaquil.ven.utils.ValidationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EncuestaFragment extends Fragment {
    /**
     * This page code is written into HomeActivity.home.currentPage each time the view is created.
     */
    public static String codigo = "ENCUESTA";
    /**
     * This is only set when the arguments carry objEvento, and it stays null otherwise.
     */
    Evento objEvento;
    /**
     * This stays null until the module response yields a survey; setContenido and
     * callGuardarEncuesta both read it.
     */
    Encuesta encuesta;
    @BindView(R.id.ll_encuesta)
    LinearLayout llEncuesta;
    @BindView(R.id.sv_encuesta)
    ScrollView svEncuesta;
    @BindView(R.id.bt_enviar_encuesta)
    Button btEnviarEncuesta;
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.tv_encuesta_descripcion)
    TextView tvEncuestaDescripcion;
    /**
     * This holds the JSON of the last answers sent by callGuardarEncuesta.
     */
    private String strJsonRespuesta;
    /**
     * Maps question id to Pregunta, filled in setContenido; validarEncuesta finds each row's
     * question here by the id text stored in the row.
     */
    private HashMap<Long, Pregunta> preguntas = new HashMap<>();
    /**
     * validarEncuesta replaces this on every run, and it holds only questions that passed
     * validation.
     */
    private HashMap<Long, String> preguntaRespuesta = new HashMap<>();
    /**
     * This is the first module record returned by consultarModuloEvento.
     */
    private Modulo modulo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encuesta, container, false);
        ButterKnife.bind(this, view);
        HomeActivity.home.currentPage = codigo;
        HomeActivity.home.setToolbar();
        // getArguments() must be non-null here. Bundle.getLong returns 0 when the key is absent,
        // so a missing id is sent as "0".
        long idEventoModulo = getArguments().getLong("idEventoModulo");
        if (getArguments().getSerializable("objEvento") != null) {
            objEvento = (Evento) getArguments().getSerializable("objEvento");
        }
        // The request runs asynchronously, so the view is returned empty and filled later from the
        // callback.
        callObtenerEncuesta(idEventoModulo);
        return view;
    }

    private void setContenido() {
        // For example, the name "Satisfaccion" with the code "E1" gives the title "Satisfaccion
        // (E1)".
        tvTitleBar.setText(encuesta.getNombre() + " (" + encuesta.getCodigo() + ")");
        // When Utils.isEmpty accepts the description, the description view is hidden instead of
        // left blank.
        if (!Utils.isEmpty(encuesta.getDescripcion())) {
            tvEncuestaDescripcion.setText(encuesta.getDescripcion());
        } else {
            tvEncuestaDescripcion.setVisibility(View.GONE);
        }

        // Rows are added in question order. If two questions share an id, both rows stay on screen
        // but the map keeps only the later Pregunta.
        for (Pregunta pregunta : encuesta.getPreguntas()) {
            setContenidoPregunta(pregunta);
            preguntas.put(pregunta.getId(), pregunta);
        }

        // The listener is attached only once a survey has loaded, so sending cannot happen while
        // encuesta is null.
        btEnviarEncuesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MessagesUtils(HomeActivity.home, getString(R.string.title_save_survey), getString(R.string.question_save_survey), R.mipmap.ic_launcher, null,
                        getString(R.string.yes), getString(R.string.no)) {
                    @Override
                    public void onClickPositive(DialogInterface dialog) {
                        // When validation fails nothing is sent, and the flagged questions and the
                        // scroll position are left for the user.
                        if (validarEncuesta()) // verifica si todas las preguntas de la encuesta fueron validadas
                        {
                            callGuardarEncuesta();
                        }
                    }
                };
            }
        });
        btEnviarEncuesta.setVisibility(View.VISIBLE);
    }

    /**
     * Esta funcion configura el contenido de la pregunta al llenar la vista
     */
    private void setContenidoPregunta(Pregunta pregunta) {

        //Get Layout
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each row holds every answer widget type, and only the widget for the question's tipo is
        // made visible below.
        LinearLayout ll = (LinearLayout) inflater
                .inflate(R.layout.item_pregunta, null);

        //ID Pregunta
        TextView idPregunta = (TextView) ll.findViewById(R.id.id_pregunta);
        // The id is kept as text in the row. validarEncuesta parses it back with Long.parseLong,
        // so it must stay numeric.
        idPregunta.setText(String.valueOf(pregunta.getId()));

        //Nombre Pregunta
        TextView preguntaText = (TextView) ll.findViewById(R.id.pregunta);
        preguntaText.setText(pregunta.getNombre());

        //Verifica si el tipo de respuesta es OPCION
        if (pregunta.getTipo().equals(TipoRespuestaEnum.OPCION)) {
            //Habilita el radioButton
            RadioGroup radiobuttonsValue = (RadioGroup) ll.findViewById(R.id.radio_buttons_value);
            radiobuttonsValue.setFocusable(true);
            radiobuttonsValue.setFocusableInTouchMode(true);
            radiobuttonsValue.setVisibility(View.VISIBLE);
            for (Respuesta respuesta : pregunta.getRespuestas()) {
                RadioButton button = new RadioButton(ll.getContext());
                // The answer id is narrowed to int for the view id. Validation reads the button
                // text, not this id.
                button.setId((int) respuesta.getId());
                button.setText(respuesta.getNombre());
                button.setChecked(false);
                radiobuttonsValue.addView(button);
            }
        }

        //Verifica si el tipo de respuesta es TEXTO
        if (pregunta.getTipo().equals(TipoRespuestaEnum.TEXTO)) {
            //Habilita el editText
            EditText editTextRespuesta = (EditText) ll.findViewById(R.id.text_value);
            editTextRespuesta.setVisibility(View.VISIBLE);
        }

        //Verifica si el tipo de respuesta es MULTIPLE
        if (pregunta.getTipo().equals(TipoRespuestaEnum.MULTIPLE)) {
            //Habilita el checkBoxValue
            LinearLayout checkboxGroup = (LinearLayout) ll.findViewById(R.id.checkbox_value);
            checkboxGroup.setVisibility(View.VISIBLE);
            for (Respuesta respuesta : pregunta.getRespuestas()) {
                CheckBox check = new CheckBox(ll.getContext());
                // Checkboxes get no id, and validation reads back their text to build the answer.
                check.setText(respuesta.getNombre());
                checkboxGroup.addView(check);
            }
        }
        // validarEncuesta casts every child of llEncuesta to LinearLayout and looks up the row
        // widgets in it, so only these rows may be added here.
        llEncuesta.addView(ll);
    }

    /**
     * Obtiene la encuesta del modulo del evento desde el servicio web
     */
    private void callObtenerEncuesta(long idEventoModulo) {
        Certificado cert = new Certificado();
        EventoInterface eventoService = cert.getInterface(getActivity(), EventoInterface.class);

        Map<String, String> parametros = new HashMap<>();
        parametros.put("intIdEventoModulo", Long.toString(idEventoModulo));
        // The logged-in user's id comes from the session, which must already hold a user.
        parametros.put("intIdPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        parametros.put("strEstado", "Activo");

        WSRequest request = new WSRequest();
        // The op name selects which server operation procesar runs.
        request.setOp("consultarModuloEvento");
        request.setParams(parametros);

        Call<WSResponse> respuestaWS = eventoService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, retrofit2.Response<WSResponse> response) {
                // The reply can arrive after the fragment is detached, and then getString and the
                // views would fail, so the callback stops.
                if (!isAdded()) {
                    return;
                }

                // A non-2xx reply with an error body only logs its strMessageStatus, and the
                // screen is left unchanged. A non-2xx reply without an error body falls to the
                // else branch, where body() is null and the connection error is logged.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                } else {
                    WSResponse respuesta = response.body();
                    if (respuesta != null) {
                        String strStatus = respuesta.getStrStatus();
                        int total = respuesta.getTotal();

                        // The reply is used only when the trimmed status equals PROCESS_SUCCESS
                        // and total is above 0.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson oGson = new Gson();

                            // The records are re-serialized with Gson and parsed as a Modulo
                            // array, and only the first module is used.
                            List<Modulo> lsModulo = WSResponse.stringToArray(oGson.toJson(respuesta.getRegistros()), Modulo[].class);
                            modulo = lsModulo.get(0);
                            // The module's contenido holds the surveys, and only the first one is
                            // shown.
                            if (modulo.getContenido() != null && modulo.getContenido().size() > 0) {

                                List<Encuesta> lsEncuesta = WSResponse.stringToArray(oGson.toJson(modulo.getContenido()), Encuesta[].class);
                                encuesta = lsEncuesta.get(0);
                                setContenido();
                            } else {
                                // Without a survey the description view shows the no-data text,
                                // and the send button never gets a listener.
                                tvEncuestaDescripcion.setText(getString(R.string.no_data_survey)); //no se encontro ninguna encuesta disponible
                                Log.i("INFO", getString(R.string.nofound_module_content));
                            }
                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                            tvEncuestaDescripcion.setText(getString(R.string.no_data_survey)); //no se encontro ninguna encuesta disponible
                        }
                    } else {
                        Log.e("ERROR", getString(R.string.error_internet_conection));
                    }
                }

            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // The call is cancelled after the failure is reported.
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });

    }

    /**
     * This sends whatever validarEncuesta last put into preguntaRespuesta, so validation must run
     * just before it.
     */
    public void callGuardarEncuesta() {
        Certificado cert = new Certificado();
        EventoInterface eventoService = cert.getInterface(getActivity(), EventoInterface.class);

        //Se tranforma las respuestas de la encuesta a un json
        //(key)id de pregunta - (value)respuesta de la pregunta
        Gson oGsonOut = new Gson();
        // Gson writes the Long keys as JSON object names, for example {"12":"Si","15":"A|C"}.
        strJsonRespuesta = oGsonOut.toJson(preguntaRespuesta);

        Map<String, String> parametros = new HashMap<>();
        parametros.put("intIdPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        // encuesta is set by then, because only the send button reaches this method.
        parametros.put("intIdEncuesta", Long.toString(encuesta.getId()));
        parametros.put("strJsonRespuesta", strJsonRespuesta);
        parametros.put("strUsrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        parametros.put("strIpCreacion", Utils.getIPAddress(true));
        parametros.put("strEstado", "Activo");

        WSRequest wsRequest = new WSRequest();
        wsRequest.setOp("guardarResultadoEncuesta");
        wsRequest.setParams(parametros);

        Call<WSResponse> respuestaWS = eventoService.procesar(wsRequest);
        respuestaWS.enqueue(new Callback<WSResponse>() {

            @Override
            public void onResponse(Call<WSResponse> call, retrofit2.Response<WSResponse> response) {
                if (!isAdded()) {
                    return;
                }

                // Here the server's error message is shown in a dialog, while the load request
                // only logs it.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {

                    try {

                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.dialogSuccess(HomeActivity.home, jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                } else {

                    WSResponse respuesta = response.body();

                    if (respuesta != null) {

                        String strStatus = respuesta.getStrStatus();
                        int total = respuesta.getTotal();

                        // When the status is not a success or total is 0, nothing is shown or
                        // logged.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {

                            Gson oGson = new Gson();

                            List<Encuesta> lsEncuesta = WSResponse.stringToArray(oGson.toJson(respuesta.getRegistros()), Encuesta[].class);
                            Encuesta encuestaRes = lsEncuesta.get(0);
                            // The save counts as stored only when the server returns a positive
                            // idResultadoEncuesta. After the success dialog, onBackPressed leaves
                            // this screen.
                            if (encuestaRes != null && encuestaRes.getIdResultadoEncuesta() > 0) {

                                MessagesUtils.dialogSuccess(HomeActivity.home, getString(R.string.success_save_survey));
                                HomeActivity.home.onBackPressed();
                            } else {
                                MessagesUtils.dialogSuccess(HomeActivity.home, getString(R.string.error_save_survey));
                            }
                        }
                    } else {
                        Log.e("ERROR", getString(R.string.error_internet_conection));
                    }
                }

            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                // This log also passes the throwable, so the stack trace is recorded.
                Log.e("ERROR", getString(R.string.error_internet_conection), t);
            }
        });
    }

    /**
     * Esta función valida que todas las preguntas y respuesta tengan un valor
     *
     * @return boolean
     */
    private boolean validarEncuesta() {
        // focusView goes through every putError call for flagged questions, and validation passes
        // only when it is still null at the end.
        View focusView = null;
        // A fresh map drops answers left from an earlier attempt, including questions that are now
        // flagged.
        preguntaRespuesta = new HashMap<>();
        // -1 means no question has been flagged yet, and it then takes the top of the first
        // flagged row.
        int posy = -1;
        if (llEncuesta.getChildCount() > 0) {
            for (int i = 0; i < llEncuesta.getChildCount(); i++) {
                LinearLayout llPregunta = (LinearLayout) llEncuesta.getChildAt(i);
                TextView idPregunta = (TextView) llPregunta.findViewById(R.id.id_pregunta);
                TextView preguntaText = (TextView) llPregunta.findViewById(R.id.pregunta);
                // A row whose id has no Pregunta in the map is skipped without being checked.
                Pregunta p = preguntas.get(Long.parseLong(idPregunta.getText().toString()));
                if (p != null) {
                    if (p.getTipo().equals(TipoRespuestaEnum.MULTIPLE)) { // Verifica si la respuesta es multiple
                        LinearLayout checkboxGroup = (LinearLayout) llPregunta.findViewById(R.id.checkbox_value);
                        // A multiple-choice question with no options is neither flagged nor
                        // answered.
                        if (checkboxGroup.getChildCount() > 0) { // Verifica si la respuesta multiple tiene opciones
                            int respuestasVacias = 0;
                            StringBuilder valor = new StringBuilder();
                            // For example, boxes "A", "B" and "C" with A and C checked give valor
                            // "A|C" and respuestasVacias 1. That is not 3, so the answer is
                            // stored.
                            for (int j = 0; j < checkboxGroup.getChildCount(); j++) {
                                CheckBox checkBox = (CheckBox) checkboxGroup.getChildAt(j);
                                if (checkBox.isChecked()) {
                                    // separa con "|" las opciones seleccionadas
                                    if (valor.length() > 0) {
                                        valor.append("|");
                                    }
                                    valor.append(checkBox.getText());
                                } else {
                                    respuestasVacias++;
                                }
                            }
                            if (respuestasVacias == checkboxGroup.getChildCount()) {
                                focusView = ValidationUtils.putError(preguntaText, focusView);
                                if (posy < 0) {
                                    // getTop is measured from llEncuesta, so the scroll below adds
                                    // llEncuesta's own top.
                                    posy = llPregunta.getTop();
                                }
                            } else {
                                preguntaText.setError(null);
                                preguntaRespuesta.put(p.getId(), valor.toString());
                            }
                        }
                    } else if (p.getTipo().equals(TipoRespuestaEnum.TEXTO)) { // Verifica si la respuesta es un texto
                        EditText editTextRespuesta = (EditText) llPregunta.findViewById(R.id.text_value);
                        // Text that Utils.isEmpty rejects flags the question. Otherwise the text
                        // is stored as typed, without trimming.
                        if (Utils.isEmpty(editTextRespuesta.getText().toString())) {
                            focusView = ValidationUtils.putError(preguntaText, focusView);
                            if (posy < 0) {
                                posy = llPregunta.getTop();
                            }
                        } else {
                            preguntaText.setError(null);
                            preguntaRespuesta.put(p.getId(), editTextRespuesta.getText().toString());
                        }
                    } else if (p.getTipo().equals(TipoRespuestaEnum.OPCION)) { // Verifica si la respuesta es de opcion
                        RadioGroup radioGroup = (RadioGroup) llPregunta.findViewById(R.id.radio_buttons_value);
                        // An option question with no buttons is neither flagged nor answered.
                        if (radioGroup.getChildCount() > 0) { // Verifica si la respuesta de opcion tiene opciones

                            // sinSeleccion stays true only when no button is checked. In that case the
                            // question is flagged.
                            boolean sinSeleccion = true;
                            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(j);
                                if (radioButton.isChecked()) {
                                    // The first checked button is taken, and its text is stored
                                    // rather than the answer id.
                                    preguntaRespuesta.put(p.getId(), radioButton.getText().toString());
                                    preguntaText.setError(null);
                                    sinSeleccion = false;
                                    break;
                                }
                            }
                            if (sinSeleccion) {
                                focusView = ValidationUtils.putError(preguntaText, focusView);
                                if (posy < 0) {
                                    posy = llPregunta.getTop();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Scrolls to the first unanswered question.
        if (posy >= 0) {
            // For example, with llEncuesta at top 120 and the first flagged row at top 800, the
            // view scrolls to y 920.
            svEncuesta.smoothScrollTo(0, llEncuesta.getTop() + posy);
        }
        // The answers collected above are kept in preguntaRespuesta whether or not validation
        // passes.
        return focusView == null;
    }

}
