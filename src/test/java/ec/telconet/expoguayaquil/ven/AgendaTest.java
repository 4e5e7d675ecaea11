/*
 * Robolectric tests of the schedule module of event 1: each test logs in a newly registered user,
 * opens module SCHEDULE through AppDriver and checks both the rows the lists show and the agenda
 * stored on the server. pulsar taps a button in a row and waits for the toast the app shows when
 * the request answers; agendaEnServidor reads the user's activity ids back through the backend
 * operation. The expected rows come from the server's data for event 1: two day headers, a "Por
 * confirmar" header and four activities. The tall screen qualifier lets the lists lay out all
 * their rows as children, which AppDriver.lista waits for.
 */
package ec.telconet.expoguayaquil.ven;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ec.telconet.expoguayaquil.ven.activities.ElementoActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.interfaces.ActividadInterface;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Actividad;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.Visita;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Agenda and my schedule (module SCHEDULE). */
@Config(qualifiers = "h1000dp")
public class AgendaTest extends AppTest {

    /**
     * The toast is reset first, so the wait ends on the toast of this tap and not on an earlier
     * one; fila is a child index, headers counted.
     */
    private static void pulsar(ListView lista, int fila, int boton) {
        ShadowToast.reset();
        lista.getChildAt(fila).findViewById(boton).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Queried as ASSISTANT for event 1; a reply with total 0 gives an empty list without its
     * records being read.
     */
    private static List<Long> agendaEnServidor() throws Exception {
        WSResponse r = AppDriver.call(ActividadInterface.class, "consultarActividadEventoPersona", "idEvento", "1",
                "idPersona", AppDriver.idUsuario(), "codigoTipoPersona", "ASSISTANT");
        List<Long> ids = new ArrayList<>();
        if (r.getTotal() > 0)
            for (Actividad a : AppDriver.registros(r, Actividad[].class)) ids.add(a.getId());
        return ids;
    }

    @Test
    public void addedActivitiesShowInMyScheduleByDayUntilRemoved() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        // The subscription is what allows adding; userNotSubscribedIsToldToSubscribe covers the
        // refusal.
        AppDriver.suscribir(1);
        View agenda = AppDriver.abrirModulo(home, 1, "SCHEDULE");
        ListView actividades = AppDriver.lista(home, R.id.lista_actividades, 7);
        String mas = "|" + home.getString(R.string.glifo_mas), papelera = "|" + home.getString(R.string.glifo_papelera);
        // Each activity row reads time|name|glyph; "Clausura" has no time and sits under the "Por
        // confirmar" header.
        assertEquals(Arrays.asList("Miércoles, 10 de marzo", "09:00 - 10:00|Inauguración" + mas, "11:00 - 13:00|Taller de aprendizaje automático" + mas,
                "Jueves, 11 de marzo", "15:00 - 16:30|Panel: la nube en la empresa" + mas, "Por confirmar", "Clausura" + mas), AppDriver.textos(actividades));

        // Child 2 is "Taller" and child 4 is "Panel"; the server then holds ids 2 and 3.
        pulsar(actividades, 2, R.id.btn_agregar_actividad);
        assertEquals("Actividad agregada a tu agenda", ShadowToast.getTextOfLatestToast());
        // This toast is not asserted, but pulsar still waits for it, so the server query runs
        // after the add has answered.
        pulsar(actividades, 4, R.id.btn_agregar_actividad);
        assertEquals(Arrays.asList(2L, 3L), agendaEnServidor());

        // Page 1 holds only the added activities, grouped by day, with the trash glyph in place of
        // the plus.
        home.currentViewPager.setCurrentItem(1);
        ListView miHorario = AppDriver.lista(home, R.id.lista_mi_horario, 4);
        TabLayout pestanas = agenda.findViewById(R.id.tabLayout);
        assertEquals(home.getString(R.string.tb_horario), pestanas.getTabAt(0).getText());
        assertEquals(home.getString(R.string.tb_mihorario), pestanas.getTabAt(1).getText());
        assertEquals(Arrays.asList("Miércoles, 10 de marzo", "11:00 - 13:00|Taller de aprendizaje automático" + papelera,
                "Jueves, 11 de marzo", "15:00 - 16:30|Panel: la nube en la empresa" + papelera), AppDriver.textos(miHorario));

        // Child 1 is "Taller" (id 2); removing it leaves id 3, and the list shrinks to one header
        // plus "Panel".
        pulsar(miHorario, 1, R.id.btn_eliminar_actividad);
        assertEquals("Actividad eliminada de tu agenda", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(3L), agendaEnServidor());
        miHorario = AppDriver.lista(home, R.id.lista_mi_horario, 2);
        assertEquals("15:00 - 16:30|Panel: la nube en la empresa" + papelera, AppDriver.textos(miHorario).get(1));
    }

    @Test
    public void tapShowsDetailWithSpeakersAndLogsTheVisit() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        AppDriver.abrirModulo(home, 1, "SCHEDULE");
        // Child 4 is "Panel", activity id 3.
        AppDriver.lista(home, R.id.lista_actividades, 7).getChildAt(4).performClick();

        Dialog detalle = ShadowDialog.getLatestDialog();
        List<String> textos = Host.texts(detalle.getWindow().getDecorView());
        assertTrue(textos.toString(), textos.containsAll(Arrays.asList("Panel: la nube en la empresa", "Debate sobre arquitectura en la nube.",
                "11", "marzo", "2027", "15:00 - 16:30", "Sala principal")));
        ListView speakers = detalle.findViewById(R.id.lv_speaker_list);
        assertEquals(2, speakers.getAdapter().getCount());
        // Row 1 is the speaker "Lucía"; the tap starts ElementoActivity with that Persona as the
        // "objPersona" extra.
        AppDriver.tocarFila(speakers, 1);
        Intent elemento = AppDriver.iniciada(ElementoActivity.class);
        assertEquals("Lucía", ((Persona) elemento.getSerializableExtra("objPersona")).getNombres());

        // the tap logged a visit to the activity: logging it again counts the second one
        WSResponse r = AppDriver.call(PersonaInterface.class, "guardarVisita", "intIdPersona", AppDriver.idUsuario(), "intIdActividad", "3");
        assertEquals(2, AppDriver.registros(r, Visita[].class).get(0).getCantidad());
    }

    @Test
    public void userNotSubscribedIsToldToSubscribe() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        AppDriver.abrirModulo(home, 1, "SCHEDULE");
        // The user was never subscribed, so the add is refused with the not-subscribed message and
        // nothing is stored.
        AppDriver.lista(home, R.id.lista_actividades, 7).getChildAt(1).findViewById(R.id.btn_agregar_actividad).performClick();
        assertEquals(home.getString(R.string.error_evento_persona_nofound), ShadowToast.getTextOfLatestToast());
        assertTrue(agendaEnServidor().isEmpty());
    }

    @Test
    public void recycledRowShowsAndAddsItsOwnActivity() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        AppDriver.suscribir(1);
        AppDriver.abrirModulo(home, 1, "SCHEDULE");
        ListView actividades = AppDriver.lista(home, R.id.lista_actividades, 7);
        // the row of "Clausura" (no time: its name at 20sp, no topic) is bound to "Taller" (with time)
        ListAdapter adaptador = actividades.getAdapter();
        // The view made for position 6 is passed as convertView for position 2, so binding must
        // replace every field that "Clausura" set.
        View titulo = adaptador.getView(2, adaptador.getView(6, null, actividades), actividades);
        assertEquals(Arrays.asList("11:00 - 13:00", "Taller de aprendizaje automático", home.getString(R.string.glifo_mas)), Host.texts(titulo));
        // The delta is 0: the recycled time text must have the same size as a freshly made row's.
        assertEquals(((TextView) adaptador.getView(2, null, actividades).findViewById(R.id.ip_tv_horario_act)).getTextSize(),
                ((TextView) titulo.findViewById(R.id.ip_tv_horario_act)).getTextSize(), 0);
        // Child 1 is "Inauguración", id 1.
        pulsar(actividades, 1, R.id.btn_agregar_actividad);

        // the list scrolls: the row that showed "Inauguración" (added) is bound to "Panel" (not added)
        View fila = actividades.getAdapter().getView(4, actividades.getChildAt(1), actividades);
        View agregar = fila.findViewById(R.id.btn_agregar_actividad);
        // The reused view must show the add button for "Panel", an activity not yet added.
        assertEquals(View.VISIBLE, agregar.getVisibility());
        ShadowToast.reset();
        agregar.performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Ids 1 and 3 show the click added the activity now bound, "Panel", and not "Inauguración"
        // again.
        assertEquals(Arrays.asList(1L, 3L), agendaEnServidor());
    }
}
