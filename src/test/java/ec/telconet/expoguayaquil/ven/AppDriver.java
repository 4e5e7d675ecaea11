package ec.telconet.expoguayaquil.ven;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.interfaces.SeguridadInterface;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import retrofit2.Call;
import venhost.Host;

/** Drives the app through its own screens, as a user does, for the job tests. */
public final class AppDriver {
    /** The seed user of stubs/data/seed.json. */
    public static final String USER = "test@example.com";
    public static final String PASSWORD = "12345678";

    private AppDriver() {
    }

    /** Starts the app and logs in on its login screen; returns the home screen. */
    public static HomeActivity login(String user, String password) throws Exception {
        return loginOn(Host.startApp(), user, password);
    }

    public static HomeActivity login() throws Exception {
        return login(USER, PASSWORD);
    }

    /** Starts the app, registers a new user on the server and logs in with it. */
    public static HomeActivity loginNewUser() throws Exception {
        Activity login = Host.startApp();
        String user = "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        WSResponse reply = call(SeguridadInterface.class, "registrarUsuario", "strNombres", "Nuevo",
                "strApellidos", "Usuario", "strEmail", user, "strUsuario", user, "strPassword", PASSWORD);
        if (!"100".equals(reply.getStrStatus())) {
            throw new AssertionError(reply.getStrMessageStatus());
        }
        return loginOn(login, user, PASSWORD);
    }

    /** Types the credentials on the login screen, taps the login button and opens the home screen. */
    public static HomeActivity loginOn(Activity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edtUsuario)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        final Intent[] home = new Intent[1];
        Host.waitFor(() -> (home[0] = Host.nextStarted()) != null);
        return (HomeActivity) Host.launch(home[0]);
    }

    /**
     * Calls an operation of the backend through the app's own service interface, synchronously
     * (for setting up data): call(EventoInterface.class, "guardarPersonaEvento", "key", "value", ...).
     */
    @SuppressWarnings("unchecked")
    public static WSResponse call(Class<?> service, String op, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        WSRequest request = new WSRequest();
        request.setOp(op);
        request.setParams(params);
        Object client = new Certificado().getInterface(SessionApp.Instance(), service);
        Call<WSResponse> call = (Call<WSResponse>) service.getMethod("procesar", WSRequest.class).invoke(client, request);
        retrofit2.Response<WSResponse> response = call.execute();
        return response.body() != null ? response.body()
                : new com.google.gson.Gson().fromJson(response.errorBody().string(), WSResponse.class);
    }
}
