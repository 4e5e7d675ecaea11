/*
 * Registration screen where the user enters an email, names, a mobile number and a password twice,
 * taps a male or female image, then taps save. Save first runs validarRegistro, which returns true
 * on any field or gender error. Only when it returns false does callRegistrarUsuario post a
 * "registrarUsuario" request through the SeguridadInterface service. The two gender flags set by
 * the image taps are state shared by the click handler, validation and the request. The
 * asynchronous reply either opens a success dialog that closes the screen on accept, or shows the
 * server's message.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import retrofit2.Response;

public class RegistrarActivity extends VenAppCompatActivity {

    @BindView(R.id.et_email_register)
    EditText etEmailRegister;
    @BindView(R.id.et_nombre_register)
    EditText etNombreRegister;
    @BindView(R.id.et_apellido_register)
    EditText etApellidoRegister;
    @BindView(R.id.et_movil_register)
    EditText etMovilRegister;
    @BindView(R.id.et_password_register)
    EditText etPasswordRegister;
    @BindView(R.id.et_conf_password_register)
    EditText etConfPasswordRegister;
    @BindView(R.id.btnGuardar)
    ImageView btnGuardar;
    @BindView(R.id.img_male)
    ImageView imgMale;
    @BindView(R.id.img_female)
    ImageView imgFemale;
    /**
     * Once an image is tapped, exactly one of these is true; both false means no gender has been
     * chosen yet, which validarRegistro reports as an error.
     */
    boolean isSelectMale = false, isSelectFemale = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar);
        // Binding must follow setContentView because the binder looks up every field by id in the
        // inflated layout. It also installs the click listeners that call onClick.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.img_male, R.id.img_female, R.id.btnGuardar})
    public void onClick(View view) {
        // All three bound views share this handler, so the view id decides the branch.
        switch (view.getId()) {
            case R.id.btnGuardar:
                // validarRegistro returns true when something is wrong, hence the negation: the
                // request is sent only for a fully valid form.
                if (!validarRegistro()) {
                    callRegistrarUsuario();
                }
                break;
            case R.id.img_male:
                // Tapping one gender swaps in its hover image and restores the plain image of the
                // other, so the pictures always mirror the two flags set below.
                imgMale.setImageDrawable(getResources().getDrawable(R.drawable.male_hover));
                imgFemale.setImageDrawable(getResources().getDrawable(R.drawable.female));
                isSelectMale = true;
                isSelectFemale = false;
                break;
            case R.id.img_female:
                imgFemale.setImageDrawable(getResources().getDrawable(R.drawable.female_hover));
                imgMale.setImageDrawable(getResources().getDrawable(R.drawable.male));
                isSelectMale = false;
                isSelectFemale = true;
                break;
        }
    }

    /**
     * Limpia los campos de registro
     */
    private void limpiarRegistro() {
        this.etEmailRegister.setText("");
        this.etNombreRegister.setText("");
        this.etApellidoRegister.setText("");
        this.etMovilRegister.setText("");
        this.etPasswordRegister.setText("");
        this.etConfPasswordRegister.setText("");
    }

    /**
     * Valida el formulario de registro
     *
     * @return true si hay algun error en el formulario
     */
    private boolean validarRegistro() {
        // focusView is threaded through every check: each ValidationUtils call receives the value
        // returned by the previous one, and its own result goes to the next.
        boolean stateError = false;
        View focusView = null;

        ValidationUtils.cleanValidation(etEmailRegister);
        ValidationUtils.cleanValidation(etNombreRegister);
        ValidationUtils.cleanValidation(etApellidoRegister);
        ValidationUtils.cleanValidation(etMovilRegister);
        ValidationUtils.cleanValidation(etPasswordRegister);
        ValidationUtils.cleanValidation(etConfPasswordRegister);

        focusView = ValidationUtils.emptyValidation(etEmailRegister, focusView);
        // stateError latches. Once true it stays true; while false, it becomes true as soon as a
        // returned focusView is non-null. Example: a non-null focusView after the email check
        // turns stateError true, and every later line keeps it true whatever it returns.
        stateError = (!stateError) ? ((focusView == null) ? false : true) : true;

        focusView = ValidationUtils.emptyValidation(etNombreRegister, focusView);
        stateError = (!stateError) ? ((focusView == null) ? false : true) : true;

        focusView = ValidationUtils.emptyValidation(etApellidoRegister, focusView);
        stateError = (!stateError) ? ((focusView == null) ? false : true) : true;

        focusView = ValidationUtils.emptyValidation(etMovilRegister, focusView);
        stateError = (!stateError) ? ((focusView == null) ? false : true) : true;

        focusView = ValidationUtils.emptyValidation(etPasswordRegister, focusView);
        stateError = (!stateError) ? ((focusView == null) ? false : true) : true;

        focusView = ValidationUtils.emptyValidation(etConfPasswordRegister, focusView);
        stateError = (!stateError) ? ((focusView == null) ? false : true) : true;

        // The length and match checks continue the same focusView chain, so an error here still
        // sets stateError even when every field was filled in.
        focusView = ValidationUtils.sizeValidation(etPasswordRegister, 8, focusView);
        stateError = (!stateError) ? ((focusView == null) ? false : true) : true;

        focusView = ValidationUtils.equalsValidation(etPasswordRegister, etConfPasswordRegister, focusView);
        stateError = (!stateError) ? ((focusView == null) ? false : true) : true;

        // The gender check sits outside the focusView chain because the choice is made with images
        // rather than a text field. It sets the error directly and shows a dialog instead.
        if (!isSelectFemale && !isSelectMale) {
            stateError = true;
            MessagesUtils.dialogSuccess(this, getString(R.string.no_selected_genero));
        }

        return stateError;
    }

    /**
     * Invoca al WS para registrar nuevos usuarios
     */
    private void callRegistrarUsuario() {
        // The service interface is obtained anew on every save. The call below is asynchronous, so
        // this method returns before any reply arrives.
        Certificado certificado = new Certificado();
        SeguridadInterface ws = certificado.getInterface(this, SeguridadInterface.class);
        // validarRegistro has already rejected the case with neither flag set, so a false
        // isSelectMale here means female was chosen.
        String genero = isSelectMale ? getString(R.string.masculino) : getString(R.string.femenino);

        Map<String, String> params = new HashMap<String, String>();
        // The company id comes from the SessionApp singleton and is turned into a string, since
        // every value in the map is a String.
        params.put("intIdEmpresa", Long.toString(SessionApp.Instance().getIdEmpresa()));
        params.put("strNombres", etNombreRegister.getText().toString());
        params.put("strApellidos", etApellidoRegister.getText().toString());
        params.put("strEmail", etEmailRegister.getText().toString());
        // The email also serves as the user name sent for the account.
        params.put("strUsuario", etEmailRegister.getText().toString());
        params.put("strPassword", etPasswordRegister.getText().toString());
        params.put("strIpCreacion", Utils.getIPAddress(true));
        params.put("strMacAddress", Utils.getMacAddress(this));
        params.put("strCelular", etMovilRegister.getText().toString());
        params.put("strGenero", genero);

        WSRequest request = new WSRequest();
        // The request carries the operation name plus the parameter map; ws.procesar wraps it in a
        // Retrofit Call.
        request.setOp("registrarUsuario");
        request.setParams(params);

        Call<WSResponse> respuestaWS = ws.procesar(request);
        // On Android, enqueue runs the call in the background and delivers onResponse or onFailure
        // on the main thread, which lets the callbacks build dialogs directly.
        respuestaWS.enqueue(new retrofit2.Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, retrofit2.Response<WSResponse> response) {
                // Replies that arrive while the screen is finishing or being recreated are
                // dropped, so no dialog is opened on an activity that is going away.
                if (isFinishing() || isChangingConfigurations()) return;

                // A non-successful reply with an error body is read as JSON and its
                // strMessageStatus shown. If reading or parsing fails, the error is only logged
                // and the user sees nothing.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    JSONObject jObjError;
                    try {

                        jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.dialogSuccess(RegistrarActivity.this, jObjError.getString("strMessageStatus"));

                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                } else {

                    // A successful HTTP reply can still carry a failed registration; the status
                    // check below decides which.
                    WSResponse responseObject = response.body();

                    if (responseObject != null) {
                        boolean success = responseObject.getSuccess();
                        String strStatus = responseObject.getStrStatus();
                        String strMsnStatus = responseObject.getStrMessageStatus();
                        int total = responseObject.getTotal();

                        // Registration counts as done only when the trimmed status is "100" and
                        // total is above 0. Any other status shows the server's message.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {

                            // On success, a custom dialog showing a green marker is opened. It is
                            // not cancelable, so the accept button, which finishes this activity,
                            // is its only way out.
                            AlertDialog.Builder popupBuilder = new AlertDialog.Builder(RegistrarActivity.this);
                            popupBuilder.setTitle(RegistrarActivity.this.getString(R.string.registration_message_success));

                            LinearLayout ll = new LinearLayout(RegistrarActivity.this);
                            ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            ll.setOrientation(LinearLayout.VERTICAL);

                            ImageView imageView = new ImageView(RegistrarActivity.this);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                            // setMargins takes pixels, so the 60-pixel gap above the marker looks
                            // smaller on denser screens.
                            lp.setMargins(0, 60, 0, 0);
                            imageView.setLayoutParams(lp);
                            imageView.setImageDrawable(RegistrarActivity.this.getResources().getDrawable(R.drawable.marker_green));
                            ll.addView(imageView);

                            popupBuilder.setView(ll);
                            popupBuilder.setPositiveButton(RegistrarActivity.this.getString(R.string.accept), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RegistrarActivity.this.finish();
                                }
                            });
                            popupBuilder.setCancelable(false);
                            popupBuilder.show();
                        } else {
                            // The fixed string is only logged; the user sees the server's own
                            // message text.
                            Log.i("INFO", RegistrarActivity.this.getString(R.string.nofound_register));
                            MessagesUtils.dialogSuccess(RegistrarActivity.this, strMsnStatus);
                        }
                    } else {
                        // A reply with no body is only logged, and no message reaches the user in
                        // that case.
                        Log.e("ERROR", RegistrarActivity.this.getString(R.string.registration_message));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (isFinishing() || isChangingConfigurations()) return;
                // The failed call is marked cancelled before the connection error is logged and
                // shown to the user as a short toast.
                call.cancel();
                Log.e("ERROR", RegistrarActivity.this.getString(R.string.error_internet_conection));
                MessagesUtils.toastShort(RegistrarActivity.this, RegistrarActivity.this.getString(R.string.error_internet_conection));
            }
        });
    }

}
