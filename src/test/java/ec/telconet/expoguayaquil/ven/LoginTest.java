package ec.telconet.expoguayaquil.ven;

import org.junit.Test;

import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.session.SessionApp;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

    @Test
    public void loginOpensHomeWithTheSessionUser() throws Exception {
        HomeActivity home = AppDriver.login();
        assertEquals(AppDriver.USER, SessionApp.Instance().getUsuario().getUsuario());
    }
}
