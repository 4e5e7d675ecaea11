/*
 * Robolectric tests for the login, register, recover-password and logout screens, driven through
 * the AppDriver and Host helpers. Each test starts the app or logs in, fills fields, taps views,
 * and matches dialogs and toasts by their text. It then checks what was left behind: the in-memory
 * SessionApp user, the "usuario" key in the "venPreferences" shared preferences, the persona rows,
 * and which activity comes next. Two helpers temporarily change the session's base URL or leave a
 * screen while its request is still running, and the first one restores the URL before it returns.
 */
package ec.telconet.expoguayaquil.ven;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.RecuperarActivity;
import ec.telconet.expoguayaquil.ven.activities.RegistrarActivity;
import ec.telconet.expoguayaquil.ven.interfaces.SeguridadInterface;
import ec.telconet.expoguayaquil.ven.model.Usuario;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, remembered user, register, recover password, log out, event Wi-Fi on the login screen. */
public class LoginTest extends AppTest {

    /** ButterKnife's click debouncer is static: a click left pending by an earlier test would swallow the next one. */
    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        // AppDriver.login logs in as AppDriver.USER and returns the HomeActivity reached.
        HomeActivity home = AppDriver.login();
        // A login writes the user to three places: the in-memory session, the stored preference
        // and exactly one persona row with that usuario.
        assertEquals(AppDriver.USER, SessionApp.Instance().getUsuario().getUsuario());
        assertEquals(AppDriver.USER, storedUser(home));
        assertEquals(1, SessionApp.Instance().getPersonaDao().queryForEq("usuario", AppDriver.USER).size());
        // The logged-in user has id 1 (the next test asserts this), so a Usuario with only id 2
        // set must not compare equal to it.
        Usuario otro = new Usuario();
        otro.setId(2);
        assertNotEquals(otro, SessionApp.Instance().getUsuario());
    }

    @Test
    public void rememberedUserGoesStraightToHome() throws Exception {
        AppDriver.login();
        SessionApp.Instance().setUsuario(null);  // as a new process has it
        // The user remembered in preferences and its local persona row are both present, so a
        // fresh start skips login and reloads the session user with id 1.
        Activity next = Host.startApp();
        assertTrue(next instanceof HomeActivity);
        assertEquals(AppDriver.USER, SessionApp.Instance().getUsuario().getUsuario());
        assertEquals(1, SessionApp.Instance().getUsuario().getId());

        SessionApp.Instance().cleanPersona();  // the user is remembered, but its local record is gone
        // Without the local record, a start falls back to LoginActivity even though the preference
        // still holds the user name.
        assertTrue(Host.startApp() instanceof LoginActivity);
    }

    @Test
    public void loginScreenRejectsBadInputWrongCredentialsAndNoNetwork() throws Exception {
        Activity login = Host.startApp();
        // Empty fields mark both the user and the password as required.
        AppDriver.submitLogin(login, "", "");
        assertEquals("Valor requerido", AppDriver.error(login, R.id.edtUsuario));
        assertEquals("Valor requerido", AppDriver.error(login, R.id.edtPassword));
        // A three-character password passes the user check but fails the four-character minimum.
        AppDriver.submitLogin(login, AppDriver.USER, "123");
        assertNull(AppDriver.error(login, R.id.edtUsuario));
        assertEquals("4 caracteres minimo", AppDriver.error(login, R.id.edtPassword));
        // No ProgressDialog means validation stopped before any request was made.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);  // nothing was sent

        // A wrong password does reach the server, and the app answers with the
        // registration_message toast.
        AppDriver.submitLogin(login, AppDriver.USER, "wrong-password");
        AppDriver.toast(login.getString(R.string.registration_message));

        // Cuts the network; the helper returns the previous server URL, which this test does not
        // need.
        AppDriver.sinRed();
        AppDriver.submitLogin(login, AppDriver.USER, AppDriver.PASSWORD);
        AppDriver.toast(login.getString(R.string.error_internet_conection));
        // Correct credentials with no network give the connection-error toast, start no activity
        // and store no user.
        assertNull(Host.nextStarted());
        assertNull(storedUser(login));
    }

    @Test
    public void wifiButtonTogglesTheEventWifi() throws Exception {
        Activity login = Host.startApp();
        ImageView button = login.findViewById(R.id.btnWifiLogin);
        // The icon is compared by the resource id its drawable was created from.
        assertEquals(R.drawable.ic_grl_wifi_off_white, icon(button));
        button.performClick();
        // Confirming the switch-on question shows the success toast and turns the icon to wifi-on.
        AppDriver.confirmar(login.getString(R.string.question_wifi_on));
        AppDriver.toast(login.getString(R.string.wifi_success_on));
        assertEquals(R.drawable.ic_grl_wifi_on_white, icon(button));

        login = Host.startApp();  // the next start sees the device on the event's network
        button = login.findViewById(R.id.btnWifiLogin);
        assertEquals(R.drawable.ic_grl_wifi_on_white, icon(button));
        button.performClick();
        AppDriver.confirmar(login.getString(R.string.question_wifi_off));
        AppDriver.toast(login.getString(R.string.wifi_success_off));
        assertEquals(R.drawable.ic_grl_wifi_off_white, icon(button));
    }

    @Test
    public void registerANewUserWhoThenLogsIn() throws Exception {
        Activity login = Host.startApp();
        // The link starts RegistrarActivity, and AppDriver.abrir hands that screen to the test to
        // drive.
        AppDriver.tocar(login.findViewById(R.id.tvLinkRegistarse));
        Activity register = AppDriver.abrir(RegistrarActivity.class);
        String email = "nuevo.registro@example.com";
        // The values follow fillRegister's order: e-mail, first names, surname, mobile, password,
        // confirmation.
        fillRegister(register, email, "Ana", "Pérez", "0991234567", "clave1234", "clave1234");
        // A gender must be picked before saving, otherwise a dialog blocks the save (see the next
        // test).
        AppDriver.tocar(register.findViewById(R.id.img_female));
        AppDriver.tocar(register.findViewById(R.id.btnGuardar));
        // Confirming the success dialog finishes the register screen, which leads back to the
        // login screen.
        AppDriver.confirmar(register.getString(R.string.registration_message_success));
        assertTrue(register.isFinishing());

        // The registered e-mail is the login name, and loginOn logs in on the login screen that is
        // still open.
        HomeActivity home = AppDriver.loginOn(login, email, "clave1234");
        assertEquals("Ana", SessionApp.Instance().getUsuario().getNombres());
        // The gender is stored as the localized femenino string, not as a code.
        assertEquals(home.getString(R.string.femenino), SessionApp.Instance().getUsuario().getGenero());
    }

    @Test
    public void registerScreenChecksEveryFieldAndTheGender() throws Exception {
        Activity register = Host.launch(new Intent(Host.startApp(), RegistrarActivity.class));
        String email = "no.enviado@example.com";
        fillRegister(register, email, "Ana", "Pérez", "0991234567", "clave1234", "clave1234");
        AppDriver.tocar(register.findViewById(R.id.btnGuardar));
        // With no gender chosen, the no_selected_genero dialog is closed with its neutral button;
        // the e-mail carrying no error shows the field checks passed.
        AppDriver.dialogo(register.getString(R.string.no_selected_genero)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertNull(AppDriver.error(register, R.id.et_email_register));

        AppDriver.tocar(register.findViewById(R.id.img_male));
        // With every field empty, each of the six fields gets "Valor requerido".
        fillRegister(register, "", "", "", "", "", "");
        AppDriver.tocar(register.findViewById(R.id.btnGuardar));
        for (int id : new int[]{R.id.et_email_register, R.id.et_nombre_register, R.id.et_apellido_register,
                R.id.et_movil_register, R.id.et_password_register, R.id.et_conf_password_register}) {
            assertEquals("Valor requerido", AppDriver.error(register, id));
        }

        // A seven-character password fails the eight-character minimum, while a confirmation equal
        // to it gets no error.
        fillRegister(register, email, "Ana", "Pérez", "0991234567", "clave12", "clave12");
        AppDriver.tocar(register.findViewById(R.id.btnGuardar));
        assertEquals("8 caracteres minimo", AppDriver.error(register, R.id.et_password_register));
        assertNull(AppDriver.error(register, R.id.et_conf_password_register));

        // Passwords long enough but different mark only the confirmation field.
        fillRegister(register, email, "Ana", "Pérez", "0991234567", "clave1234", "clave1235");
        AppDriver.tocar(register.findViewById(R.id.btnGuardar));
        assertNull(AppDriver.error(register, R.id.et_password_register));
        assertEquals("Valor no coincide", AppDriver.error(register, R.id.et_conf_password_register));

        // none of these was sent: the server does not know the e-mail
        assertEquals("Correo no registrado", AppDriver.call(SeguridadInterface.class, "recuperarPassword",
                "strEmail", email).getStrMessageStatus());

        // An e-mail the server already knows brings the server's message in a dialog and keeps the
        // screen open.
        fillRegister(register, AppDriver.USER, "Ana", "Pérez", "0991234567", "clave1234", "clave1234");
        AppDriver.tocar(register.findViewById(R.id.btnGuardar));
        AppDriver.dialogo("El usuario ya existe");
        assertFalse(register.isFinishing());

        // Covers both the no-network toast and a server reply that is not a success.
        sinRedYSinExito(register, "Registro no disponible");
        // The fields are valid again, so leaving before the reply must not open a dialog on the
        // finished screen.
        fillRegister(register, "se.fue@example.com", "Ana", "Pérez", "0991234567", "clave1234", "clave1234");
        assertFalse(dialogoTrasSalir(register));
    }

    @Test
    public void recoverPasswordOfAKnownEmail() throws Exception {
        Activity login = Host.startApp();
        AppDriver.tocar(login.findViewById(R.id.tvLinkRecuperar));
        Activity recover = AppDriver.abrir(RecuperarActivity.class);
        ((EditText) recover.findViewById(R.id.et_email_recuperar)).setText(AppDriver.USER);
        // A known e-mail gets the success dialog, and confirming it finishes the screen.
        AppDriver.tocar(recover.findViewById(R.id.btnGuardar));
        AppDriver.confirmar(recover.getString(R.string.recovery_message_success));
        assertTrue(recover.isFinishing());
    }

    @Test
    public void recoverScreenRequiresAnEmailAndShowsTheServerError() throws Exception {
        Activity recover = Host.launch(new Intent(Host.startApp(), RecuperarActivity.class));
        // An empty e-mail is flagged as required before anything is sent.
        AppDriver.tocar(recover.findViewById(R.id.btnGuardar));
        assertEquals("Valor requerido", AppDriver.error(recover, R.id.et_email_recuperar));

        ((EditText) recover.findViewById(R.id.et_email_recuperar)).setText("nadie@example.com");
        // An unknown e-mail brings the server's message in a dialog and keeps the screen open.
        AppDriver.tocar(recover.findViewById(R.id.btnGuardar));
        AppDriver.dialogo("Correo no registrado");
        assertFalse(recover.isFinishing());

        sinRedYSinExito(recover, "Recuperación no disponible");
        ((EditText) recover.findViewById(R.id.et_email_recuperar)).setText(AppDriver.USER);
        assertFalse(dialogoTrasSalir(recover));
    }

    @Test
    public void logoutForgetsTheUserAndASecondLoginCanAddToMySchedule() throws Exception {
        HomeActivity home = AppDriver.login();
        // Fires the drawer's exit item as a tap on it would.
        home.navView.getMenu().performIdentifierAction(R.id.menu_lateral_exit, 0);
        AppDriver.confirmar(home.getString(R.string.question_close_session));
        // Logging out starts LoginActivity, finishes home, removes the stored user and deletes
        // every persona row.
        Intent next = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(storedUser(home));
        assertEquals(0, SessionApp.Instance().getPersonaDao().countOf());

        Activity login = Host.startApp();
        assertTrue(login instanceof LoginActivity);

        // logging in again in the same process: the session lists must work again
        home = AppDriver.loginOn(login, AppDriver.USER, AppDriver.PASSWORD);
        // Opens the SCHEDULE module of event 1.
        AppDriver.abrirModulo(home, 1, "SCHEDULE");
        ListView list = AppDriver.lista(home, R.id.lista_actividades);
        // Builds the view of row 1 straight from the adapter and taps its add button.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_agregar_actividad).performClick();
        AppDriver.toast("Actividad agregada a tu agenda");
        // The agenda entry under key 1L now holds exactly one activity.
        assertEquals(1, SessionApp.getMiAgenda().get(1L).size());
    }

    private static int icon(ImageView view) {
        // Robolectric records the resource id each drawable was inflated from, which is what the
        // icon checks compare.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Sets the six register fields in this fixed order, so values needs at least six entries;
     * fewer throws ArrayIndexOutOfBoundsException.
     */
    private static void fillRegister(Activity register, String... values) {
        int[] ids = {R.id.et_email_register, R.id.et_nombre_register, R.id.et_apellido_register,
                R.id.et_movil_register, R.id.et_password_register, R.id.et_conf_password_register};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) register.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * Guardar with no network shows the connection error; with a server whose normal reply is not a
     * success, its message. The app's server is put back after.
     */
    private static void sinRedYSinExito(Activity screen, String mensaje) throws Exception {
        // Keeps the URL that sinRed replaced so it can be restored at the end.
        String servidor = AppDriver.sinRed();
        AppDriver.tocar(screen.findViewById(R.id.btnGuardar));
        AppDriver.toast(screen.getString(R.string.error_internet_conection));
        // A stub server answers HTTP 200 with success false, so the app shows strMessageStatus,
        // the given mensaje, in a dialog.
        SessionApp.Instance().setBaseUrl(AppDriver.servidor(200,
                "{\"success\":false,\"strStatus\":\"001\",\"strMessageStatus\":\"" + mensaje + "\",\"total\":0}"));
        AppDriver.tocar(screen.findViewById(R.id.btnGuardar));
        AppDriver.dialogo(mensaje);
        SessionApp.Instance().setBaseUrl(servidor);
    }

    /** Taps Guardar and leaves the screen before the reply arrives; says whether a dialog opened after. */
    private static boolean dialogoTrasSalir(Activity screen) {
        // An always-true condition lets earlier work settle, so that any dialog it opens is
        // already counted in abiertos before the tap.
        Host.waitFor(() -> true);
        int abiertos = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.btnGuardar).performClick();
        // Leaving right after the tap means the reply arrives for a finishing screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        Host.waitFor(() -> true);
        // A rise in the shown-dialog count means the late reply opened a dialog after the screen
        // was left.
        return ShadowDialog.getShownDialogs().size() > abiertos;
    }

    private static String storedUser(Context context) {
        // Reads the private "venPreferences" file; the result is null when no user is stored.
        return context.getSharedPreferences("venPreferences", Context.MODE_PRIVATE).getString("usuario", null);
    }

}
