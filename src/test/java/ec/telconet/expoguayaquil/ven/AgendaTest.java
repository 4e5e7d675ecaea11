package ec.telconet.expoguayaquil.ven;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.interfaces.ActividadInterface;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Actividad;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.Visita;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.EventUtils;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Agenda and my schedule (module SCHEDULE); its helpers open events and modules for the other job tests. */
@Config(qualifiers = "h1000dp")
public class AgendaTest extends AppTest {

    static String idUsuario() {
        return Long.toString(SessionApp.Instance().getUsuario().getId());
    }

    /** Subscribes the session user to the event on the server (setup data). */
    static void suscribir(long idEvento) throws Exception {
        assertEquals("100", AppDriver.call(EventoInterface.class, "guardarPersonaEvento", "idEvento", Long.toString(idEvento),
                "idPersona", idUsuario(), "tipoPersona", "ASSISTANT", "estado", "Activo").getStrStatus());
    }

    /** Opens the event as the app does: the listed Evento becomes HomeActivity.currentEvent. */
    static void abrirEvento(HomeActivity home, long idEvento) throws Exception {
        WSResponse r = AppDriver.call(EventoInterface.class, "consultarEventos", "idEmpresa", "1", "idPersona", idUsuario());
        home.currentEvent = EventUtils.findEventoFromList(WSResponse.stringToArray(new Gson().toJson(r.getRegistros()), Evento[].class), idEvento);
    }

    /** Loads a module's fragment into the home frame as the module grid does. */
    static void abrirModulo(HomeActivity home, String codigo, long idEventoModulo) {
        Fragment fragment = EventUtils.getFragmentEventModule(home.currentEvent, codigo, idEventoModulo);
        home.loadFragment(fragment, null);
        home.currentPage = "MODULO";
        home.setToolbar();
        Host.waitFor(() -> fragment.getView() != null);
    }

    /** The list with that id once it shows that many rows. */
    static ListView lista(android.app.Activity screen, int id, int filas) {
        Host.waitFor(() -> {
            ListView l = screen.findViewById(id);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == filas && l.getChildCount() == filas;
        });
        return screen.findViewById(id);
    }

    static List<String> textos(ListView lista) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) out.add(String.join("|", Host.texts(lista.getChildAt(i))));
        return out;
    }

    static void pulsar(ListView lista, int fila, int boton) {
        ShadowToast.reset();
        lista.getChildAt(fila).findViewById(boton).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    static List<Long> agendaEnServidor() throws Exception {
        WSResponse r = AppDriver.call(ActividadInterface.class, "consultarActividadEventoPersona", "idEvento", "1",
                "idPersona", idUsuario(), "codigoTipoPersona", "ASSISTANT");
        List<Long> ids = new ArrayList<>();
        if (r.getTotal() > 0)
            for (Actividad a : WSResponse.stringToArray(new Gson().toJson(r.getRegistros()), Actividad[].class)) ids.add(a.getId());
        return ids;
    }

    @Test
    public void addedActivitiesShowInMyScheduleByDayUntilRemoved() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        suscribir(1);
        abrirEvento(home, 1);
        abrirModulo(home, "SCHEDULE", 1);
        ListView actividades = lista(home, R.id.lista_actividades, 7);
        String mas = "|" + home.getString(R.string.glifo_mas), papelera = "|" + home.getString(R.string.glifo_papelera);
        assertEquals(Arrays.asList("Miércoles, 10 de marzo", "09:00 - 10:00|Inauguración" + mas, "11:00 - 13:00|Taller de aprendizaje automático" + mas,
                "Jueves, 11 de marzo", "15:00 - 16:30|Panel: la nube en la empresa" + mas, "Por confirmar", "Clausura" + mas), textos(actividades));

        pulsar(actividades, 2, R.id.btn_agregar_actividad);
        assertEquals("Actividad agregada a tu agenda", ShadowToast.getTextOfLatestToast());
        pulsar(actividades, 4, R.id.btn_agregar_actividad);
        assertEquals(Arrays.asList(2L, 3L), agendaEnServidor());

        home.currentViewPager.setCurrentItem(1);
        ListView miHorario = lista(home, R.id.lista_mi_horario, 4);
        assertEquals(Arrays.asList("Miércoles, 10 de marzo", "11:00 - 13:00|Taller de aprendizaje automático" + papelera,
                "Jueves, 11 de marzo", "15:00 - 16:30|Panel: la nube en la empresa" + papelera), textos(miHorario));

        pulsar(miHorario, 1, R.id.btn_eliminar_actividad);
        assertEquals("Actividad eliminada de tu agenda", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(3L), agendaEnServidor());
        miHorario = lista(home, R.id.lista_mi_horario, 2);
        assertEquals("15:00 - 16:30|Panel: la nube en la empresa" + papelera, textos(miHorario).get(1));
    }

    @Test
    public void tapShowsDetailWithSpeakersAndLogsTheVisit() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        abrirEvento(home, 1);
        abrirModulo(home, "SCHEDULE", 1);
        lista(home, R.id.lista_actividades, 7).getChildAt(4).performClick();

        Dialog detalle = ShadowDialog.getLatestDialog();
        List<String> textos = Host.texts(detalle.getWindow().getDecorView());
        assertTrue(textos.toString(), textos.containsAll(Arrays.asList("Panel: la nube en la empresa", "Debate sobre arquitectura en la nube.",
                "11", "marzo", "2027", "15:00 - 16:30", "Sala principal")));
        ListView speakers = detalle.findViewById(R.id.lv_speaker_list);
        assertEquals(2, speakers.getAdapter().getCount());
        speakers.performItemClick(speakers.getAdapter().getView(1, null, speakers), 1, 0);
        Intent elemento = Host.nextStarted();
        assertEquals("Lucía", ((Persona) elemento.getSerializableExtra("objPersona")).getNombres());

        // the tap logged a visit to the activity: logging it again counts the second one
        WSResponse r = AppDriver.call(PersonaInterface.class, "guardarVisita", "intIdPersona", idUsuario(), "intIdActividad", "3");
        assertEquals(2, WSResponse.stringToArray(new Gson().toJson(r.getRegistros()), Visita[].class).get(0).getCantidad());
    }

    @Test
    public void userNotSubscribedIsToldToSubscribe() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        abrirEvento(home, 1);
        abrirModulo(home, "SCHEDULE", 1);
        lista(home, R.id.lista_actividades, 7).getChildAt(1).findViewById(R.id.btn_agregar_actividad).performClick();
        assertEquals(home.getString(R.string.error_evento_persona_nofound), ShadowToast.getTextOfLatestToast());
        assertTrue(agendaEnServidor().isEmpty());
    }

    @Test
    public void recycledRowShowsAndAddsItsOwnActivity() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        suscribir(1);
        abrirEvento(home, 1);
        abrirModulo(home, "SCHEDULE", 1);
        ListView actividades = lista(home, R.id.lista_actividades, 7);
        pulsar(actividades, 1, R.id.btn_agregar_actividad);

        // the list scrolls: the row that showed "Inauguración" (added) is bound to "Panel" (not added)
        View fila = actividades.getAdapter().getView(4, actividades.getChildAt(1), actividades);
        View agregar = fila.findViewById(R.id.btn_agregar_actividad);
        assertEquals(View.VISIBLE, agregar.getVisibility());
        ShadowToast.reset();
        agregar.performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Arrays.asList(1L, 3L), agendaEnServidor());
    }
}
