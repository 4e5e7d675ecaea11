/*
 * Drives the notes module through its real screens against the server. Each test logs in a user,
 * opens the NOTES module of an event on the home screen, and then checks the note list against
 * what it typed or wrote on the server. nota writes notes straight to the server, so a list can
 * start filled without using the note screen. abrirNota and volver reproduce by hand the pause and
 * resume the system does around the note screen. They must be called in that order, around a save
 * that closes the screen. filas reduces a list to its titles and texts, so rows compare as plain
 * strings.
 */
package ec.telconet.expoguayaquil.ven;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.NotaActivity;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.interfaces.NotaInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Nota;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The notes module (NotasFragment, NotaActivity). */
public class NotasTest extends AppTest {

    /**
     * Writes an active note for the person's subscription to the event without opening the note
     * screen; the call takes every value as a string, so the id goes through Long.toString.
     */
    private static void nota(Evento evento, String titulo, String valor) throws Exception {
        AppDriver.call(NotaInterface.class, "guardarNotaEventoPersona", "intIdEventoPersona", Long.toString(evento.getIdEventoPersona()),
                "strTitulo", titulo, "strValor", valor, "strEstado", "Activo");
    }

    /** The note screen the app started; the home screen pauses behind it as the system does. */
    private static NotaActivity abrirNota(HomeActivity home) throws Exception {
        // iniciada hands back the intent the app asked to start, so the note screen launched below
        // is the one the app's own tap requested.
        Intent intent = AppDriver.iniciada(NotaActivity.class);
        // Home is paused before the note screen is created, in the order the system uses when one
        // screen opens over another.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // The cast holds because the intent targets NotaActivity.
        return (NotaActivity) Host.launch(intent);
    }

    /** Types the note and taps save. */
    private static void guardar(NotaActivity pantalla, String titulo, String valor) {
        ((EditText) pantalla.findViewById(R.id.et_note_title)).setText(titulo);
        ((EditText) pantalla.findViewById(R.id.et_note_value)).setText(valor);
        // Saving is a click on the real button, so the screen's own checks run as they do for a
        // user.
        pantalla.findViewById(R.id.bt_note_save).performClick();
    }

    /** The titles and texts the list shows (without the rows' edit and delete icons). */
    private static List<String> filas(ListView lista) {
        // A new list is built, so removeAll below changes only this copy.
        List<String> out = new ArrayList<>(Host.texts(lista));
        // removeAll drops every occurrence, so each row's two glyphs go; three notes leave six
        // strings, a title and a text per note, which is the count the edit test waits for.
        out.removeAll(Arrays.asList(lista.getContext().getString(R.string.glifo_lapiz), lista.getContext().getString(R.string.glifo_papelera)));
        return out;
    }

    /** Once the note screen closes, the home screen resumes; waits until the list shows those texts. */
    private static void volver(HomeActivity home, NotaActivity pantalla, ListView lista, String... textos) {
        // The screen must be finishing before home is resumed; resuming earlier would reload the
        // list before the save is done.
        Host.waitFor(pantalla::isFinishing);
        // Home is resumed by hand here, and the list is expected to reload at that point, as it
        // does in the pause and resume step of the edit test.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // List equality checks order as well as content, so the rows must appear in exactly the
        // order given.
        Host.waitFor(() -> filas(lista).equals(Arrays.asList(textos)));
    }

    @Test
    public void unaNotaNuevaPideTituloYTextoYSeAgregaALaLista() throws Exception {
        // A new user has no notes, so the list starts empty.
        HomeActivity home = AppDriver.loginNewUser();
        AppDriver.suscribir(1);
        // Opens the NOTES module of event 1, the event the user was just subscribed to.
        ListView lista = AppDriver.abrirModulo(home, 1, "NOTES").findViewById(R.id.lv_nota_list);
        assertTrue(HomeActivity.btnNoteAdd.isVisible());
        // Triggers the toolbar's add-note item as a tap would.
        home.toolbar.getMenu().performIdentifierAction(R.id.btn_note_add, 0);
        NotaActivity pantalla = abrirNota(home);
        assertEquals("Nueva nota", AppDriver.texto(pantalla, R.id.toolbar_note_title));

        // An empty title and a value of one space are both refused, so a value made only of blanks
        // counts as missing.
        guardar(pantalla, "", " ");
        assertEquals("Valor requerido", AppDriver.error(pantalla, R.id.et_note_title));
        assertEquals("Valor requerido", AppDriver.error(pantalla, R.id.et_note_value));
        // With the title filled its error clears, but the empty value still blocks the save.
        guardar(pantalla, "Stand 12", "");
        assertNull(AppDriver.error(pantalla, R.id.et_note_title));
        // The screen stays open, which shows the save was refused.
        assertFalse(pantalla.isFinishing());

        guardar(pantalla, "Stand 12", "Pedir catálogo");
        // A new note appears in the list as two strings, its title and then its text.
        volver(home, pantalla, lista, "Stand 12", "Pedir catálogo");
    }

    @Test
    public void editarUnaFilaLaCambiaYEliminarOtraDejaLasDemas() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        Evento evento = AppDriver.suscribir(1);
        nota(evento, "Charla IA", "Sala 2");
        nota(evento, "Almuerzo", "13h00");
        nota(evento, "Stand 12", "Pedir catálogo");
        ListView lista = AppDriver.abrirModulo(home, 1, "NOTES").findViewById(R.id.lv_nota_list);
        // Three notes give six strings; the wait covers the list loading after the module opens.
        Host.waitFor(() -> filas(lista).size() == 6);
        // The newest note comes first: "Stand 12" was written last and heads the list.
        assertEquals(Arrays.asList("Stand 12", "Pedir catálogo", "Almuerzo", "13h00", "Charla IA", "Sala 2"), filas(lista));

        // Child 1 is the second row, "Almuerzo", since each note is one row.
        lista.getChildAt(1).findViewById(R.id.btn_note_edit).performClick();
        NotaActivity pantalla = abrirNota(home);
        // The edit screen shows its title, the note's current title and text, and the save label,
        // in that order.
        assertEquals(Arrays.asList("Editar nota", "Almuerzo", "13h00", "Guardar"), Host.texts(pantalla.getWindow().getDecorView()));
        guardar(pantalla, "Almuerzo", "12h30");
        // The edited note keeps its place in the list and only its text changes.
        volver(home, pantalla, lista, "Stand 12", "Pedir catálogo", "Almuerzo", "12h30", "Charla IA", "Sala 2");

        // Child 0 is the top row, "Stand 12".
        lista.getChildAt(0).findViewById(R.id.btn_note_delete).performClick();
        // The delete goes ahead only after the dialog with this question is confirmed.
        AppDriver.confirmar(home.getString(R.string.question_delete_note));
        Host.waitFor(() -> filas(lista).size() == 4);
        assertEquals(Arrays.asList("Almuerzo", "12h30", "Charla IA", "Sala 2"), filas(lista));
        // The server also holds only the two notes still shown.
        assertEquals(2, AppDriver.call(NotaInterface.class, "consultarNotasEventoPersona",
                "intIdEventoPersona", Long.toString(evento.getIdEventoPersona()), "strEstado", "Activo").getTotal());

        // the last notes deleted on another device: the list empties when the page shows again
        for (Nota nota : AppDriver.registros(AppDriver.call(NotaInterface.class, "consultarNotasEventoPersona",
                "intIdEventoPersona", Long.toString(evento.getIdEventoPersona()), "strEstado", "Activo"), Nota[].class)) {
            // Marks each remaining note "Eliminado" on the server by its id, without going through
            // the app.
            AppDriver.call(NotaInterface.class, "guardarNotaEventoPersona", "intIdNota", Long.toString(nota.getId()), "strEstado", "Eliminado");
        }
        // Pausing and then resuming home is how the page shows again, and the list reloads from
        // the server then.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Host.waitFor(() -> filas(lista).isEmpty());
    }

    @Test
    public void sinInscripcionLaNotaOfreceInscribirYLuegoSeGuarda() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        // No subscription is made, so event 2 has no idEventoPersona when the note is saved.
        ListView lista = AppDriver.abrirModulo(home, 2, "NOTES").findViewById(R.id.lv_nota_list);
        home.toolbar.getMenu().performIdentifierAction(R.id.btn_note_add, 0);
        NotaActivity pantalla = abrirNota(home);
        guardar(pantalla, "Taller", "Llevar laptop");
        // Saving without a subscription asks to link the event first; confirming subscribes and
        // then saves the note.
        AppDriver.confirmar(home.getString(R.string.question_link_event));
        volver(home, pantalla, lista, "Taller", "Llevar laptop");
        // The subscription made through the dialog leaves the current event with a positive
        // idEventoPersona.
        assertTrue(home.currentEvent.getIdEventoPersona() > 0);
        // The server now lists exactly one event for this person as ASSISTANT.
        assertEquals(1, AppDriver.call(EventoInterface.class, "consultarPersonaEvento", "idEmpresa", "0",
                "idPersona", AppDriver.idUsuario(), "tipoPersona", "ASSISTANT").getTotal());
    }
}
