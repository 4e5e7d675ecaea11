/*
 * Login screen: it validates the user and password fields and posts a "login" operation through
 * the secured service interface. On success it saves the returned user in preferences, the session
 * and the local database, then opens HomeActivity. onCreate binds views with Butter Knife, starts
 * GCM registration when Play Services is available, and wires a Wi-Fi button that connects to or
 * disconnects from the network named in resources. The conectadoWifiVen flag tracks the result.
 * Dialogs and network callbacks reach the activity through the static login reference set in
 * onCreate.
 */
package ec.telconet.expoguayaquil.ven;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.RecuperarActivity;
import ec.telconet.expoguayaquil.ven.activities.RegistrarActivity;
import ec.telconet.expoguayaquil.ven.activities.VenAppCompatActivity;
import ec.telconet.expoguayaquil.ven.enums.PreferenciasEnum;
import ec.telconet.expoguayaquil.ven.gcm.QuickstartPreferences;
import ec.telconet.expoguayaquil.ven.gcm.RegistrationIntentService;
import ec.telconet.expoguayaquil.ven.interfaces.SeguridadInterface;
import ec.telconet.expoguayaquil.ven.model.Usuario;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.SharedPreferencesManager;
import ec.telconet.expoguayaquil.ven.utils.TransactionUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;
import ec.telconet.expoguayaquil.ven.utils.ValidationUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends VenAppCompatActivity {

    /**
     * Request code passed to the Play Services error dialog; 9000 only identifies that dialog's
     * result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Static handle to the current instance, set in onCreate. The Wi-Fi dialog and the Retrofit
     * callbacks use it to show and close progress dialogs and to start activities.
     */
    public static LoginActivity login;
    String token = "";
    final String TAG = getClass().getSimpleName();
    /**
     * True when the device is on the configured Wi-Fi SSID. It selects the button icon, the dialog
     * question and whether the dialog connects or disconnects.
     */
    public boolean conectadoWifiVen = false;
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    @BindView(R.id.edtUsuario)
    EditText edtUsuario;
    @BindView(R.id.edtPassword)
    EditText edtPassword;
    @BindView(R.id.btnLogin)
    ImageView btnLogin;
    @BindView(R.id.tvLinkRegistarse)
    TextView tvLinkRegistarse;
    @BindView(R.id.tvLinkRecuperar)
    TextView tvLinkRecuperar;
    @BindView(R.id.btnWifiLogin)
    ImageView btnWifiLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        this.login = this;
        // With demo mode off, actionLogin calls the service once validation passes.
        SessionApp.Instance().setDemo(false);

        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                // Runs login when the action id equals either listed value, IME_NULL being what
                // the Enter key sends. Returning true consumes the action so the keyboard takes no
                // default step.
                if (id == R.id.edtUsuario || id == EditorInfo.IME_NULL) {
                    actionLogin();
                    return true;
                }
                return false;
            }
        });

        registrarGCM();
        // Checked once at creation; network changes made outside this screen are not reflected
        // until the activity is recreated.
        conectadoWifiVen = Utils.isConnectingToWIFI(getApplicationContext(), getString(R.string.wifi_ssid));

        if (conectadoWifiVen)
            btnWifiLogin.setImageResource(R.drawable.ic_grl_wifi_on_white);

        if (btnWifiLogin != null) {
            btnWifiLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pregunta;
                    if (conectadoWifiVen)
                        pregunta = getString(R.string.question_wifi_off);
                    else
                        pregunta = getString(R.string.question_wifi_on);

                    String textoBoton = conectadoWifiVen ? getString(R.string.disconnect) : getString(R.string.connect);
                    new MessagesUtils(LoginActivity.login, getString(R.string.title_wifi), pregunta, R.mipmap.ic_launcher, null, textoBoton, getString(R.string.cancel)) {
                        @Override
                        public void onClickPositive(DialogInterface dialog) {
                            boolean accion = true;
                            try {
                                // accion is true to connect and false to disconnect, based on the
                                // state before the call. The flag and icon flip only when
                                // connectWifi reports success.
                                if (conectadoWifiVen) accion = false;
                                if (Utils.connectWifi(getApplicationContext(), getString(R.string.wifi_ssid), getString(R.string.wifi_pass), accion)) {
                                    if (conectadoWifiVen) {
                                        MessagesUtils.toastLong(getApplicationContext(), getString(R.string.wifi_success_off));
                                        btnWifiLogin.setImageResource(R.drawable.ic_grl_wifi_off_white);
                                        conectadoWifiVen = false;
                                    } else {
                                        MessagesUtils.toastLong(getApplicationContext(), getString(R.string.wifi_success_on));
                                        btnWifiLogin.setImageResource(R.drawable.ic_grl_wifi_on_white);
                                        conectadoWifiVen = true;
                                    }
                                } else {
                                    MessagesUtils.toastLong(getApplicationContext(), getString(R.string.wifi_failure));
                                }
                            } catch (Exception e) {
                                // Any exception from the Wi-Fi change is logged and leaves the
                                // flag and icon unchanged.
                                e.printStackTrace();
                                Log.e(getClass().getSimpleName(), String.valueOf(e.getLocalizedMessage()));
                            }
                        }
                    };
                }
            });
        }
    }
    private void registrarGCM() {
        // Logs whether the token reached the server, read from the SENT_TOKEN_TO_SERVER flag in
        // default preferences; the flag counts as false when unset.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean sentToken = PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
                if (sentToken) {
                    Log.d(TAG, getString(R.string.gcm_send_message));
                } else {
                    Log.d(TAG, getString(R.string.token_error_message));
                }
            }
        };


        // Check device for Play Services APK. If check succeeds, proceed with GCM registration.
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

    }

    /**
     * Returns true only when Play Services reports SUCCESS. A user-resolvable error shows the
     * platform dialog. Any other error logs and finishes the activity, closing login on
     * unsupported devices. Both failure paths return false, so GCM registration is skipped.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, getString(R.string.dispositivo_no_soportado));
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Single handler for the three click-bound views; the generated binder calls it through
     * debounced listeners.
     */
    @OnClick({R.id.btnLogin, R.id.tvLinkRegistarse, R.id.tvLinkRecuperar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                this.actionLogin();
                break;
            case R.id.tvLinkRegistarse:
                Intent intent = new Intent(this, RegistrarActivity.class);
                startActivity(intent);
                break;
            case R.id.tvLinkRecuperar:
                Intent recuperarActivity = new Intent(this, RecuperarActivity.class);
                startActivity(recuperarActivity);
                break;
            default:
        }
    }


    /**
     * validarLogin returns true when a check failed, so the request runs only when every check
     * passed and demo mode is off.
     */
    private void actionLogin() {
        if (!validarLogin()) {
            if (!SessionApp.Instance().isDemo()) {
                callLogin(edtUsuario.getText().toString(), edtPassword.getText().toString());
            }
        }
    }

    /**
     * Returns true when any field fails. Each check receives the focusView from the previous one,
     * and cancel is OR-accumulated, so one failure keeps the result true. For example, an empty
     * user with password "abcd" already yields true after the first check.
     */
    private boolean validarLogin() {
        boolean cancel = false;
        View focusView = null;
        //Se limpian los campos
        ValidationUtils.cleanValidation(edtUsuario);
        ValidationUtils.cleanValidation(edtPassword);

        //se procede a validar la data ingresada con las reglas establecidas.

        focusView = ValidationUtils.emptyValidation(edtUsuario, focusView);
        cancel = cancel || (focusView != null);

        focusView = ValidationUtils.emptyValidation(edtPassword, focusView);
        cancel = cancel || (focusView != null);

        // Length rule on the password with bound 4, applied after its empty check.
        focusView = ValidationUtils.sizeValidation(edtPassword, 4, focusView);
        cancel = cancel || (focusView != null);

        return cancel;
    }

    /**
     * Consume el servicio de login con las credenciales del usuario y,
     * si son válidas, guarda el usuario y abre la pantalla principal.
     *
     * @param _usuario
     * @param _password
     */
    private void callLogin(String _usuario, String _password) {
        Certificado certificado = new Certificado();
        // Certificado builds the service proxy for SeguridadInterface. The request below carries
        // op "login" and the two credentials as params.
        SeguridadInterface seguridadService = certificado.getInterface(this, SeguridadInterface.class);
        WSRequest request = new WSRequest();
        request.setOp("login");
        Map<String, String> params = new HashMap<String, String>();
        params.put("usuario", _usuario);
        params.put("password", _password);
        request.setParams(params);
        // The progress dialog opens before enqueue and is closed in every callback branch.
        MessagesUtils.launchProgressDiaglog(LoginActivity.login);
        Call<WSResponse> respuestaWS = seguridadService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // verifyTrx inspects the raw response before its body is read.
                TransactionUtils.verifyTrx(getApplicationContext(), response);
                MessagesUtils.closeProgressDialog(LoginActivity.login);
                // Retrofit returns a null body for a non-success HTTP code; that case is reported
                // as a connection error.
                WSResponse responseObject = response.body();
                if (responseObject != null) {
                    String strStatus = responseObject.getStrStatus();
                    int total = responseObject.getTotal();
                    // Success needs the trimmed status to equal PROCESS_SUCCESS and a total of at
                    // least one record. A success status with total 0 falls through to the
                    // credential message.
                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                        Gson gson = new Gson();
                        // Registros is serialized again with Gson and parsed as Usuario[]; only
                        // the first user, index 0, is used after this.
                        List<Usuario> registros = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Usuario[].class);
                        Intent intent = new Intent(LoginActivity.login, HomeActivity.class);
                        // The user name is stored under KEY_USER in the NAME_PREFERENCES file
                        // before the session and database are updated.
                        SharedPreferencesManager.setValor(getApplicationContext(), PreferenciasEnum.NAME_PREFERENCES.getValor(), registros.get(0).getUsuario(), PreferenciasEnum.KEY_USER.getValor());
                        // The session user is set first: a database failure is only logged, and
                        // HomeActivity opens with the user, who is then not remembered.
                        try {
                            SessionApp.Instance().setUsuario(registros.get(0));
                            SessionApp.Instance().getPersonaDao().create(registros.get(0));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // finish takes login off the back stack, so Back from HomeActivity does
                        // not return here.
                        startActivity(intent);
                        finish();
                    } else {
                        MessagesUtils.closeProgressDialog(LoginActivity.login);
                        MessagesUtils.toastShort(getApplicationContext(), getResources().getString(R.string.registration_message));
                        edtPassword.requestFocus();
                    }
                } else {
                    MessagesUtils.closeProgressDialog(LoginActivity.login);
                    MessagesUtils.toastShort(getApplicationContext(), getResources().getString(R.string.error_internet_conection));
                }


            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                MessagesUtils.closeProgressDialog(LoginActivity.login);
                // Covers network and conversion failures: the call is canceled and a connection
                // error toast is shown.
                call.cancel();
                MessagesUtils.toastShort(getApplicationContext(), getString(R.string.error_internet_conection));
            }
        });

    }

}
