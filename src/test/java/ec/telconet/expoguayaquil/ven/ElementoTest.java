/*
 * Drives the detail activity for people and companies opened from the NETWORK, SPEAKERS and
 * SPONSORS modules, checking its title, tab count, info HTML, characteristic lists, QR image and
 * add/remove contact buttons. Small helpers read the tab count, wait for the INFO WebView's loaded
 * HTML, expand an expandable module list and click a group's first child, and ask the server for
 * the contact total. Contact changes are checked on the buttons' visibility and, for people, also
 * on that server total. Two tests cut the network partway through to exercise leaving a screen
 * before its request fails, and the last one calls SocialUtils directly and checks the intent
 * started for each social code.
 */
package ec.telconet.expoguayaquil.ven;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

import ec.telconet.expoguayaquil.ven.activities.ElementoActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.SocialUtils;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People (NETWORK, SPEAKERS), companies (SPONSORS) and their detail screen; social links. */
@Config(qualifiers = "h1000dp")
public class ElementoTest extends AppTest {

    /**
     * The tests expect three tabs for people and companies without a schedule, and four for a
     * speaker, who also gets a schedule tab.
     */
    private static int pestanas(ElementoActivity e) {
        return ((TabLayout) e.findViewById(R.id.tabLayout_elemento_info)).getTabCount();
    }

    /** The HTML the INFO page's WebView shows, once it shows one. */
    private static String info(ElementoActivity e) {
        // Both the view and its loaded data are waited for, because the page's view may not exist
        // yet and reading the last loaded data before any load gives null.
        Host.waitFor(() -> e.findViewById(R.id.id_tv_elemento_bio) != null
                && shadowOf((WebView) e.findViewById(R.id.id_tv_elemento_bio)).getLastLoadDataWithBaseURL() != null);
        return shadowOf((WebView) e.findViewById(R.id.id_tv_elemento_bio)).getLastLoadDataWithBaseURL().data;
    }

    /** Opens the group's only child of an expandable module list, as a tap on it does. */
    private static void pulsarHijo(HomeActivity home, int id, int grupos, int grupo) {
        // Waits until the list exists, has an adapter and reports exactly the expected number of
        // groups, so the expand and click below act on loaded data.
        Host.waitFor(() -> {
            ExpandableListView l = home.findViewById(id);
            return l != null && l.getExpandableListAdapter() != null && l.getExpandableListAdapter().getGroupCount() == grupos;
        });
        ExpandableListView l = home.findViewById(id);
        l.expandGroup(grupo);
        // The child view is built from the adapter and clicked at flat position grupo + 1, which
        // is the first child's position while the groups before it are collapsed: for grupo 0 the
        // group sits at 0 and its child at 1.
        l.performItemClick(l.getExpandableListAdapter().getChildView(grupo, 0, true, null, l), grupo + 1, 0);
    }

    private static int contactosEnServidor() throws Exception {
        // The NETWORK test uses this total to confirm that add and remove reached the server, not
        // only the buttons.
        return AppDriver.call(PersonaInterface.class, "consultarContacto", "idPersona", AppDriver.idUsuario()).getTotal();
    }

    @Test
    public void networkPersonAddAndRemoveContactButNotOnOwnPage() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        AppDriver.suscribir(1);
        AppDriver.abrirEvento(home, 1);
        // The module is first tapped and left through salirAntesDeRespuesta, then opened again, so
        // the list checked below comes from the second opening.
        AppDriver.salirAntesDeRespuesta(home, () -> AppDriver.tocarModulo(home, "NETWORK"));
        AppDriver.abrirModulo(home, 1, "NETWORK");
        ListView personas = AppDriver.lista(home, R.id.lv_persona_simple_list, 3);
        // Rows are compared as text joined with "|"; the third row has no subtitle and is the user
        // just logged in, which is why tapping it at the end opens the user's own page.
        assertEquals(Arrays.asList("Ana Prueba|Asistente de pruebas", "María Gómez|Diseñadora de producto", "Nuevo Usuario"),
                AppDriver.textos(personas));

        AppDriver.tocarFila(personas, 1);
        ElementoActivity maria = AppDriver.abrir(ElementoActivity.class);
        assertEquals("María Gómez", AppDriver.titulo(maria));
        assertEquals(3, pestanas(maria));   // info, characteristics, QR
        View agregar = maria.findViewById(R.id.btn_persona_add), quitar = maria.findViewById(R.id.btn_persona_less);
        assertEquals(View.GONE, quitar.getVisibility());
        agregar.performClick();
        // Adding goes through a request whose reply swaps the buttons, so the swap is awaited
        // before the server total is read.
        Host.waitFor(() -> quitar.getVisibility() == View.VISIBLE && agregar.getVisibility() == View.GONE);
        assertEquals(1, contactosEnServidor());

        quitar.performClick();
        // Removal asks for confirmation with the question_unlink_contact text, and that dialog is
        // answered before the buttons can swap back.
        AppDriver.confirmar(maria.getString(R.string.question_unlink_contact));
        Host.waitFor(() -> agregar.getVisibility() == View.VISIBLE && quitar.getVisibility() == View.GONE);
        assertEquals(0, contactosEnServidor());

        AppDriver.tocarFila(personas, 2);
        ElementoActivity propia = AppDriver.abrir(ElementoActivity.class);
        // On the user's own page both buttons are GONE, so a user cannot add or remove themselves
        // as a contact.
        assertEquals(View.GONE, propia.findViewById(R.id.btn_persona_add).getVisibility());
        assertEquals(View.GONE, propia.findViewById(R.id.btn_persona_less).getVisibility());
    }

    @Test
    public void salirDeUnaPersonaSinRedAntesDeLaFallaNoCierraLaApp() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        AppDriver.suscribir(1);
        AppDriver.abrirModulo(home, 1, "NETWORK");
        AppDriver.tocarFila(AppDriver.lista(home, R.id.lv_persona_simple_list), 1);
        Intent maria = AppDriver.iniciada(ElementoActivity.class);
        assertEquals(2, ((Persona) maria.getSerializableExtra("objPersona")).getId());  // with characteristics
        AppDriver.sinRed();
        AppDriver.salirAntesDeRespuesta(ElementoActivity.class, maria);  // left before the failure
    }

    @Test
    public void speakerShowsBioScheduleCharacteristicsAndQr() throws Exception {
        HomeActivity home = AppDriver.login();
        // Billing data is saved before the speaker is opened; later the characteristics page is
        // checked to still show two rows, so billing entries are kept out of that list.
        AppDriver.call(PersonaInterface.class, "guardarDatosFacturacion", "intIdPersona", "3",  // Carlos bought at a shop
                "jsonCaracteristicas", "[{\"strCodigo\":\"BILLING_IDENTIFICACION\",\"strValor\":\"0912345678\"}]");
        AppDriver.abrirModulo(home, 1, "SPEAKERS");
        // The speaker list has two groups; the first child of group 0 is the speaker opened here.
        pulsarHijo(home, R.id.lv_persona_list, 2, 0);
        ElementoActivity carlos = AppDriver.abrir(ElementoActivity.class);
        assertEquals("Carlos Ruiz", AppDriver.titulo(carlos));
        assertEquals(4, pestanas(carlos));   // info, schedule, characteristics, QR
        assertTrue(info(carlos).contains("Carlos investiga aprendizaje automático"));

        // The schedule tab's list is awaited at three rows, and its first row ends with the
        // session name and its time range.
        ListView horario = AppDriver.lista(carlos, R.id.id_lv_persona_list_presentation, 3);
        assertTrue(AppDriver.textos(horario).get(0).endsWith("Inauguración|09:00 - 10:00"));

        ViewPager pager = carlos.findViewById(R.id.pager_elemento_info);
        // Page 2 is the characteristics tab here, since a speaker's pages run info, schedule,
        // characteristics, QR.
        AppDriver.pagina(pager, 2);
        ListView caracteristicas = AppDriver.lista(carlos, R.id.lista_caracteristicas, 2);
        assertTrue(AppDriver.textos(caracteristicas).get(0).endsWith("Sitio web|carlos.example"));

        AppDriver.pagina(pager, 3);
        // Waits until the QR page's view exists and holds a drawable, as the pager may not have
        // built that page yet.
        Host.waitFor(() -> carlos.findViewById(R.id.iv_qr_fragment) != null
                && ((ImageView) carlos.findViewById(R.id.iv_qr_fragment)).getDrawable() != null);

        AppDriver.pagina(pager, 2);  // back on the characteristics, still without his billing data
        assertEquals(2, caracteristicas.getAdapter().getCount());
        // the schedule is shown and left (a jump to the last tab) before its request fails
        AppDriver.sinRed();
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(3, false);  // the schedule's page is gone
        Host.waitFor(() -> true);
        // The round trip through page 1 repeats the show-and-leave of the schedule page with the
        // network still off; nothing is asserted, so the test passes as long as none of this
        // throws.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(3, false);
        Host.waitFor(() -> true);
    }

    @Test
    public void sponsorShowsInfoAndCharacteristicsWhoseActionOpensTheLink() throws Exception {
        HomeActivity home = AppDriver.login();
        AppDriver.abrirModulo(home, 1, "SPONSORS");
        pulsarHijo(home, R.id.lv_empresa_list, 1, 0);
        ElementoActivity empresa = AppDriver.abrir(ElementoActivity.class);
        assertEquals("TechCorp S.A.", AppDriver.titulo(empresa));
        assertEquals(3, pestanas(empresa));   // info, characteristics, QR
        assertTrue(info(empresa).contains("<p>Soluciones de software empresarial.</p>"));

        // For a company page 1 already holds the characteristics, as there is no schedule tab
        // before it.
        AppDriver.pagina(empresa.findViewById(R.id.pager_elemento_info), 1);
        ListView caracteristicas = AppDriver.lista(empresa, R.id.lista_caracteristicas, 3);
        assertTrue(AppDriver.textos(caracteristicas).get(2).endsWith("Facebook|techcorp"));
        // Tapping the third characteristic shows a dialog with its name and value; its positive
        // button starts an ACTION_VIEW intent whose address is built from the value.
        AppDriver.tocarFila(caracteristicas, 2);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Host.texts(dialogo.getWindow().getDecorView()).containsAll(Arrays.asList("Facebook", "techcorp")));
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent facebook = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/techcorp", facebook.getDataString());
    }

    @Test
    public void sponsorAddedToContactsShowsRemoveWhenOpenedAgainUntilRemoved() throws Exception {
        HomeActivity home = AppDriver.login();
        AppDriver.abrirModulo(home, 1, "SPONSORS");
        pulsarHijo(home, R.id.lv_empresa_list, 1, 0);
        ElementoActivity empresa = AppDriver.abrir(ElementoActivity.class);
        assertEquals(View.GONE, empresa.findViewById(R.id.btn_empresa_less).getVisibility());
        // Unlike the person flow, the add button is checked right after the click with no wait for
        // a reply.
        empresa.findViewById(R.id.btn_empresa_add).performClick();
        assertEquals(View.GONE, empresa.findViewById(R.id.btn_empresa_add).getVisibility());

        // Opening the same company again from the module list shows the remove button, so the
        // added state outlives the first detail screen.
        pulsarHijo(home, R.id.lv_empresa_list, 1, 0);
        ElementoActivity otraVez = AppDriver.abrir(ElementoActivity.class);
        View agregar = otraVez.findViewById(R.id.btn_empresa_add), quitar = otraVez.findViewById(R.id.btn_empresa_less);
        assertEquals(View.GONE, agregar.getVisibility());
        assertEquals(View.VISIBLE, quitar.getVisibility());
        // Removal here has no confirmation dialog: the buttons are checked straight after the
        // click.
        quitar.performClick();
        assertEquals(View.VISIBLE, agregar.getVisibility());
        assertEquals(View.GONE, quitar.getVisibility());
    }

    @Test
    public void socialActionLaunchesTheIntentOfEachCode() {
        // A bare activity serves as the context, and its shadow records each activity started from
        // it.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row is code, value, expected action, expected data; for example PHONE expects
        // ACTION_CALL on a "tel:" address, TWITTER's leading "@" is not in the expected address,
        // and SKYPE expects a store listing rather than a profile.
        String[][] casos = {
                {"WEB", "https://carlos.example", Intent.ACTION_VIEW, "https://carlos.example"},
                {"PHONE", "042000001", Intent.ACTION_CALL, "tel:042000001"},
                {"TWITTER", "@anaprueba", Intent.ACTION_VIEW, "https://twitter.com/anaprueba"},
                {"LINKEDIN", "carlosruiz", Intent.ACTION_VIEW, "https://www.linkedin.com/in/carlosruiz"},
                {"SKYPE", "ana.prueba", Intent.ACTION_VIEW, "market://details?id=com.skype.raider"},
        };
        for (String[] c : casos) {
            SocialUtils.getActionSocialNetwork(a, c[0], c[1]).onClick(null);
            Intent i = shadowOf(a).getNextStartedActivity();
            // The code is passed as the assertion message so a failure names the case.
            assertEquals(c[0], c[2], i.getAction());
            assertEquals(c[0], c[3], i.getDataString());
        }
        SocialUtils.getActionSocialNetwork(a, "EMAIL", "lucia@example.com").onClick(null);
        // For EMAIL the started intent carries the ACTION_SEND intent in its EXTRA_INTENT extra,
        // so that inner intent is the one checked.
        Intent correo = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertEquals("lucia@example.com", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Caracteristica twitter = new Caracteristica();  // a screen with a Facebook button alone leaves Twitter out
        twitter.setCodigo("TWITTER");
        twitter.setValor("@anaprueba");
        // With no assertion, the call passes as long as a code missing from the map of button ids
        // does not throw.
        SocialUtils.launchSocialNetwork(a, Map.of("FACEBOOK", View.generateViewId()), twitter);
    }
}
