/*
 * Lets the user create or edit a note tied to the event currently selected in HomeActivity, and
 * sends it to a web service. onCreate binds the views, reads an optional Nota from the intent
 * extras, and then setToolbar and setContenido fill the title and fields from that note. Pressing
 * save either validates and calls callGuardarNota, or, when the current event has no person link
 * yet, first asks the user to link and saves only inside that request's callback. A successful
 * save closes the screen through onBackPressed.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.interfaces.NotaInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Nota;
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

public class NotaActivity extends VenAppCompatActivity {
    @BindView(R.id.toolbar_note_title)
    TextView toolbarNoteTitle;
    @BindView(R.id.toolbar_note)
    Toolbar toolbarNote;
    @BindView(R.id.et_note_title)
    EditText etNoteTitle;
    @BindView(R.id.et_note_value)
    EditText etNoteValue;
    @BindView(R.id.bt_note_save)
    Button btNoteSave;

    /**
     * Null means a new note. This decides the toolbar text and whether intIdNota is sent to the
     * server.
     */
    Nota objNota;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nota);
        ButterKnife.bind(this);

        Intent iin = getIntent();
        Bundle b = iin.getExtras();
        // Without this extra, objNota stays null and the screen works as a new note.
        if (b != null && b.get("objNota") != null) {
            objNota = (Nota) b.get("objNota");
        }

        // Both calls read objNota, so they must run after it is taken from the extras.
        setToolbar();
        setContenido();
    }

    private void setContenido() {
        if (objNota != null) {
            etNoteTitle.setText(objNota.getTitulo());
            etNoteValue.setText(objNota.getValor());
        }

        btNoteSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of 0 means the user is not linked to the event yet, and validarRegistro
                // would reject the save. The user is asked to link first.
                if (HomeActivity.home.currentEvent.getIdEventoPersona() == 0) {
                    // The callback is built with "Activo" so that, once the link succeeds, it goes
                    // on to save the note.
                    final Callback<WSResponse> callback = getCallbackButtonEvento("Activo");
                    new MessagesUtils(NotaActivity.this, getString(R.string.title_link_event), getString(R.string.question_link_event), R.mipmap.ic_launcher, null, getString(R.string.yes), getString(R.string.no)) {
                        @Override
                        public void onClickPositive(DialogInterface dialog) {
                            // Only the positive answer sends the link request, using the callback
                            // above.
                            HomeActivity.callGuardarPersonaEvento(HomeActivity.home.currentEvent, "ASSISTANT", "Activo", callback);
                        }
                    };
                } else {
                    // validarRegistro returns true when something is wrong, so the note is saved
                    // only when it returns false.
                    if (!validarRegistro()) {
                        callGuardarNota();
                    }
                }
            }
        });
    }

    /**
     * Builds the callback for the link request. Only when estado is "Activo" does success also
     * store the new link id and save the note.
     */
    private Callback<WSResponse> getCallbackButtonEvento(final String estado) {
        Callback<WSResponse> callback = new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if (response == null || response.isSuccessful() || response.errorBody() == null) {
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus = responseObject.getStrStatus();
                        String strMessageStatus = responseObject.getStrMessageStatus();
                        int total = responseObject.getTotal();

                        // Success needs the status constant and at least one record. For example,
                        // a success status with total 0 changes nothing.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            if (estado.equals("Activo")) {
                                Gson gson = new Gson();
                                // The records are turned back into JSON and parsed as an Evento
                                // array. The first element carries the new link id.
                                List<Evento> listado = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Evento[].class);
                                Evento evento = listado.get(0);
                                // The id is set before validarRegistro runs, because that check
                                // fails while the id is still 0. The event is also added to the
                                // session's own event list.
                                HomeActivity.home.currentEvent.setIdEventoPersona(evento.getIdEventoPersona());
                                SessionApp.Instance().addMisEventosList(HomeActivity.home.currentEvent);

                                if (!validarRegistro()) {
                                    callGuardarNota();
                                }
                            }
                        }
                        // The server message is logged whenever a body arrives, whether or not it
                        // reports success.
                        Log.i("INFO", strMessageStatus);
                    } else {
                        Log.e("ERROR", HomeActivity.home.getString(R.string.error_internet_conection));
                    }
                } else {
                    // The error body is read as JSON with a strMessageStatus key. If parsing
                    // fails, the error is only logged.
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.dialogSuccess(HomeActivity.home, jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                // A network failure only cancels the call and logs it, so the note stays unsaved
                // and the screen stays open.
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.error_internet_conection));
            }
        };
        return callback;
    }

    private void setToolbar() {
        // With a note passed in, the title reads the "editar" string, a space, then the "nota"
        // string. Otherwise "nueva" replaces "editar".
        String titulo = (objNota != null ? getString(R.string.editar) : getString(R.string.nueva)) + " " + getString(R.string.nota);
        toolbarNoteTitle.setText(titulo);

        toolbarNote.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Se encarga de validar los
     * campos del Formulario.
     */
    private boolean validarRegistro() {
        /* Variables */
        View focusView = null;
        // True means the form is invalid, which is the value the method returns.
        boolean stateError = false;


        // Without a link id, the field checks are skipped and a long toast explains why.
        if (HomeActivity.home.currentEvent.getIdEventoPersona() == 0) {
            stateError = true;
            MessagesUtils.toastLong(this, getString(R.string.error_nota_evento_persona_nofound));
        } else {

            // Error marks from an earlier attempt are cleared before the fields are checked again.
            ValidationUtils.cleanValidation(etNoteTitle);
            ValidationUtils.cleanValidation(etNoteValue);

            /* Validacion de EditTexts*/
            focusView = ValidationUtils.emptyValidation(etNoteTitle, focusView);
            // Once a field has failed, stateError stays true, and the later check cannot reset it.
            if (!stateError)
                stateError = (focusView != null);

            focusView = ValidationUtils.emptyValidation(etNoteValue, focusView);
            if (!stateError)
                stateError = (focusView != null);

        }

        return stateError;
    }

    /**
     * Sends the note through the "guardarNotaEventoPersona" operation, with every value as a
     * string in the params map.
     */
    public void callGuardarNota() {
        Certificado certificado = new Certificado();
        NotaInterface notaService = certificado.getInterface(HomeActivity.home, NotaInterface.class);
        Map<String, String> params = new HashMap<>();

        // An edit sends the note's own id and its stored link id. A new note uses the current
        // event's link id instead.
        if (objNota != null) {
            params.put("intIdNota", Long.toString(objNota.getId()));
            params.put("intIdEventoPersona", Long.toString(objNota.getIdEventoPersona()));
        } else {
            params.put("intIdEventoPersona", Long.toString(HomeActivity.home.currentEvent.getIdEventoPersona()));
        }

        params.put("strTitulo", etNoteTitle.getText().toString());
        params.put("strValor", etNoteValue.getText().toString());
        // Creator data comes from the session user and the device address, and the state is always
        // "Activo".
        params.put("strUsrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        params.put("strIpCreacion", Utils.getIPAddress(true));
        params.put("strEstado", "Activo");

        WSRequest request = new WSRequest();
        request.setOp("guardarNotaEventoPersona");
        request.setParams(params);
        Call<WSResponse> respuestaWS = notaService.procesar(request);
        // Retrofit runs the request in the background and delivers the callback on the main
        // thread, so the screen can be closed from there.
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {

                if (response == null || response.isSuccessful() || response.errorBody() == null) {
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus = responseObject.getStrStatus();
                        String strMessageStatus = responseObject.getStrMessageStatus();
                        int total = responseObject.getTotal();

                        // Si todo es correcto
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson gson = new Gson();
                            List<Nota> listado = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Nota[].class);
                            Nota nota = listado.get(0);
                            // A saved note comes back with a positive id. Only then is the screen
                            // closed. Otherwise, a problem is logged and the user stays on the
                            // form.
                            if (nota != null && nota.getId() > 0) {
                                onBackPressed();
                            } else {
                                Log.e(getClass().getSimpleName(), "Problemas al guardar la Nota");
                            }
                        }
                    } else {
                        Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));
                    }


                } else {
                    // The server's error message is only logged, so the user sees no message here.
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                // On failure the screen stays open with its text intact, so the user can press
                // save again.
                call.cancel();
                Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection), t);
            }
        });
    }
}
