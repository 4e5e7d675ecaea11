/*
 * Opens the SURVEY module for a newly logged-in user and checks the form it builds, required-field
 * validation, submission through a confirmation dialog, and the server's reply. guardadas reads by
 * reflection the answers the replacement server holds for the session user, so stored results are
 * checked without another request, while responderEnElServidor saves an answer through the backend
 * as another device would. The three tests cover a full submit, a user who already answered and so
 * sees no survey, and a submit the server rejects because an answer was stored meanwhile.
 */
package ec.telconet.expoguayaquil.ven;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.fragments.EncuestaFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoFragment;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The survey module (EncuestaFragment). */
public class EncuestaTest extends AppTest {

    /** The answers the replacement server stored for the session user (test data only), or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> guardadas() throws Exception {
        // Reflection walks the server's static "store", then its "resultados" list, matching each
        // result's idPersona against the session user.
        Field f = Class.forName("venstub.VenServer").getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(null);
        f = store.getClass().getDeclaredField("resultados");
        f.setAccessible(true);
        for (Object r : (List<?>) f.get(store)) {
            Field persona = r.getClass().getDeclaredField("idPersona");
            persona.setAccessible(true);
            // The long id is turned into text to compare with AppDriver.idUsuario().
            if (Long.toString(persona.getLong(r)).equals(AppDriver.idUsuario())) {
                Field respuestas = r.getClass().getDeclaredField("respuestas");
                respuestas.setAccessible(true);
                // The answers map is copied into a new HashMap, so later server changes do not
                // alter the returned value.
                return new HashMap<>((Map<String, String>) respuestas.get(r));
            }
        }
        // Null when no result matches, which the first test uses to show that incomplete submits
        // stored nothing.
        return null;
    }

    private static String error(LinearLayout filas, int fila) {
        // Reads the error set on the row's question view; null means the row shows no error.
        return AppDriver.error(filas.getChildAt(fila), R.id.pregunta);
    }

    private static void enviar(View vista) {
        vista.findViewById(R.id.bt_enviar_encuesta).performClick();
        // Every submit passes through the question_save_survey confirmation, so sending means a
        // click plus answering that dialog.
        AppDriver.confirmar(vista.getContext().getString(R.string.question_save_survey));
    }

    /** Answers survey 1 for the session user through the backend, as another device would. */
    private static void responderEnElServidor() throws Exception {
        // Answers are keyed by question "1", "2" and "3", the same keys the first test checks in
        // the stored map.
        AppDriver.call(EventoInterface.class, "guardarResultadoEncuesta", "intIdPersona", AppDriver.idUsuario(),
                "intIdEncuesta", "1", "strJsonRespuesta", "{\"1\":\"Bueno\",\"2\":\"Nube\",\"3\":\"Bien\"}");
    }

    @Test
    public void laEncuestaPideCadaRespuestaYLasGuarda() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        View vista = AppDriver.abrirModulo(home, 1, "SURVEY");
        // Waiting for the send button to show lets the form finish building before its texts are
        // read.
        Host.waitFor(() -> vista.findViewById(R.id.bt_enviar_encuesta).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Satisfacción (ENC01)", "Cuéntanos qué te pareció la feria.",
                "¿Cómo calificas el evento?", "Excelente", "Bueno", "Regular",
                "¿Qué temas te interesan?", "Inteligencia artificial", "Nube", "Seguridad",
                "Comentarios", "Enviar"), Host.texts(vista));
        LinearLayout filas = vista.findViewById(R.id.ll_encuesta);
        // Rows 0, 1 and 2 are a single-choice radio group, a multiple-choice checkbox layout and a
        // free-text field.
        RadioGroup opcion = filas.getChildAt(0).findViewById(R.id.radio_buttons_value);
        LinearLayout multiple = filas.getChildAt(1).findViewById(R.id.checkbox_value);
        EditText texto = filas.getChildAt(2).findViewById(R.id.text_value);
        assertTrue(opcion.getChildAt(0) instanceof RadioButton && multiple.getChildAt(0) instanceof CheckBox);
        assertEquals(View.VISIBLE, texto.getVisibility());

        enviar(vista);
        // With nothing answered, all three rows report "Valor requerido".
        assertEquals(Arrays.asList("Valor requerido", "Valor requerido", "Valor requerido"),
                Arrays.asList(error(filas, 0), error(filas, 1), error(filas, 2)));

        opcion.getChildAt(1).performClick();
        multiple.getChildAt(1).performClick();
        // Ticking the second and third boxes is what stores "Nube|Seguridad", the choices joined
        // with "|".
        multiple.getChildAt(2).performClick();
        enviar(vista);
        assertEquals(Arrays.asList(null, null, "Valor requerido"), Arrays.asList(error(filas, 0), error(filas, 1), error(filas, 2)));
        // One row is still empty, so nothing reaches the server and guardadas returns null.
        assertNull(guardadas());

        texto.setText("Muy completa");
        enviar(vista);
        // A successful submit returns the screen to EventoFragment and shows the
        // success_save_survey dialog.
        Host.waitFor(() -> AppDriver.pantalla(home) instanceof EventoFragment);
        AppDriver.dialogo(home.getString(R.string.success_save_survey));
        Map<String, String> esperadas = new HashMap<>();
        esperadas.put("1", "Bueno");
        esperadas.put("2", "Nube|Seguridad");
        esperadas.put("3", "Muy completa");
        assertEquals(esperadas, guardadas());
    }

    @Test
    public void sinEncuestaPendienteLoDice() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        // Answering through the server before opening the module makes it show no_data_survey and
        // hide the send button.
        responderEnElServidor();
        View vista = AppDriver.abrirModulo(home, 1, "SURVEY");
        TextView descripcion = vista.findViewById(R.id.tv_encuesta_descripcion);
        Host.waitFor(() -> descripcion.getText().length() > 0);
        assertEquals(home.getString(R.string.no_data_survey), descripcion.getText().toString());
        assertEquals(View.GONE, vista.findViewById(R.id.bt_enviar_encuesta).getVisibility());
    }

    @Test
    public void siElServidorRechazaElEnvioMuestraSuMensaje() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        View vista = AppDriver.abrirModulo(home, 1, "SURVEY");
        Host.waitFor(() -> vista.findViewById(R.id.bt_enviar_encuesta).getVisibility() == View.VISIBLE);
        responderEnElServidor();  // answered meanwhile from another device
        LinearLayout filas = vista.findViewById(R.id.ll_encuesta);
        filas.getChildAt(0).findViewById(R.id.radio_buttons_value).findViewById(1).performClick();
        ((LinearLayout) filas.getChildAt(1).findViewById(R.id.checkbox_value)).getChildAt(0).performClick();
        ((EditText) filas.getChildAt(2).findViewById(R.id.text_value)).setText("Otra vez");
        enviar(vista);
        // The server's refusal message is shown in a dialog and the screen stays on the survey.
        AppDriver.dialogo("Ya respondió esta encuesta");
        assertTrue(AppDriver.pantalla(home) instanceof EncuestaFragment);
    }
}
