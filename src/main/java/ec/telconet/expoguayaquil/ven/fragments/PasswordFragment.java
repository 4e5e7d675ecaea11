/*
 * Lets the signed-in user set a new password. onCreateView inflates the layout, binds the views
 * and wires the save button. A click checks that both inputs match, then sends an
 * "actualizarPersona" request through Retrofit carrying the session user's id and name. A progress
 * dialog stays open while the request runs, and the outcome is shown as a toast. HomeActivity.home
 * is the static context for the dialog, the toasts and the service, and SessionApp supplies the
 * user, so both must be set before the button is pressed.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.ShowHidePasswordEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordFragment extends Fragment {

    @BindView(R.id.btn_password_save)
    ImageView btnPasswordSave;

    @BindView(R.id.edt_password)
    ShowHidePasswordEditText edtPassword;

    @BindView(R.id.edt_password_conf)
    ShowHidePasswordEditText edtPasswordConf;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Filled from the first record of a successful update response.
     */
    Persona objPersona = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_edit_password, container, false);


        // Binding must come before setContenido, because the listener is attached to
        // btnPasswordSave, which is null until bound.
        unbinder = ButterKnife.bind(this, rootView);
        setContenido();
        return rootView;
    }

    private void setContenido() {

        btnPasswordSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validarPassword())
                    callActualizarPassword();
            }
        });

    }

    /**
     * Returns true only when both inputs are non-empty and identical. For example "abc"/"abc"
     * gives true, "abc"/"abd" gives false and ""/"" gives false. Nothing is trimmed, so a single
     * space counts as a valid password.
     */
    public boolean validarPassword() {
        boolean done = false;
        String pass = edtPassword.getText().toString();
        String passConf = edtPasswordConf.getText().toString();
        if (!pass.isEmpty() && !passConf.isEmpty()) {
            if (pass.equals(passConf)) {
                done = true;
            }
        }
        return done;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; a second unbind on the same unbinder throws.
        unbinder.unbind();
    }

    public void callActualizarPassword() {
        Certificado certificado = new Certificado();
        PersonaInterface personaService = certificado.getInterface(HomeActivity.home, PersonaInterface.class);
        Map<String, String> params = new HashMap<>();
        // The id and user name come from the session user, and only the first input is sent, since
        // validarPassword already required both to be equal.
        params.put("intId", Long.toString(SessionApp.Instance().getUsuario().getId()));
        params.put("strPassword", edtPassword.getText().toString());
        params.put("strUsrCreacion", SessionApp.Instance().getUsuario().getUsuario());

        WSRequest request = new WSRequest();
        request.setOp("actualizarPersona");
        request.setParams(params);

        // The progress dialog opens before the call is queued. The first step of onResponse and of
        // onFailure closes it.
        MessagesUtils.launchProgressDiaglog(HomeActivity.home);
        Call<WSResponse> respuestaWS = personaService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {

                MessagesUtils.closeProgressDialog(HomeActivity.home);
                // The dialog is closed before this check, so it never stays open. Returning while
                // detached avoids getString and the cleared views, which both need the fragment
                // attached.
                if (!isAdded()) {
                    return;
                }

                // A failed HTTP response with an error body shows the server's strMessageStatus.
                // If the body is not JSON or lacks that key, the generic error_save toast is shown
                // instead.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    JSONObject jObjError = null;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.toastLong(HomeActivity.home, jObjError.getString("strMessageStatus"));
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));

                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_save));
                    }
                } else {
                    WSResponse responseObject = response.body();

                    boolean success = responseObject.getSuccess();
                    String strStatus = responseObject.getStrStatus();
                    String strMessageStatus = responseObject.getStrMessageStatus();
                    int total = responseObject.getTotal();

                    // Success needs the trimmed status to equal PROCESS_SUCCESS and at least one
                    // record. A matching status with total 0 still shows error_save.
                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                        Gson gson = new Gson();
                        // The records are serialized back to JSON and parsed as a Persona array,
                        // keeping the first element.
                        objPersona = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Persona[].class).get(0);

                        // Both inputs are emptied only after a confirmed save, so a failed attempt
                        // leaves the typed password for a retry.
                        edtPassword.setText("");
                        edtPasswordConf.setText("");

                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.success_save));
                    } else {
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_save));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                MessagesUtils.closeProgressDialog(HomeActivity.home);
                if (!isAdded()) {
                    return;
                }
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
                MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_save));
            }
        });

    }

}
