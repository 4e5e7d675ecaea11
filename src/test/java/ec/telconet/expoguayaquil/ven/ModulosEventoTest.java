/*
 * Robolectric tests for an event's modules: the grid on the event screen, the matching drawer
 * items, and which fragment or activity each one opens. They also cover the plan, gallery, files
 * and QR modules, and leaving a screen before its server reply arrives. Helpers read the grid
 * labels by building each row view, collect the drawer items in the grupo_menu_guia group, and
 * check and launch the image viewer the app started. One test adds a handler to the VenServer stub
 * that delays a download until the tap has returned.
 */
package ec.telconet.expoguayaquil.ven;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ec.telconet.expoguayaquil.ven.activities.FileActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.ImageDetailActivity;
import ec.telconet.expoguayaquil.ven.activities.ImagenGaleriaActivity;
import ec.telconet.expoguayaquil.ven.activities.QrActivity;
import ec.telconet.expoguayaquil.ven.adapters.ArchivoAdapter;
import ec.telconet.expoguayaquil.ven.fragments.EventoFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoListFragment;
import ec.telconet.expoguayaquil.ven.model.Modulo;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.ZoomableImageView;
import venhost.Host;
import venstub.VenServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The modules tab of an event (EventoModuloFragment) and the plan, gallery, files and QR modules. */
public class ModulosEventoTest extends AppTest {

    /**
     * The base address of the stub's files; the image and file URLs the app passes on are expected
     * to start with it.
     */
    private static final String URL = "http://app.example/files/";

    /**
     * Builds each position's view from the adapter and reads its label, so the result follows the
     * adapter's order.
     */
    private static List<String> textos(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(AppDriver.texto(grid.getAdapter().getView(i, null, grid), R.id.ip_tv_opcion_menu));
        }
        return out;
    }

    /** The drawer items of the event's modules. */
    private static List<MenuItem> itemsModulos(HomeActivity home) {
        // Keeps only the items in the grupo_menu_guia group, so an event with no modules loaded
        // yields an empty list.
        List<MenuItem> out = new ArrayList<>();
        Menu menu = home.navView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == R.id.grupo_menu_guia) out.add(menu.getItem(i));
        }
        return out;
    }

    private static String[] titulos(List<MenuItem> items) {
        return items.stream().map(i -> i.getTitle().toString()).toArray(String[]::new);
    }

    /** The image viewer the app opened: its pager, after checking the counter. */
    private static ViewPager visor(String[] imagenes, int posicion) throws Exception {
        // Takes the intent the app started for the viewer; the "imagenSeleccionada" extra must
        // carry every image URL in order.
        Intent intent = AppDriver.iniciada(ImageDetailActivity.class);
        assertArrayEquals(imagenes, intent.getStringArrayExtra("imagenSeleccionada"));
        // The test creates the viewer from that intent itself so it can inspect the pager.
        Activity visor = Host.launch(intent);
        ViewPager pager = (ViewPager) visor.findViewById(R.id.image_viewer_gallery);
        assertEquals(posicion, pager.getCurrentItem());
        // The counter is 1-based, for example position 1 of two images reads "2 / 2".
        assertEquals((posicion + 1) + " / " + imagenes.length, AppDriver.texto(visor, R.id.textPagination));
        // Every page the pager has built must be a ZoomableImageView.
        for (int i = 0; i < pager.getChildCount(); i++) assertTrue(pager.getChildAt(i) instanceof ZoomableImageView);
        return pager;
    }

    @Test
    public void laGrillaYElMenuMuestranLosModulosYCadaUnoAbreSuPantalla() throws Exception {
        HomeActivity home = AppDriver.login();
        AppDriver.abrirEvento(home, 1);
        GridView grid = AppDriver.lista(home, R.id.grd_menu_evento);
        // The fourteen modules of event 1, in grid order.
        String[] nombres = {"Agenda", "Conferencistas", "Networking", "Auspiciantes", "Expositores comerciales", "Encuesta",
                "Galería", "Archivos", "Plano", "Notas", "Tienda", "Mis compras", "Mi entrada", "Actividades"};
        assertEquals(Arrays.asList(nombres), textos(grid));
        for (int i = 0; i < nombres.length; i++) {
            // The icon resource is "modulo_" plus the lower-cased module code, for example a code
            // GALLERY gives modulo_gallery.
            String codigo = ((Modulo) grid.getAdapter().getItem(i)).getCodigo().toLowerCase();
            ImageView icono = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ip_iv_opcion_menu);
            assertEquals(home.getResources().getIdentifier("modulo_" + codigo, "drawable", home.getPackageName()),
                    shadowOf(icono.getDrawable()).getCreatedFromResId());
        }

        List<MenuItem> items = itemsModulos(home);
        // The drawer lists the same modules in the same order as the grid.
        assertArrayEquals(nombres, titulos(items));
        // What each item opens: an activity's full class name when it starts one (the plan and the
        // ticket), otherwise the simple name of the fragment loaded.
        String[] abre = {"AgendaFragment", "PersonaListFragment", "PersonaListFragment", "EmpresaListFragment", "EmpresaListFragment",
                "EncuestaFragment", "GaleriaFragment", "FilesFragment", ImageDetailActivity.class.getName(), "NotasFragment",
                "ShoppingFragment", "MisComprasFragment", QrActivity.class.getName(), "FeauturesBuildFragment"};
        for (int i = 0; i < items.size(); i++) {
            assertNotNull(items.get(i).getIcon());
            ((MenuBuilder) home.navView.getMenu()).performItemAction(items.get(i), 0);
            Intent iniciada = Host.nextStarted();
            Fragment cargado = AppDriver.pantalla(home);
            // The module name is the failure message, so a mismatch names the item that opened the
            // wrong screen.
            assertEquals(nombres[i], abre[i], iniciada != null ? iniciada.getComponent().getClassName() : cargado.getClass().getSimpleName());
            // A module opened as a fragment sets the toolbar to its name in upper case, for
            // example "Agenda" gives "AGENDA".
            if (iniciada == null) assertEquals(nombres[i].toUpperCase(), home.toolbarTitle.getText().toString());
            Host.waitFor(() -> true);  // the screen has loaded before it is left
        }
    }

    @Test
    public void dejarElEventoOSusAuspiciantesAntesDeSusRespuestas() throws Exception {
        HomeActivity home = AppDriver.login();
        // Builds the event screen by hand with event 1 under "objEvento", as the app passes it.
        EventoFragment evento = new EventoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("objEvento", AppDriver.evento(1));
        evento.setArguments(bundle);
        // salirAntesDeRespuesta runs the step and leaves the screen while its request is still
        // pending.
        AppDriver.salirAntesDeRespuesta(home, () -> {
            home.loadFragment(evento, EventoFragment.codigo);
            home.getSupportFragmentManager().executePendingTransactions();
            AppDriver.dibujar(home);  // its modules tab asks for the modules
        });
        // Back on the event list, the event's module items have been removed from the drawer.
        assertTrue(AppDriver.pantalla(home) instanceof EventoListFragment);
        assertTrue(itemsModulos(home).isEmpty());  // no drawer items for the event left

        AppDriver.abrirEvento(home, 1);
        GridView grid = AppDriver.lista(home, R.id.grd_menu_evento);
        // Leaving the sponsors list early returns to the event screen instead of closing it.
        AppDriver.salirAntesDeRespuesta(home, () -> AppDriver.tocarFila(grid, 3));  // Auspiciantes
        assertTrue(AppDriver.pantalla(home) instanceof EventoFragment);
    }

    @Test
    public void sinPlanoElModuloPlanoNoSeMuestra() throws Exception {
        HomeActivity home = AppDriver.login();
        AppDriver.abrirEvento(home, 2);  // its modules hold a PLANE one (the last), and it has no plan
        GridView grid = AppDriver.lista(home, R.id.grd_menu_evento);
        // Seven modules are shown, and the plan module is left out of both the grid and the
        // drawer.
        String[] nombres = {"Agenda", "Expositores", "Networking", "Notas", "Tienda", "Mis compras", "Mi entrada"};
        assertEquals(Arrays.asList(nombres), textos(grid));
        assertArrayEquals(nombres, titulos(itemsModulos(home)));

        ((Modulo) grid.getAdapter().getItem(0)).setCodigo("NUEVO");  // a code this app does not know opens nothing
        // A module with an unknown code leaves the event screen showing.
        AppDriver.tocarFila(grid, 0);
        assertTrue(AppDriver.pantalla(home) instanceof EventoFragment);
    }

    @Test
    public void elPlanoSeAbreEnElVisor() throws Exception {
        HomeActivity home = AppDriver.login();
        AppDriver.abrirModulo(home, 1, "PLANE");
        // The plan opens the viewer on its single image at position 0.
        ViewPager pager = visor(new String[]{URL + "plano.png"}, 0);
        ImageView pagina = (ImageView) pager.getChildAt(0);
        // Waits until the page's image has actually loaded.
        Host.waitFor(() -> pagina.getDrawable() != null);
    }

    @Test
    public void laGaleriaAbreElVisorEnLaImagenTocada() throws Exception {
        HomeActivity home = AppDriver.login();
        AppDriver.abrirModulo(home, 1, "GALLERY");
        GridView galeria = AppDriver.lista(home, R.id.grd_galeria);
        // Tapping the second of two images opens the viewer on position 1 with the gallery's whole
        // list.
        assertEquals(2, galeria.getAdapter().getCount());
        AppDriver.tocarFila(galeria, 1);
        visor(new String[]{URL + "galeria1.png", URL + "galeria2.png"}, 1);
    }

    @Test
    public void losArchivosSeDescarganYSeAbren() throws Exception {
        HomeActivity home = AppDriver.login();
        AppDriver.abrirModulo(home, 1, "FILES");
        ListView lista = AppDriver.lista(home, R.id.lv_file_list);
        // Each name is the event title, an underscore, the 1-based position and the extension
        // taken from the URL.
        assertEquals(Arrays.asList("Feria de Tecnología 2027_1.png", "Feria de Tecnología 2027_2.pdf", "Feria de Tecnología 2027_3.png"),
                Host.texts(lista));
        // a file whose name has no dot is listed too
        View sinPunto = new ArchivoAdapter(home, Arrays.asList(URL + "programa")).getView(0, null, lista);
        assertTrue(AppDriver.texto(sinPunto, R.id.ip_tv_nombre_archivo).startsWith("Feria de Tecnología 2027_1"));

        // a slow download: the server sends the file only after the tap has returned
        CountDownLatch tocado = new CountDownLatch(1);
        AtomicBoolean enviado = new AtomicBoolean();
        VenServer.addContext("/files/programa.pdf", ex -> {
            try {
                tocado.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            enviado.set(true);
            byte[] archivo = Files.readAllBytes(Paths.get("stubs/data/files/programa.pdf"));
            ex.sendResponseHeaders(200, archivo.length);
            ex.getResponseBody().write(archivo);
            ex.close();
        });
        AppDriver.tocarFila(lista, 1);
        assertFalse("the tap waited for the download", enviado.get());
        tocado.countDown();
        // Host.waitStarted waits for the intent the finished download starts.
        Intent pdf = Host.waitStarted();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        // The download is saved under the listed name in the app's external files directory, byte
        // for byte equal to the source.
        File descargado = new File(home.getExternalFilesDir(null), "Feria de Tecnología 2027_2.pdf");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/programa.pdf")), Files.readAllBytes(descargado.toPath()));

        // Tapping an image file opens the viewer on the list's images at the tapped one's
        // position, and the file is saved locally as well.
        AppDriver.tocarFila(lista, 2);
        visor(new String[]{URL + "galeria1.png", URL + "mapa.png"}, 1);
        assertTrue(new File(home.getExternalFilesDir(null), "Feria de Tecnología 2027_3.png").length() > 0);
    }

    @Test
    public void salirDeUnModuloAntesDeSuRespuestaNoCierraLaApp() throws Exception {
        HomeActivity home = AppDriver.login();
        // Kept because sinRed replaces the base URL for the gallery and files rounds.
        String url = SessionApp.Instance().getBaseUrl();
        for (String codigo : new String[]{"SURVEY", "NOTES", "MYSHOPPING", "GALLERY", "FILES"}) {
            // Each module is opened from a fresh event screen.
            AppDriver.abrirEvento(home, 1);
            GridView grid = AppDriver.lista(home, R.id.grd_menu_evento);
            // the gallery and the files are left before their failure, with no network
            if (codigo.equals("GALLERY") || codigo.equals("FILES")) AppDriver.sinRed();
            AppDriver.salirAntesDeRespuesta(home, () -> {
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    // Taps the row whose module code matches the current one.
                    if (codigo.equals(((Modulo) grid.getAdapter().getItem(i)).getCodigo())) AppDriver.tocarFila(grid, i);
                }
            });
            // Restored after every round, so a round with no network does not affect the next.
            SessionApp.Instance().setBaseUrl(url);
        }
    }

    @Test
    public void elQrDeLaGrillaAbreLaEntrada() throws Exception {
        HomeActivity home = AppDriver.login();
        AppDriver.abrirModulo(home, 1, "QR");
        // The QR module starts QrActivity with the title "MI ENTRADA".
        Intent qr = AppDriver.iniciada(QrActivity.class);
        assertEquals("MI ENTRADA", qr.getStringExtra("strTitulo"));
    }

    @Test
    public void fileActivityEImagenGaleriaActivityMuestranLoQueReciben() throws Exception {
        HomeActivity home = AppDriver.login();
        // FileActivity receives an app.example URL, yet its WebView is expected to load the
        // events.example address with the same path.
        Activity archivo = Host.launch(new Intent(home, FileActivity.class)
                .putExtra("archivoSeleccionado", URL + "programa.pdf").putExtra("archivoNombre", "programa"));
        assertEquals("https://events.example/files/programa.pdf",
                shadowOf((WebView) archivo.findViewById(R.id.wv_file_content)).getLastLoadedUrl());

        Activity imagen = Host.launch(new Intent(home, ImagenGaleriaActivity.class).putExtra("imagenSeleccionada", URL + "galeria1.png"));
        ImageView vista = (ImageView) imagen.findViewById(R.id.iv_show_imagen_galeria);
        // Waits until the received image has been loaded into the view.
        Host.waitFor(() -> vista.getDrawable() != null);
    }
}
