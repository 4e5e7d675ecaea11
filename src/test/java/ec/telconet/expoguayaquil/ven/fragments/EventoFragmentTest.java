/*
 * Tests the event detail fragment against the seed events, each test logging in first and opening
 * an event through AppDriver.abrirEvento. The tab helper switches the info pager to a position and
 * returns that page. It is needed because the tab count varies: event 1 has modules, info,
 * characteristics and rating, while event 2 has no characteristics, so its rating tab sits at
 * position 2 instead of 3. Subscription state is read from HomeActivity's static add and leave
 * buttons and checked against the session list and the server.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ec.telconet.expoguayaquil.ven.AppDriver;
import ec.telconet.expoguayaquil.ven.AppTest;
import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event detail: header, tabs, characteristics, rating, subscribe/unsubscribe (seed events). */
public class EventoFragmentTest extends AppTest {

    /** Shows the tab at position, as a tap on it does, and returns its page. */
    private static View tab(EventoFragment evento, int position) {
        return AppDriver.pagina(evento.getView().findViewById(R.id.pager_evento_info), position);
    }

    @Test
    public void eventoMuestraCabeceraPestanasYRegistraLaVisita() throws Exception {
        HomeActivity home = AppDriver.login();
        // The event list loads asynchronously and must be present before event 1 can be opened.
        Host.waitFor(() -> SessionApp.Instance().getMisEventosList().size() > 0);
        EventoFragment f = AppDriver.abrirEvento(home, 1);
        View v = f.getView();

        assertEquals("Feria de Tecnología 2027", AppDriver.texto(v, R.id.id_tv_evento_name));
        // The seed dates appear split into days, month name and hours.
        assertEquals("10/12", AppDriver.texto(v, R.id.tv_event_dias));
        assertEquals("MARZO", AppDriver.texto(v, R.id.tv_event_mes));
        assertEquals("09:00 - 18:00", AppDriver.texto(v, R.id.tv_event_anio));
        // The header shows two likes, and the filled heart marks the user as subscribed.
        assertEquals("2", AppDriver.texto(v, R.id.tv_event_like));
        assertEquals(home.getString(R.string.ic_heart_fill), AppDriver.texto(v, R.id.tv_event_like_icon));
        // cover plus the two gallery images
        assertEquals(3, ((ViewPager) v.findViewById(R.id.iv_event_portada)).getAdapter().getCount());
        // modules, info, characteristics, rating
        assertEquals(4, ((ViewPager) v.findViewById(R.id.pager_evento_info)).getAdapter().getCount());
        // the seed user is subscribed: only "leave" shows
        assertTrue(HomeActivity.btnEventLess.isVisible());
        // Only one of the two toolbar buttons may show at a time.
        assertFalse(HomeActivity.btnEventAdd.isVisible());

        // Position 1 is the info tab. Its description is HTML loaded through loadDataWithBaseURL,
        // so the shadow's last load holds the text.
        WebView info = tab(f, 1).findViewById(R.id.id_tv_evento_description);
        assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("Tres días de charlas"));

        // the app logs the visit the server stored
        Host.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Persona: 1 Evento: 1 Cantidad: ")));
    }

    @Test
    public void caracteristicaAbreSuDetalleYLaAccionSocial() throws Exception {
        HomeActivity home = AppDriver.login();
        // Position 2 is event 1's characteristics tab, whose list is looked up through the
        // activity.
        tab(AppDriver.abrirEvento(home, 1), 2);
        ListView lista = AppDriver.lista(home, R.id.lista_caracteristicas);
        assertEquals(4, lista.getAdapter().getCount());

        AppDriver.tocarFila(lista, 3);  // Instagram row
        // Tapping the social row first asks for confirmation with the account name, and only then
        // starts the browser intent.
        AppDriver.confirmar("feriatec");
        Intent intent = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The account name is appended to the network's base URL.
        assertEquals("https://www.instagram.com/feriatec", intent.getDataString());
    }

    @Test
    public void calificacionSeValidaSeGuardaYQuedaBloqueada() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        EventoFragment f = AppDriver.abrirEvento(home, 1);
        View page = tab(f, 3);
        RatingBar estrellas = page.findViewById(R.id.rb_rating_event);
        EditText comentario = page.findViewById(R.id.et_evento_comentario);
        View enviar = page.findViewById(R.id.bt_enviar_rating);

        // Validation runs in order: with no stars the first message shows.
        enviar.performClick();
        assertEquals(home.getString(R.string.rating_no_valor), ShadowToast.getTextOfLatestToast());
        estrellas.setRating(4);
        enviar.performClick();
        // Stars alone still fail, because a comment is also required.
        assertEquals(home.getString(R.string.rating_no_comentario), ShadowToast.getTextOfLatestToast());
        comentario.setText("Muy buena");
        enviar.performClick();
        // A successful send hides the button, which is what the test waits for.
        Host.waitFor(() -> enviar.getVisibility() == View.GONE);
        assertFalse(estrellas.isEnabled());
        // The header now shows the user's rating with a filled star.
        assertEquals("4", AppDriver.texto(f.getView(), R.id.tv_event_rating));
        assertEquals(home.getString(R.string.ic_star_fill), AppDriver.texto(f.getView(), R.id.tv_event_rating_icon));

        // opened again, the event comes with the user's rating and the form is locked
        EventoFragment otra = AppDriver.abrirEvento(home, 1);
        assertEquals("4", AppDriver.texto(otra.getView(), R.id.tv_event_rating));
        // Reopening loads the stored rating, so the form stays locked and shows the saved comment.
        View locked = tab(otra, 3);
        assertEquals(View.GONE, locked.findViewById(R.id.bt_enviar_rating).getVisibility());
        assertEquals("Muy buena", AppDriver.texto(locked, R.id.et_evento_comentario));

        // event 2 (tabs: modules, info, rating): the rating is sent and its tab left before the answer
        EventoFragment dos = AppDriver.abrirEvento(home, 2);
        // On event 2 the rating tab is at position 2 because there is no characteristics tab.
        View calificar = tab(dos, 2);
        ((RatingBar) calificar.findViewById(R.id.rb_rating_event)).setRating(3);
        ((EditText) calificar.findViewById(R.id.et_evento_comentario)).setText("Bien");
        calificar.findViewById(R.id.bt_enviar_rating).performClick();
        ((ViewPager) dos.getView().findViewById(R.id.pager_evento_info)).setCurrentItem(0, false);
        Host.waitFor(() -> true);
        // Moving away from the tab before the reply must not leave a waiting indicator behind.
        assertFalse(AppDriver.esperando());
    }

    @Test
    public void inscribirseYSalirDelEvento() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        // event 2 has no characteristics: modules, info, rating
        EventoFragment f = AppDriver.abrirEvento(home, 2);
        // Event 2 has three tabs, which confirms it has no characteristics tab.
        assertEquals(3, ((ViewPager) f.getView().findViewById(R.id.pager_evento_info)).getAdapter().getCount());
        assertTrue(HomeActivity.btnEventAdd.isVisible());
        assertFalse(HomeActivity.btnEventLess.isVisible());

        AppDriver.tocar(home.findViewById(R.id.btn_event_add));
        AppDriver.confirmar(home.getString(R.string.question_link_event));
        Host.waitFor(() -> HomeActivity.btnEventLess.isVisible());
        assertFalse(HomeActivity.btnEventAdd.isVisible());
        // The like count rises to 2 on joining and falls back to 1 on leaving.
        assertEquals("2", AppDriver.texto(f.getView(), R.id.tv_event_like));
        assertTrue(SessionApp.Instance().containsMisEventosList(HomeActivity.home.currentEvent));
        // A positive id shows the server created the person-event link.
        assertTrue(HomeActivity.home.currentEvent.getIdEventoPersona() > 0);
        // The server query confirms one subscription for the new user.
        assertEquals(1, AppDriver.call(EventoInterface.class, "consultarPersonaEvento",
                "idPersona", AppDriver.idUsuario()).getTotal());

        AppDriver.tocar(home.findViewById(R.id.btn_event_less));
        AppDriver.confirmar(home.getString(R.string.question_unlink_event));
        Host.waitFor(() -> HomeActivity.btnEventAdd.isVisible());
        assertEquals("1", AppDriver.texto(f.getView(), R.id.tv_event_like));
        assertFalse(SessionApp.Instance().containsMisEventosList(HomeActivity.home.currentEvent));
        // After leaving, the server reports no subscriptions.
        assertEquals(0, AppDriver.call(EventoInterface.class, "consultarPersonaEvento",
                "idPersona", AppDriver.idUsuario()).getTotal());
    }
}
