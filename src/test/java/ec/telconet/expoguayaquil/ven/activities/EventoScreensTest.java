/*
 * Starts by hand the event screens that nothing in the app opens, giving each one the extras it
 * reads, and checks what each shows. One test reads the subscribe screen's rows through its
 * adapter. Another lets the event splash run its full time and then land on the event page of
 * home. The last leaves the general list before its reply arrives.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;

import ec.telconet.expoguayaquil.ven.AppDriver;
import ec.telconet.expoguayaquil.ven.AppTest;
import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.fragments.EventoFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoListFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoListGeneralFragment;
import ec.telconet.expoguayaquil.ven.model.Evento;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The event screens nothing in the app starts today, started with the extras they read. */
public class EventoScreensTest extends AppTest {

    @Test
    public void inscripcionMuestraLosDiasYSusPrecios() throws Exception {
        HomeActivity home = AppDriver.login();
        // The screen reads the event from the "objEvento" extra.
        Intent intent = new Intent(home, EventoSubscribeActivity.class).putExtra("objEvento", AppDriver.evento(1));
        Activity screen = Host.launch(intent);

        assertEquals("Feria de Tecnología 2027", AppDriver.texto(screen, R.id.id_tv_event_subscribe_title));
        assertEquals("Miércoles, 10 de marzo - Viernes, 12 de marzo",
                AppDriver.texto(screen, R.id.id_tv_event_subscribe_date));
        ListView dias = screen.findViewById(R.id.lv_items_subscribe);
        // all days, then one row a day (10, 11, 12 March)
        assertEquals(4, dias.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, so rows can be read without
        // laying out the list.
        List<String> fila = Host.texts(dias.getAdapter().getView(0, null, dias));
        assertEquals(List.of("Todos los días", "$ 15"), fila);
        fila = Host.texts(dias.getAdapter().getView(3, null, dias));
        // A day row holds the day's label, its ISO date and its price.
        assertEquals(List.of("Viernes, 12 de marzo", "2027-03-12", "$ 5"), fila);
    }

    @Test
    public void splashDelEventoAbreElEventoEnInicio() throws Exception {
        HomeActivity home = AppDriver.login();
        Evento evento = AppDriver.evento(1);
        // The cover is reused as the splash image, and it stays up for 10 seconds.
        evento.setSplash(evento.getPortada());
        evento.setTiempoSplash(10);
        Activity splash = Host.launch(new Intent(home, SplashScreenEventoActivity.class).putExtra("objEvento", evento));

        assertNotNull(splash.findViewById(R.id.iv_splashscreen_evento));
        // Waits 200 ms of real time; the splash must still be open after it.
        Thread.sleep(200);
        assertFalse(splash.isFinishing());  // it stays its 10 seconds
        Host.waitFor(splash::isFinishing);
        // Once the splash closes, home shows the event fragment under its tag, with event 1 as the
        // current event.
        Host.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(EventoFragment.codigo) != null);
        assertEquals(1, home.currentEvent.getId());
        assertTrue(Host.texts(home.findViewById(R.id.content_home_frame)).contains("Feria de Tecnología 2027"));
    }

    @Test
    public void listaGeneralDejadaAntesDeSuRespuesta() throws Exception {
        HomeActivity home = AppDriver.login();
        // Opens the general list and at once navigates to home, before its request has answered.
        home.loadFragment(new EventoListGeneralFragment(), null);
        home.getSupportFragmentManager().executePendingTransactions();
        home.navView.getMenu().performIdentifierAction(R.id.menu_lateral_home, 0);  // left at once
        home.getSupportFragmentManager().executePendingTransactions();
        // Gives queued work a turn, so the late reply arrives after the screen was left.
        Host.waitFor(() -> true);
        // The reply must not replace the screen the user moved to.
        assertTrue(AppDriver.pantalla(home) instanceof EventoListFragment);
    }
}
