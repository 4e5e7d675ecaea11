/*
 * Password-recovery screen. The user enters an email; tapping save checks that the field is not
 * empty and, only then, sends a recuperarPassword request with the company id, the email and the
 * device MAC address. A success opens a non-cancelable dialog whose accept button closes the
 * activity. A server error message appears in a dialog, and a transport failure shows a toast.
 * Both callbacks return early while the activity is finishing or changing configuration, so no
 * dialog or toast is attached to a window that is going away.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.interfaces.SeguridadInterface;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;
import ec.telconet.expoguayaquil.ven.utils.ValidationUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecuperarActivity extends VenAppCompatActivity {

    /**
     * This field is package-visible because RecuperarActivity$$ViewBinder assigns and clears it
     * directly.
     */
    @BindView(R.id.et_email_recuperar)
    EditText etEmailRecuperar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btnGuardar)
    public void onClick(View view) {
        // Only btnGuardar is wired to this handler, so other ids fall through the switch and do
        // nothing.
        switch (view.getId()) {
            case R.id.btnGuardar:
                // validarRegistro returns true when there is an error, so the request is sent only
                // when it returns false.
                if (! validarRegistro()) {
                    // Enviamos el correo electrónico
                    callRecuperarPassword();
                }
                break;
        }
    }

    private void limpiarRegistro() {
        // This empties the email field.
        etEmailRecuperar.setText("");
    }

    /**
     * Returns true when the form has an error and false when it passed.
     */
    private boolean validarRegistro() {
        View focusView = null;
        boolean stateError = false;
        // Resetear errores.
        ValidationUtils.cleanValidation(etEmailRecuperar);
        // Verificamos que el campo no este vacio.
        focusView = ValidationUtils.emptyValidation(etEmailRecuperar, focusView);
        // Verificamos si hay error.
        if (! stateError) {
            // stateError is still false at this point, so this assigns true exactly when
            // emptyValidation handed back a non-null view.
            stateError = (focusView == null) ? false : true;
        }
        return stateError;
    }

    /**
     * ##### Recuperar contraseña #####
     */

    private void callRecuperarPassword() {
        // A fresh service proxy is built through Certificado on every request.
        Certificado certificado = new Certificado();
        SeguridadInterface ws = certificado.getInterface(this, SeguridadInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("intIdEmpresa", Long.toString(SessionApp.Instance().getIdEmpresa()));
        // The email is sent as typed, with no trimming.
        params.put("strEmail", etEmailRecuperar.getText().toString());
        params.put("strMacAddress", Utils.getMacAddress(this));

        WSRequest request = new WSRequest();
        request.setOp("recuperarPassword");
        request.setParams(params);

        Call<WSResponse> respuestaWS = ws.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // The callback can arrive after the user has left or rotated the screen; returning
                // early keeps dialogs off a window that is being torn down.
                if (isFinishing() || isChangingConfigurations()) return;
                // An HTTP failure with an error body shows its strMessageStatus in a dialog; if
                // the body does not parse, the problem is only logged.
                if (response != null && ! response.isSuccessful() && response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.dialogSuccess(RecuperarActivity.this, jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                } else {
                    // This branch also runs for an HTTP failure without an error body; the body is
                    // then null and only a log line is written.
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        boolean success = responseObject.getSuccess();
                        String strStatus = responseObject.getStrStatus();
                        String strMessageStatus = responseObject.getStrMessageStatus();
                        int total = responseObject.getTotal();
                        // Success requires the trimmed status "100" and a total above zero. Any
                        // other result shows the server's message.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            // Mostramos el mensaje popup.
                            AlertDialog.Builder popupBuilder = new AlertDialog.Builder(RecuperarActivity.this);
                            popupBuilder.setTitle(RecuperarActivity.this.getString(R.string.recovery_message_success));

                            // A vertical layout holds the success image, centred horizontally
                            // under the title.
                            LinearLayout ll = new LinearLayout(RecuperarActivity.this);
                            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            ll.setOrientation(LinearLayout.VERTICAL);

                            // Añadir imagen.
                            ImageView imageView = new ImageView(RecuperarActivity.this);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                            // setMargins takes pixels, so the 60 top margin is not scaled for
                            // screen density.
                            lp.setMargins(0,60,0,0);
                            imageView.setLayoutParams(lp);
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.marker_green));
                            ll.addView(imageView);

                            popupBuilder.setView(ll);

                            // Botón OK
                            popupBuilder.setPositiveButton(RecuperarActivity.this.getString(R.string.accept), new DialogInterface.OnClickListener() {
                                // Accepting closes the recovery screen.
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                            // The dialog cannot be cancelled, so the accept button is the only way
                            // out of it.
                            popupBuilder.setCancelable (false);
                            popupBuilder.show();
                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                            // An unsuccessful status shows the server's own message, and the user
                            // stays on the form.
                            MessagesUtils.dialogSuccess(RecuperarActivity.this, strMessageStatus);
                        }
                    } else {
                        // A null body is only logged, so the user gets no feedback on this path.
                        Log.e("ERROR", getString(R.string.registration_message));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                // A failed call is logged and told to the user, who stays on the form.
                if (isFinishing() || isChangingConfigurations()) return;
                call.cancel();
                Log.e("ERROR", getString(R.string.error_internet_conection));
                // The toast is short and leaves the entered email in place so the user can retry.
                MessagesUtils.toastShort(RecuperarActivity.this, getString(R.string.error_internet_conection));
            }
        });
    }
}
