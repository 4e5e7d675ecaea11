/*
 * Exercises the profile reached from the drawer: its personal data tab, characteristics tab,
 * password tab and QR tab. openProfile opens the screen and waits until the user's data is shown
 * before a test acts. Each change is checked on screen and then on the server through the same
 * interfaces the app uses. The last two tests point the session's base URL elsewhere to make
 * requests fail or answer without a body, then restore it. In those failing cases they check that
 * leaving the screen or a tab before the reply causes no crash.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.app.AlertDialog;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ec.telconet.expoguayaquil.ven.AppDriver;
import ec.telconet.expoguayaquil.ven.AppTest;
import ec.telconet.expoguayaquil.ven.LoginActivity;
import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.fragments.ProfileCaracteristicaFragment;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.interfaces.SeguridadInterface;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The drawer's profile: personal data, characteristics, password and QR tabs. */
public class ProfileTest extends AppTest {

    @Test
    public void perfilMuestraDatosCaracteristicasYQr() throws Exception {
        // openProfile waits until the user name is shown, so the data checked below has loaded.
        ProfileActivity profile = openProfile(AppDriver.login());
        assertEquals("Mi Perfil", ((CollapsingToolbarLayout) profile.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        // The profile has four tabs: data, characteristics, password and QR.
        assertEquals(4, ((ViewPager) profile.findViewById(R.id.pager_profile)).getAdapter().getCount());
        assertTrue(Host.texts(profile.findViewById(R.id.linear_container)).containsAll(List.of(AppDriver.USER,
                "Ana", "Prueba", "0912345678", "FEMENINO", "0991234567", "15/04/1990")));
        // the person's characteristics without the contact data (CELL, EMAIL)
        assertEquals(List.of("Twitter: @anaprueba"), filas(profile.findViewById(R.id.recyclerView)));

        // Tab 3 is the QR tab.
        AppDriver.pagina(profile.findViewById(R.id.pager_profile), 3);
        ImageView qr = profile.findViewById(R.id.iv_qr_fragment);
        // The QR image is set after the tab opens, so the test waits for it.
        Host.waitFor(() -> qr.getDrawable() != null);
    }

    @Test
    public void editarDatosValidaYGuarda() throws Exception {
        // A new user has no birth date and no gender, so the two toasts below are expected.
        ProfileActivity profile = openProfile(AppDriver.loginNewUser());
        AppDriver.tocar(profile.findViewById(R.id.btn_profile_edit));
        EditText nombre = profile.findViewById(R.id.edt_name), apellido = profile.findViewById(R.id.edt_last_name),
                cedula = profile.findViewById(R.id.edt_identificacion);
        // The name, surname and ID number are all left empty; the ID number is empty for a new
        // user.
        nombre.setText("");
        apellido.setText("");
        AppDriver.tocar(profile.findViewById(R.id.btn_profile_save));
        assertEquals("Valor requerido", AppDriver.error(profile, R.id.edt_name));
        assertEquals("Valor requerido", AppDriver.error(profile, R.id.edt_last_name));
        assertEquals("Valor requerido", AppDriver.error(profile, R.id.edt_identificacion));
        assertTrue(ShadowToast.showedToast("Debe escoger una fecha de nacimiento válida"));
        assertTrue(ShadowToast.showedToast("Debe Seleccionar un Género"));

        nombre.setText("Pedro");
        apellido.setText("Salas");
        cedula.setText("0911111111");
        ((Spinner) profile.findViewById(R.id.edt_genero)).setSelection(1);
        AppDriver.tocar(profile.findViewById(R.id.edt_fe_nacimiento));
        DatePickerDialog picker = (DatePickerDialog) profile.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month argument is zero-based, so 5 shows as 06 once confirmed.
        picker.onDayOfMonthSelected(1995, 5, 20);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        assertEquals("20/06/1995", AppDriver.texto(profile, R.id.txt_fe_nacimiento));
        AppDriver.tocar(profile.findViewById(R.id.btn_profile_save));
        AppDriver.toast(profile.getString(R.string.success_save));
        // The edit button shows again, so the form has left edit mode after the save.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_profile_edit).getVisibility());
        // The toolbar title becomes the name and the surname joined by a space.
        assertEquals("Pedro Salas", ((CollapsingToolbarLayout) profile.findViewById(R.id.collapsing_toolbar)).getTitle().toString());

        Map<?, ?> guardado = (Map<?, ?>) AppDriver.call(PersonaInterface.class, "consultarPersona", "idPersona", AppDriver.idUsuario())
                .getRegistros().get(0);
        // The server stores the birth date with a time of midnight in yyyy-MM-dd HH:mm:ss form.
        assertEquals(List.of("Pedro", "Salas", "0911111111", "MASCULINO", "1995-06-20 00:00:00"), List.of(guardado.get("nombres"),
                guardado.get("apellidos"), guardado.get("identificacion"), guardado.get("genero"), guardado.get("feNacimiento")));
    }

    @Test
    public void caracteristicasSeAgreganEditanYBorranEnElServidor() throws Exception {
        ProfileActivity profile = openProfile(AppDriver.loginNewUser());
        RecyclerView lista = profile.findViewById(R.id.recyclerView);
        // The catalogue of characteristic types must be loaded before the add dialog can offer
        // them.
        Host.waitFor(() -> ProfileCaracteristicaFragment.listCaracteristicaGeneral != null);
        agregar(profile, "WEB", "https://pedro.example");
        agregar(profile, "FACEBOOK", "pedro.salas");
        Host.waitFor(() -> filas(lista).size() == 2);
        // Codes are shown by their names, "WEB" as "Sitio web", and rows keep the order they were
        // added in.
        assertEquals(List.of("Sitio web: https://pedro.example", "Facebook: pedro.salas"), filas(lista));

        lista.getChildAt(0).findViewById(R.id.btn_caracteristica_edit).performClick();
        // Lets queued work run, so the dialog's save button is wired before it is clicked.
        Host.waitFor(() -> true);  // the dialog wires its save button once shown
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("https://pedro.example", ((EditText) dialogo.findViewById(R.id.edtCaracteristicaValor)).getText().toString());
        ((EditText) dialogo.findViewById(R.id.edtCaracteristicaValor)).setText("https://salas.example");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> filas(lista).contains("Sitio web: https://salas.example"));

        // Child 1 is the "Facebook" row.
        lista.getChildAt(1).findViewById(R.id.btn_caracteristica_delete).performClick();
        AppDriver.confirmar(profile.getString(R.string.question_delete_caracteristica));
        Host.waitFor(() -> filas(lista).size() == 1);
        assertEquals(List.of("Sitio web: https://salas.example"), filas(lista));
        List<?> servidor = AppDriver.call(PersonaInterface.class, "consultarCaracteristicas",
                "idPersona", AppDriver.idUsuario()).getRegistros();
        assertEquals(1, servidor.size());
        // The server keeps only the edited web address.
        assertEquals("https://salas.example", ((Map<?, ?>) servidor.get(0)).get("valor"));

        // Deleting the last row leaves the list empty.
        lista.getChildAt(0).findViewById(R.id.btn_caracteristica_delete).performClick();
        AppDriver.confirmar(profile.getString(R.string.question_delete_caracteristica));
        Host.waitFor(() -> filas(lista).isEmpty());
    }

    @Test
    public void contrasenaNuevaSirveParaEntrar() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        // The user name is read before logging out, for the new login below.
        String usuario = SessionApp.Instance().getUsuario().getUsuario();
        ProfileActivity profile = openProfile(home);
        // Tab 2 is the password tab.
        AppDriver.pagina(profile.findViewById(R.id.pager_profile), 2);
        EditText clave = profile.findViewById(R.id.edt_password), confirmacion = profile.findViewById(R.id.edt_password_conf);
        clave.setText("otraClave99");
        // The confirmation differs, so the save must not report success.
        confirmacion.setText("otraClave98");
        AppDriver.tocar(profile.findViewById(R.id.btn_password_save));
        assertFalse(ShadowToast.showedToast(profile.getString(R.string.success_save)));

        confirmacion.setText("otraClave99");
        AppDriver.tocar(profile.findViewById(R.id.btn_password_save));
        AppDriver.toast(profile.getString(R.string.success_save));
        // The password field is cleared after a successful save.
        assertEquals("", clave.getText().toString());
        assertNotEquals("100", AppDriver.call(SeguridadInterface.class, "login", "usuario", usuario,
                "password", AppDriver.PASSWORD).getStrStatus());

        // Logging out from the drawer asks for confirmation first.
        home.navView.getMenu().performIdentifierAction(R.id.menu_lateral_exit, 0);
        AppDriver.confirmar(home.getString(R.string.question_close_session));
        // After logout the app starts at the login screen.
        LoginActivity login = (LoginActivity) Host.startApp();
        AppDriver.loginOn(login, usuario, "otraClave99");
        assertEquals(usuario, SessionApp.Instance().getUsuario().getUsuario());
    }

    @Test
    public void contrasenaSinRedCierraLaEsperaYSalirAntesDeLaRespuestaNoFalla() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        home.navView.getMenu().performIdentifierAction(R.id.menu_lateral_profile, 0);
        // Building the screen through a controller lets the test destroy it later, before the
        // reply arrives.
        ActivityController<ProfileActivity> pantalla = Robolectric.buildActivity(ProfileActivity.class,
                AppDriver.iniciada(ProfileActivity.class)).setup();
        ProfileActivity profile = pantalla.get();
        Host.waitFor(() -> ((TextView) profile.findViewById(R.id.txt_usuario)).length() > 0);
        AppDriver.pagina(profile.findViewById(R.id.pager_profile), 2);
        ((EditText) profile.findViewById(R.id.edt_password)).setText("otraClave99");
        ((EditText) profile.findViewById(R.id.edt_password_conf)).setText("otraClave99");
        // sinRed returns the base URL it replaced, so the test can restore it below.
        String url = AppDriver.sinRed();
        AppDriver.tocar(profile.findViewById(R.id.btn_password_save));
        AppDriver.toast(profile.getString(R.string.error_save));
        // The waiting dialog closes when the save fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SessionApp.Instance().setBaseUrl(url);
        // This save goes to the restored server, but the screen is destroyed before the reply.
        profile.findViewById(R.id.btn_password_save).performClick();
        pantalla.pause().stop().destroy();  // the user leaves before the reply
        // Lets the late reply run against the destroyed screen; the test passes when that causes
        // no crash.
        Host.waitFor(() -> true);
    }

    @Test
    public void sinRedSinCuerpoOAlDejarLaPestanaAntesDeLaRespuestaNoFalla() throws Exception {
        HomeActivity home = AppDriver.login();
        String servidor = SessionApp.Instance().getBaseUrl();
        // Clearing the static catalogue also makes openProfile's wait in other tests meaningful.
        ProfileCaracteristicaFragment.listCaracteristicaGeneral = null;  // a new process has no catalogue yet
        AppDriver.sinRed();
        home.navView.getMenu().performIdentifierAction(R.id.menu_lateral_profile, 0);
        ProfileActivity profile = AppDriver.abrir(ProfileActivity.class);
        // Without a network, loading the profile shows the connection error.
        AppDriver.toast(profile.getString(R.string.error_internet_conection));
        // No waiting indicator is left up after the failure.
        assertFalse(AppDriver.esperando());
        AppDriver.tocar(profile.findViewById(R.id.btn_caracteristicas_add));  // no catalogue: nothing to choose from

        // the first two tabs are shown and left (a jump to the last one) before their requests
        // fail, then before they answer
        ViewPager pager = profile.findViewById(R.id.pager_profile);
        pager.setCurrentItem(3, false);
        Host.waitFor(() -> true);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(3, false);
        Host.waitFor(() -> true);
        // With the server restored, the next visits get answers instead of failures.
        SessionApp.Instance().setBaseUrl(servidor);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(3, false);
        Host.waitFor(() -> true);

        pager.setCurrentItem(0, false);
        // Back on the data tab with the server working, the save below goes out before the tab is
        // left.
        Host.waitFor(() -> true);
        AppDriver.tocar(profile.findViewById(R.id.btn_profile_edit));
        profile.findViewById(R.id.btn_profile_save).performClick();
        pager.setCurrentItem(3, false);  // left before the save answers
        Host.waitFor(() -> true);
        // Leaving the tab does not leave a waiting indicator up.
        assertFalse(AppDriver.esperando());

        // answers without a body: saving the data, adding and deleting a characteristic, loading the data
        pager.setCurrentItem(0, false);
        Host.waitFor(() -> true);
        // From here every request gets a 204 answer with an empty body.
        SessionApp.Instance().setBaseUrl(AppDriver.servidor(204, ""));
        AppDriver.tocar(profile.findViewById(R.id.btn_profile_edit));
        AppDriver.tocar(profile.findViewById(R.id.btn_profile_save));
        // An empty answer to the save is reported as a failed save.
        AppDriver.toast(profile.getString(R.string.error_save));
        agregar(profile, "WEB", "https://ana.example");
        RecyclerView lista = profile.findViewById(R.id.recyclerView);
        lista.getChildAt(0).findViewById(R.id.btn_caracteristica_delete).performClick();
        AppDriver.confirmar(profile.getString(R.string.question_delete_caracteristica));
        // Neither the add nor the delete changed the list, which still holds only the loaded
        // characteristic.
        assertEquals(List.of("Twitter: @anaprueba"), filas(lista));
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        // Switching tabs reloads the data from the empty answer without failing.
        Host.waitFor(() -> true);
    }

    /**
     * Opens the profile from the drawer, takes the screen the app started, and waits for its user
     * name.
     */
    private static ProfileActivity openProfile(HomeActivity home) throws Exception {
        home.navView.getMenu().performIdentifierAction(R.id.menu_lateral_profile, 0);
        ProfileActivity profile = AppDriver.abrir(ProfileActivity.class);
        Host.waitFor(() -> ((TextView) profile.findViewById(R.id.txt_usuario)).length() > 0);
        return profile;
    }

    /** The rows of the characteristics list: "name: value". */
    private static List<String> filas(RecyclerView lista) {
        // Only rows the RecyclerView has laid out are children, so this reads the visible rows.
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            // Each row becomes "name: value", the form the tests compare against.
            filas.add(((TextView) fila.findViewById(R.id.tv_caracteristica_nombre)).getText() + ": "
                    + ((TextView) fila.findViewById(R.id.tv_caracteristica_valor)).getText());
        }
        return filas;
    }

    /**
     * Opens the add dialog, picks the type by its catalogue code, types the value and saves.
     */
    private static void agregar(ProfileActivity profile, String codigo, String valor) {
        AppDriver.tocar(profile.findViewById(R.id.btn_caracteristicas_add));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        Spinner tipos = dialogo.findViewById(R.id.spnCaracteristica);
        List<String> codigos = new ArrayList<>();
        // Collects the codes in adapter order, so a code's index is its spinner position; the code
        // must be in the catalogue.
        for (int i = 0; i < tipos.getAdapter().getCount(); i++) {
            codigos.add(((Caracteristica) tipos.getAdapter().getItem(i)).getCodigo());
        }
        tipos.setSelection(codigos.indexOf(codigo));
        ((EditText) dialogo.findViewById(R.id.edtCaracteristicaValor)).setText(valor);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the save's work run before the caller checks the list.
        Host.waitFor(() -> true);
    }

}
