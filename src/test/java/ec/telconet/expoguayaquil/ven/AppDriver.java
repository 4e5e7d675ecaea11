package ec.telconet.expoguayaquil.ven;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import venhost.Host;

/** Drives the app through its own screens, as a user does, for the job tests. */
public final class AppDriver {
    public static final String USER = "test@example.com";
    public static final String PASSWORD = "12345678";

    private AppDriver() {
    }

    /** Starts the app, types the credentials on the login screen and waits for the home screen. */
    public static HomeActivity login(String user, String password) throws Exception {
        Activity login = Host.startApp();
        ((EditText) login.findViewById(R.id.edtUsuario)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        final Intent[] home = new Intent[1];
        Host.waitFor(() -> (home[0] = Host.nextStarted()) != null);
        HomeActivity activity = (HomeActivity) Host.launch(home[0]);
        return activity;
    }

    public static HomeActivity login() throws Exception {
        return login(USER, PASSWORD);
    }
}
