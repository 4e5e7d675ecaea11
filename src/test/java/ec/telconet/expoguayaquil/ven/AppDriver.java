package ec.telconet.expoguayaquil.ven;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import ec.telconet.expoguayaquil.ven.activities.ElementoActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.fragments.EventoFragment;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.interfaces.SeguridadInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Modulo;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app through its own screens, as a user does, for the job tests. */
public final class AppDriver {
    /** The seed user of stubs/data/seed.json. */
    public static final String USER = "test@example.com";
    public static final String PASSWORD = "12345678";

    private AppDriver() {
    }

    /** Starts the app and logs in on its login screen; returns the home screen. */
    public static HomeActivity login(String user, String password) throws Exception {
        return loginOn(Host.startApp(), user, password);
    }

    public static HomeActivity login() throws Exception {
        return login(USER, PASSWORD);
    }

    /** Starts the app, registers a new user on the server and logs in with it. */
    public static HomeActivity loginNewUser() throws Exception {
        Activity login = Host.startApp();
        String user = "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        WSResponse reply = call(SeguridadInterface.class, "registrarUsuario", "strNombres", "Nuevo",
                "strApellidos", "Usuario", "strEmail", user, "strUsuario", user, "strPassword", PASSWORD);
        if (!"100".equals(reply.getStrStatus())) {
            throw new AssertionError(reply.getStrMessageStatus());
        }
        return loginOn(login, user, PASSWORD);
    }

    /** Types the credentials on the login screen, taps the login button and opens the home screen. */
    public static HomeActivity loginOn(Activity login, String user, String password) throws Exception {
        submitLogin(login, user, password);
        return (HomeActivity) Host.launch(Host.waitStarted());
    }

    /** Types the credentials on the login screen and taps the login button. */
    public static void submitLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edtUsuario)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        tocar(login.findViewById(R.id.btnLogin));
    }

    /**
     * Calls an operation of the backend through the app's own service interface, synchronously
     * (for setting up data): call(EventoInterface.class, "guardarPersonaEvento", "key", "value", ...).
     */
    @SuppressWarnings("unchecked")
    public static WSResponse call(Class<?> service, String op, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        WSRequest request = new WSRequest();
        request.setOp(op);
        request.setParams(params);
        Object client = new Certificado().getInterface(SessionApp.Instance(), service);
        Call<WSResponse> call = (Call<WSResponse>) service.getMethod("procesar", WSRequest.class).invoke(client, request);
        retrofit2.Response<WSResponse> response = call.execute();
        return response.body() != null ? response.body()
                : new com.google.gson.Gson().fromJson(response.errorBody().string(), WSResponse.class);
    }

    /** The records of a backend reply, read as the app reads them: registros(reply, Evento[].class). */
    public static <T> List<T> registros(WSResponse reply, Class<T[]> tipo) {
        return WSResponse.stringToArray(new Gson().toJson(reply.getRegistros()), tipo);
    }

    /** The session user's id. */
    public static String idUsuario() {
        return Long.toString(SessionApp.Instance().getUsuario().getId());
    }

    /** Subscribes the session user to the event on the server (setup data); returns the event as the reply holds it. */
    public static Evento suscribir(long idEvento) throws Exception {
        WSResponse r = call(EventoInterface.class, "guardarPersonaEvento", "idEvento", Long.toString(idEvento),
                "idPersona", idUsuario(), "tipoPersona", "ASSISTANT", "estado", "Activo");
        assertEquals(r.getStrMessageStatus(), "100", r.getStrStatus());
        return registros(r, Evento[].class).get(0);
    }

    /** The event as the event list holds it (op consultarEventos for the session user). */
    public static Evento evento(long idEvento) throws Exception {
        WSResponse r = call(EventoInterface.class, "consultarEventos", "idEmpresa", "1", "idPersona", idUsuario());
        for (Evento e : registros(r, Evento[].class)) {
            if (e.getId() == idEvento) return e;
        }
        throw new AssertionError("no event " + idEvento);
    }

    /** Opens the event in the home screen as the event list does (EventoSimpleAdapter); returns its screen. */
    public static EventoFragment abrirEvento(HomeActivity home, long idEvento) throws Exception {
        EventoFragment fragment = new EventoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("objEvento", evento(idEvento));
        fragment.setArguments(bundle);
        home.loadFragment(fragment, EventoFragment.codigo);
        Host.waitFor(() -> fragment.getView() != null);
        return fragment;
    }

    /**
     * Opens the event as the event list does and taps the module with that code in its grid, as the
     * user does; returns the view of the screen in the home frame then (the module's own, for a
     * module shown there).
     */
    public static View abrirModulo(HomeActivity home, long idEvento, String codigo) throws Exception {
        abrirEvento(home, idEvento);
        GridView grid = lista(home, R.id.grd_menu_evento);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (codigo.equals(((Modulo) grid.getAdapter().getItem(i)).getCodigo())) {
                tocarFila(grid, i);
                Host.waitFor(() -> true);  // the module's screen is loaded
                return pantalla(home).getView();
            }
        }
        throw new AssertionError("no module " + codigo);
    }

    /**
     * The user opens a page of the home screen and leaves it (back) before its requests answer:
     * abrir shows the page (a tap, say, with no wait), back is pressed at once, then the replies
     * arrive and run on the page already left.
     */
    public static void salirAntesDeRespuesta(HomeActivity home, Runnable abrir) {
        abrir.run();
        home.getSupportFragmentManager().executePendingTransactions();
        home.onBackPressed();
        home.getSupportFragmentManager().executePendingTransactions();
        Host.waitFor(() -> true);
    }

    /**
     * The user opens the screen of that Intent and leaves it before its requests answer; then the
     * replies arrive and run on the screen already left.
     */
    public static void salirAntesDeRespuesta(Class<? extends Activity> pantalla, Intent intent) throws Exception {
        CountDownLatch red = redLenta();
        Robolectric.buildActivity(pantalla, intent).setup().pause().stop().destroy();
        red.countDown();
        Host.waitFor(() -> true);
    }

    /** The fragment the home screen shows in its frame. */
    public static Fragment pantalla(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_home_frame);
    }

    /** The list (any AdapterView) with that id on the screen, once it shows rows. */
    @SuppressWarnings("unchecked")
    public static <T extends AdapterView<?>> T lista(Activity screen, int id) {
        Host.waitFor(() -> screen.findViewById(id) != null && ((AdapterView<?>) screen.findViewById(id)).getChildCount() > 0);
        return (T) screen.findViewById(id);
    }

    /** The list with that id once it holds and shows that many rows. */
    @SuppressWarnings("unchecked")
    public static <T extends AdapterView<?>> T lista(Activity screen, int id, int filas) {
        Host.waitFor(() -> {
            AdapterView<?> l = screen.findViewById(id);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == filas && l.getChildCount() == filas;
        });
        return (T) screen.findViewById(id);
    }

    /** The texts of each row the list shows, joined by "|". */
    public static List<String> textos(AdapterView<?> lista) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) out.add(String.join("|", Host.texts(lista.getChildAt(i))));
        return out;
    }

    /** Taps the row at that position as the user does. */
    public static void tocarFila(AdapterView<?> lista, int posicion) {
        View fila = lista.getAdapter().getView(posicion, null, lista);
        lista.performItemClick(fila, posicion, lista.getAdapter().getItemId(posicion));
    }

    /** A tap as a user makes it: earlier posted work has run (ButterKnife ignores a second click until then). */
    public static void tocar(View vista) {
        Host.waitFor(() -> true);
        vista.performClick();
        Host.waitFor(() -> true);
    }

    /** Shows the pager's page at that position, as a swipe to it does, and returns the page's view. */
    public static View pagina(ViewPager pager, int posicion) {
        pager.setCurrentItem(posicion);
        Host.waitFor(() -> true);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, posicion)).getView();
    }

    /** The text the TextView with that id shows. */
    public static String texto(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String texto(Activity screen, int id) {
        return texto(screen.getWindow().getDecorView(), id);
    }

    /** The error the field with that id shows, or null. */
    public static String error(View root, int id) {
        CharSequence error = ((TextView) root.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    public static String error(Activity screen, int id) {
        return error(screen.getWindow().getDecorView(), id);
    }

    /** Waits until the app has shown that toast. */
    public static void toast(String texto) {
        Host.waitFor(() -> ShadowToast.showedToast(texto));
    }

    /** Waits for the open dialog whose title or message is the text. */
    public static AlertDialog dialogo(String texto) {
        AlertDialog[] found = new AlertDialog[1];
        Host.waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                    AlertDialog d = (AlertDialog) shown.get(i);
                    if (texto.equals(String.valueOf(shadowOf(d).getTitle())) || texto.equals(String.valueOf(shadowOf(d).getMessage()))) {
                        found[0] = d;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for the dialog that asks that question (its title or message) and taps its positive button. */
    public static void confirmar(String pregunta) {
        dialogo(pregunta).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
    }

    /** Waits for the next Intent the app starts, which must open that screen. */
    public static Intent iniciada(Class<? extends Activity> pantalla) {
        Intent intent = Host.waitStarted();
        assertEquals(pantalla.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the app starts next, which must be that one, as the system would. */
    public static <T extends Activity> T abrir(Class<T> pantalla) throws Exception {
        return pantalla.cast(Host.launch(iniciada(pantalla)));
    }

    /** The title a person's or company's screen shows. */
    public static String titulo(ElementoActivity elemento) {
        return ((Toolbar) elemento.findViewById(R.id.toolbar_elemento)).getTitle().toString();
    }

    /**
     * Lays the screen out at once, as its next frame does (a pager makes its pages then), so that a
     * test can leave them before their replies.
     */
    public static void dibujar(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
    }

    /** No network: the app's next requests go where nothing listens. Returns the base URL to put back. */
    public static String sinRed() throws IOException {
        String url = SessionApp.Instance().getBaseUrl();
        try (ServerSocket libre = new ServerSocket(0)) {
            SessionApp.Instance().setBaseUrl("http://127.0.0.1:" + libre.getLocalPort());
        }
        return url;
    }

    /** A slow network: the app's requests wait until the returned latch is released. */
    public static CountDownLatch redLenta() throws Exception {
        Field campo = Certificado.class.getDeclaredField("clienteHttp");
        campo.setAccessible(true);
        CountDownLatch espera = new CountDownLatch(1);
        campo.set(null, ((OkHttpClient) campo.get(null)).newBuilder().addInterceptor(cadena -> {
            try {
                espera.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return cadena.proceed(cadena.request());
        }).build());
        return espera;
    }

    /** Taps the module with that code in the grid of the open event, with no wait. */
    public static void tocarModulo(HomeActivity home, String codigo) {
        GridView grid = lista(home, R.id.grd_menu_evento);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (codigo.equals(((Modulo) grid.getAdapter().getItem(i)).getCodigo())) {
                tocarFila(grid, i);
                return;
            }
        }
        throw new AssertionError("no module " + codigo);
    }

    /** The base URL of a server that answers every request with that HTTP status and body ("": none). */
    public static String servidor(int estado, String cuerpo) throws java.io.IOException {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        byte[] bytes = cuerpo.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        server.createContext("/", x -> {
            x.getResponseHeaders().set("Content-Type", "application/json");
            x.sendResponseHeaders(estado, bytes.length == 0 ? -1 : bytes.length);
            x.getResponseBody().write(bytes);
            x.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Whether a progress dialog shows. */
    public static boolean esperando() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }
}
