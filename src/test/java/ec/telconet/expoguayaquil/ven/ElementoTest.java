package ec.telconet.expoguayaquil.ven;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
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

import ec.telconet.expoguayaquil.ven.activities.ElementoActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.utils.SocialUtils;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People (NETWORK, SPEAKERS), companies (SPONSORS) and their detail screen; social links. */
@Config(qualifiers = "h1000dp")
public class ElementoTest extends AppTest {

    static ElementoActivity abrirElemento() throws Exception {
        return (ElementoActivity) Host.launch(Host.nextStarted());
    }

    static String titulo(ElementoActivity e) {
        return ((Toolbar) e.findViewById(R.id.toolbar_elemento)).getTitle().toString();
    }

    static int pestanas(ElementoActivity e) {
        return ((TabLayout) e.findViewById(R.id.tabLayout_elemento_info)).getTabCount();
    }

    /** The HTML the INFO page's WebView shows, once it shows one. */
    static String info(ElementoActivity e) {
        Host.waitFor(() -> e.findViewById(R.id.id_tv_elemento_bio) != null
                && shadowOf((WebView) e.findViewById(R.id.id_tv_elemento_bio)).getLastLoadDataWithBaseURL() != null);
        return shadowOf((WebView) e.findViewById(R.id.id_tv_elemento_bio)).getLastLoadDataWithBaseURL().data;
    }

    /** Opens the group's only child of an expandable module list, as a tap on it does. */
    static void pulsarHijo(HomeActivity home, int id, int grupos, int grupo) {
        Host.waitFor(() -> {
            ExpandableListView l = home.findViewById(id);
            return l != null && l.getExpandableListAdapter() != null && l.getExpandableListAdapter().getGroupCount() == grupos;
        });
        ExpandableListView l = home.findViewById(id);
        l.expandGroup(grupo);
        l.performItemClick(l.getExpandableListAdapter().getChildView(grupo, 0, true, null, l), grupo + 1, 0);
    }

    static int contactosEnServidor() throws Exception {
        return AppDriver.call(PersonaInterface.class, "consultarContacto", "idPersona", AgendaTest.idUsuario()).getTotal();
    }

    @Test
    public void networkPersonAddAndRemoveContactButNotOnOwnPage() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        AgendaTest.suscribir(1);
        AgendaTest.abrirEvento(home, 1);
        AgendaTest.abrirModulo(home, "NETWORK", 3);
        ListView personas = AgendaTest.lista(home, R.id.lv_persona_simple_list, 3);
        assertEquals(Arrays.asList("Ana Prueba|Asistente de pruebas", "María Gómez|Diseñadora de producto", "Nuevo Usuario"),
                AgendaTest.textos(personas));

        personas.performItemClick(personas.getChildAt(1), 1, 0);
        ElementoActivity maria = abrirElemento();
        assertEquals("María Gómez", titulo(maria));
        assertEquals(3, pestanas(maria));   // info, characteristics, QR
        View agregar = maria.findViewById(R.id.btn_persona_add), quitar = maria.findViewById(R.id.btn_persona_less);
        assertEquals(View.GONE, quitar.getVisibility());
        agregar.performClick();
        Host.waitFor(() -> quitar.getVisibility() == View.VISIBLE && agregar.getVisibility() == View.GONE);
        assertEquals(1, contactosEnServidor());

        quitar.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> agregar.getVisibility() == View.VISIBLE && quitar.getVisibility() == View.GONE);
        assertEquals(0, contactosEnServidor());

        personas.performItemClick(personas.getChildAt(2), 2, 0);
        ElementoActivity propia = abrirElemento();
        assertEquals(View.GONE, propia.findViewById(R.id.btn_persona_add).getVisibility());
        assertEquals(View.GONE, propia.findViewById(R.id.btn_persona_less).getVisibility());
    }

    @Test
    public void speakerShowsBioScheduleCharacteristicsAndQr() throws Exception {
        HomeActivity home = AppDriver.login();
        AgendaTest.abrirEvento(home, 1);
        AgendaTest.abrirModulo(home, "SPEAKERS", 2);
        pulsarHijo(home, R.id.lv_persona_list, 2, 0);
        ElementoActivity carlos = abrirElemento();
        assertEquals("Carlos Ruiz", titulo(carlos));
        assertEquals(4, pestanas(carlos));   // info, schedule, characteristics, QR
        assertTrue(info(carlos).contains("Carlos investiga aprendizaje automático"));

        ListView horario = AgendaTest.lista(carlos, R.id.id_lv_persona_list_presentation, 3);
        assertTrue(AgendaTest.textos(horario).get(0).endsWith("Inauguración|09:00 - 10:00"));

        ViewPager pager = carlos.findViewById(R.id.pager_elemento_info);
        pager.setCurrentItem(2);
        ListView caracteristicas = AgendaTest.lista(carlos, R.id.lista_caracteristicas, 2);
        assertTrue(AgendaTest.textos(caracteristicas).get(0).endsWith("Sitio web|carlos.example"));

        pager.setCurrentItem(3);
        Host.waitFor(() -> carlos.findViewById(R.id.iv_qr_fragment) != null
                && ((ImageView) carlos.findViewById(R.id.iv_qr_fragment)).getDrawable() != null);
    }

    @Test
    public void sponsorShowsInfoAndCharacteristicsWhoseActionOpensTheLink() throws Exception {
        HomeActivity home = AppDriver.login();
        AgendaTest.abrirEvento(home, 1);
        AgendaTest.abrirModulo(home, "SPONSORS", 4);
        pulsarHijo(home, R.id.lv_empresa_list, 1, 0);
        ElementoActivity empresa = abrirElemento();
        assertEquals("TechCorp S.A.", titulo(empresa));
        assertEquals(3, pestanas(empresa));   // info, characteristics, QR
        assertTrue(info(empresa).contains("<p>Soluciones de software empresarial.</p>"));

        ((ViewPager) empresa.findViewById(R.id.pager_elemento_info)).setCurrentItem(1);
        ListView caracteristicas = AgendaTest.lista(empresa, R.id.lista_caracteristicas, 3);
        assertTrue(AgendaTest.textos(caracteristicas).get(2).endsWith("Facebook|techcorp"));
        caracteristicas.performItemClick(caracteristicas.getChildAt(2), 2, 0);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Host.texts(dialogo.getWindow().getDecorView()).containsAll(Arrays.asList("Facebook", "techcorp")));
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent facebook = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/techcorp", facebook.getDataString());
    }

    @Test
    public void socialActionLaunchesTheIntentOfEachCode() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] casos = {
                {"WEB", "https://carlos.example", Intent.ACTION_VIEW, "https://carlos.example"},
                {"PHONE", "042000001", Intent.ACTION_CALL, "tel:042000001"},
                {"CELL", "0991234567", Intent.ACTION_CALL, "tel:0991234567"},
                {"TWITTER", "@anaprueba", Intent.ACTION_VIEW, "https://twitter.com/anaprueba"},
                {"INSTAGRAM", "feriatec", Intent.ACTION_VIEW, "https://www.instagram.com/feriatec"},
                {"LINKEDIN", "carlosruiz", Intent.ACTION_VIEW, "https://www.linkedin.com/in/carlosruiz"},
                {"SKYPE", "ana.prueba", Intent.ACTION_VIEW, "market://details?id=com.skype.raider"},
        };
        for (String[] c : casos) {
            SocialUtils.getActionSocialNetwork(a, c[0], c[1]).onClick(null);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(c[0], c[2], i.getAction());
            assertEquals(c[0], c[3], i.getDataString());
        }
        SocialUtils.getActionSocialNetwork(a, "EMAIL", "lucia@example.com").onClick(null);
        Intent correo = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertEquals("lucia@example.com", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
