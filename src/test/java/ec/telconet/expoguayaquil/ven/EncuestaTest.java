package ec.telconet.expoguayaquil.ven;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.fragments.EncuestaFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoFragment;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.EventUtils;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The survey module (EncuestaFragment). */
public class EncuestaTest extends AppTest {

    /** The event of a backend reply (consultarEvento, guardarPersonaEvento). */
    static Evento evento(WSResponse r) {
        return WSResponse.stringToArray(new Gson().toJson(r.getRegistros()), Evento[].class).get(0);
    }

    /**
     * Opens the event as the event list does (EventoFragment sets HomeActivity.currentEvent),
     * then loads the module's fragment into content_home_frame as the event's module grid does.
     */
    static View abrirModulo(HomeActivity home, Evento evento, String codigo, long idEventoModulo) {
        Bundle args = new Bundle();
        args.putSerializable("objEvento", evento);
        Fragment pantalla = new EventoFragment();
        pantalla.setArguments(args);
        home.loadFragment(pantalla, EventoFragment.codigo);
        Host.waitFor(() -> pantalla.getView() != null);
        Fragment modulo = EventUtils.getFragmentEventModule(home.currentEvent, codigo, idEventoModulo);
        home.loadFragment(modulo, null);
        home.currentPage = "MODULO";
        home.setToolbar();
        Host.waitFor(() -> modulo.getView() != null);
        return modulo.getView();
    }

    /** Taps the confirm dialog's button. */
    static void confirmar(String pregunta) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(pregunta, shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answers the replacement server stored for that person (test data only), or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> guardadas(long idPersona) throws Exception {
        Field f = Class.forName("venstub.VenServer").getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(null);
        f = store.getClass().getDeclaredField("resultados");
        f.setAccessible(true);
        for (Object r : (List<?>) f.get(store)) {
            Field persona = r.getClass().getDeclaredField("idPersona");
            persona.setAccessible(true);
            if (persona.getLong(r) == idPersona) {
                Field respuestas = r.getClass().getDeclaredField("respuestas");
                respuestas.setAccessible(true);
                return new HashMap<>((Map<String, String>) respuestas.get(r));
            }
        }
        return null;
    }

    private static String error(LinearLayout filas, int fila) {
        CharSequence e = ((TextView) filas.getChildAt(fila).findViewById(R.id.pregunta)).getError();
        return e == null ? null : e.toString();
    }

    private static void enviar(View vista) {
        vista.findViewById(R.id.bt_enviar_encuesta).performClick();
        confirmar(vista.getContext().getString(R.string.question_save_survey));
    }

    @Test
    public void laEncuestaPideCadaRespuestaYLasGuarda() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        long idPersona = SessionApp.Instance().getUsuario().getId();
        View vista = abrirModulo(home, evento(AppDriver.call(EventoInterface.class, "consultarEvento", "idEvento", "1")), "SURVEY", 6);
        Host.waitFor(() -> vista.findViewById(R.id.bt_enviar_encuesta).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Satisfacción (ENC01)", "Cuéntanos qué te pareció la feria.",
                "¿Cómo calificas el evento?", "Excelente", "Bueno", "Regular",
                "¿Qué temas te interesan?", "Inteligencia artificial", "Nube", "Seguridad",
                "Comentarios", "Enviar"), Host.texts(vista));
        LinearLayout filas = vista.findViewById(R.id.ll_encuesta);
        RadioGroup opcion = filas.getChildAt(0).findViewById(R.id.radio_buttons_value);
        LinearLayout multiple = filas.getChildAt(1).findViewById(R.id.checkbox_value);
        EditText texto = filas.getChildAt(2).findViewById(R.id.text_value);
        assertTrue(opcion.getChildAt(0) instanceof RadioButton && multiple.getChildAt(0) instanceof CheckBox);
        assertEquals(View.VISIBLE, texto.getVisibility());

        enviar(vista);
        assertEquals(Arrays.asList("Valor requerido", "Valor requerido", "Valor requerido"),
                Arrays.asList(error(filas, 0), error(filas, 1), error(filas, 2)));

        opcion.getChildAt(1).performClick();
        multiple.getChildAt(1).performClick();
        multiple.getChildAt(2).performClick();
        enviar(vista);
        assertEquals(Arrays.asList(null, null, "Valor requerido"), Arrays.asList(error(filas, 0), error(filas, 1), error(filas, 2)));
        assertNull(guardadas(idPersona));

        texto.setText("Muy completa");
        enviar(vista);
        Host.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_home_frame) instanceof EventoFragment);
        assertEquals(home.getString(R.string.success_save_survey), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Map<String, String> esperadas = new HashMap<>();
        esperadas.put("1", "Bueno");
        esperadas.put("2", "Nube|Seguridad");
        esperadas.put("3", "Muy completa");
        assertEquals(esperadas, guardadas(idPersona));
    }

    @Test
    public void sinEncuestaPendienteLoDice() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        AppDriver.call(EventoInterface.class, "guardarResultadoEncuesta", "intIdPersona", Long.toString(SessionApp.Instance().getUsuario().getId()),
                "intIdEncuesta", "1", "strJsonRespuesta", "{\"1\":\"Bueno\",\"2\":\"Nube\",\"3\":\"Bien\"}");
        View vista = abrirModulo(home, evento(AppDriver.call(EventoInterface.class, "consultarEvento", "idEvento", "1")), "SURVEY", 6);
        TextView descripcion = vista.findViewById(R.id.tv_encuesta_descripcion);
        Host.waitFor(() -> descripcion.getText().length() > 0);
        assertEquals(home.getString(R.string.no_data_survey), descripcion.getText().toString());
        assertEquals(View.GONE, vista.findViewById(R.id.bt_enviar_encuesta).getVisibility());
    }

    @Test
    public void siElServidorRechazaElEnvioMuestraSuMensaje() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        View vista = abrirModulo(home, evento(AppDriver.call(EventoInterface.class, "consultarEvento", "idEvento", "1")), "SURVEY", 6);
        Host.waitFor(() -> vista.findViewById(R.id.bt_enviar_encuesta).getVisibility() == View.VISIBLE);
        // answered meanwhile from another device
        AppDriver.call(EventoInterface.class, "guardarResultadoEncuesta", "intIdPersona", Long.toString(SessionApp.Instance().getUsuario().getId()),
                "intIdEncuesta", "1", "strJsonRespuesta", "{\"1\":\"Bueno\",\"2\":\"Nube\",\"3\":\"Bien\"}");
        LinearLayout filas = vista.findViewById(R.id.ll_encuesta);
        filas.getChildAt(0).findViewById(R.id.radio_buttons_value).findViewById(1).performClick();
        ((LinearLayout) filas.getChildAt(1).findViewById(R.id.checkbox_value)).getChildAt(0).performClick();
        ((EditText) filas.getChildAt(2).findViewById(R.id.text_value)).setText("Otra vez");
        enviar(vista);
        Host.waitFor(() -> "Ya respondió esta encuesta".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_home_frame) instanceof EncuestaFragment);
    }
}
