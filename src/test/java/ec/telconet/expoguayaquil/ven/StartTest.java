/*
 * Starts the app from its launcher with no remembered user and checks that the login screen comes
 * up, showing its sign-up text.
 */
package ec.telconet.expoguayaquil.ven;

import android.app.Activity;

import org.junit.Test;

import venhost.Host;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsSplashThenLoginWhenNoUserIsRemembered() throws Exception {
        Activity screen = Host.startApp();
        assertTrue(screen instanceof LoginActivity);
        assertTrue(Host.texts(screen.getWindow().getDecorView()).contains("Registrarse"));
    }
}
