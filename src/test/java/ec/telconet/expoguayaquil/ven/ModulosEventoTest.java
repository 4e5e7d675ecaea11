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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ec.telconet.expoguayaquil.ven.activities.FileActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.ImageDetailActivity;
import ec.telconet.expoguayaquil.ven.activities.ImagenGaleriaActivity;
import ec.telconet.expoguayaquil.ven.activities.QrActivity;
import ec.telconet.expoguayaquil.ven.fragments.EventoFragment;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Modulo;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.utils.ZoomableImageView;
import venhost.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The modules tab of an event (EventoModuloFragment) and the plan, gallery, files and QR modules. */
public class ModulosEventoTest extends AppTest {

    private static final String URL = "http://app.example/files/";

    /** Opens the event's screen as the event list does; returns its modules grid once filled. */
    private static GridView abrirEvento(HomeActivity home, long id) throws Exception {
        WSResponse r = AppDriver.call(EventoInterface.class, "consultarEvento", "idEvento", Long.toString(id));
        Bundle args = new Bundle();
        args.putSerializable("objEvento", WSResponse.stringToArray(new Gson().toJson(r.getRegistros()), Evento[].class).get(0));
        Fragment evento = new EventoFragment();
        evento.setArguments(args);
        home.loadFragment(evento, EventoFragment.codigo);
        return lista(home, R.id.grd_menu_evento);
    }

    /** Waits until the list with that id shows its rows. */
    private static <T extends AdapterView<?>> T lista(HomeActivity home, int id) {
        Host.waitFor(() -> home.findViewById(id) != null && ((AdapterView<?>) home.findViewById(id)).getChildCount() > 0);
        @SuppressWarnings("unchecked") T vista = (T) home.findViewById(id);
        return vista;
    }

    private static List<String> textos(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ip_tv_opcion_menu)).getText().toString());
        }
        return out;
    }

    /** Taps the row as the user does. */
    private static void tocar(AdapterView<?> lista, int posicion) {
        View fila = lista.getAdapter().getView(posicion, null, lista);
        lista.performItemClick(fila, posicion, lista.getAdapter().getItemId(posicion));
    }

    private static void tocar(GridView grid, String modulo) {
        tocar(grid, textos(grid).indexOf(modulo));
    }

    /** The drawer items of the event's modules. */
    private static List<MenuItem> itemsModulos(HomeActivity home) {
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
    private static ViewPager visor(Intent intent, String[] imagenes, int posicion) throws Exception {
        assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(imagenes, intent.getStringArrayExtra("imagenSeleccionada"));
        Activity visor = Host.launch(intent);
        ViewPager pager = (ViewPager) visor.findViewById(R.id.image_viewer_gallery);
        assertEquals(posicion, pager.getCurrentItem());
        assertEquals((posicion + 1) + " / " + imagenes.length, ((TextView) visor.findViewById(R.id.textPagination)).getText().toString());
        for (int i = 0; i < pager.getChildCount(); i++) assertTrue(pager.getChildAt(i) instanceof ZoomableImageView);
        return pager;
    }

    /** A field of the replacement server's data for event 1 (test data only). */
    @SuppressWarnings("unchecked")
    private static <T> T datoEvento1(String campo, T nuevo) throws Exception {
        Field f = Class.forName("venstub.VenServer").getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(null);
        f = store.getClass().getDeclaredField("eventos");
        f.setAccessible(true);
        Object evento = ((List<?>) f.get(store)).get(0);
        f = evento.getClass().getDeclaredField(campo);
        f.setAccessible(true);
        T antes = (T) f.get(evento);
        if (nuevo != null) f.set(evento, nuevo);
        return antes;
    }

    @Test
    public void laGrillaYElMenuMuestranLosModulosYCadaUnoAbreSuPantalla() throws Exception {
        HomeActivity home = AppDriver.login();
        GridView grid = abrirEvento(home, 1);
        String[] nombres = {"Agenda", "Conferencistas", "Networking", "Auspiciantes", "Expositores comerciales", "Encuesta",
                "Galería", "Archivos", "Plano", "Notas", "Tienda", "Mis compras", "Mi entrada", "Actividades"};
        assertEquals(Arrays.asList(nombres), textos(grid));
        for (int i = 0; i < nombres.length; i++) {
            String codigo = ((Modulo) grid.getAdapter().getItem(i)).getCodigo().toLowerCase();
            ImageView icono = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ip_iv_opcion_menu);
            assertEquals(home.getResources().getIdentifier("modulo_" + codigo, "drawable", home.getPackageName()),
                    shadowOf(icono.getDrawable()).getCreatedFromResId());
        }

        List<MenuItem> items = itemsModulos(home);
        assertArrayEquals(nombres, titulos(items));
        String[] abre = {"AgendaFragment", "PersonaListFragment", "PersonaListFragment", "EmpresaListFragment", "EmpresaListFragment",
                "EncuestaFragment", "GaleriaFragment", "FilesFragment", ImageDetailActivity.class.getName(), "NotasFragment",
                "ShoppingFragment", "MisComprasFragment", QrActivity.class.getName(), "FeauturesBuildFragment"};
        for (int i = 0; i < items.size(); i++) {
            assertNotNull(items.get(i).getIcon());
            ((MenuBuilder) home.navView.getMenu()).performItemAction(items.get(i), 0);
            Intent iniciada = Host.nextStarted();
            Fragment cargado = home.getSupportFragmentManager().findFragmentById(R.id.content_home_frame);
            assertEquals(nombres[i], abre[i], iniciada != null ? iniciada.getComponent().getClassName() : cargado.getClass().getSimpleName());
            if (iniciada == null) assertEquals(nombres[i].toUpperCase(), home.toolbarTitle.getText().toString());
        }
    }

    @Test
    public void sinPlanoElModuloPlanoNoSeMuestra() throws Exception {
        HomeActivity home = AppDriver.login();
        String plano = datoEvento1("plano", "");
        try {
            GridView grid = abrirEvento(home, 1);
            assertEquals(13, grid.getAdapter().getCount());
            assertFalse(textos(grid).contains("Plano"));
            assertFalse(Arrays.asList(titulos(itemsModulos(home))).contains("Plano"));
            assertEquals(13, itemsModulos(home).size());
        } finally {
            datoEvento1("plano", plano);
        }
    }

    @Test
    public void elPlanoSeAbreEnElVisor() throws Exception {
        HomeActivity home = AppDriver.login();
        tocar(abrirEvento(home, 1), "Plano");
        ViewPager pager = visor(Host.nextStarted(), new String[]{URL + "plano.png"}, 0);
        ImageView pagina = (ImageView) pager.getChildAt(0);
        Host.waitFor(() -> pagina.getDrawable() != null);
    }

    @Test
    public void laGaleriaAbreElVisorEnLaImagenTocada() throws Exception {
        HomeActivity home = AppDriver.login();
        tocar(abrirEvento(home, 1), "Galería");
        GridView galeria = lista(home, R.id.grd_galeria);
        assertEquals(2, galeria.getAdapter().getCount());
        galeria.performItemClick(galeria.getChildAt(1), 1, 1);
        visor(Host.nextStarted(), new String[]{URL + "galeria1.png", URL + "galeria2.png"}, 1);
    }

    @Test
    public void losArchivosSeDescarganYSeAbren() throws Exception {
        HomeActivity home = AppDriver.login();
        List<String> archivos = datoEvento1("archivos", null);
        archivos.add(0, "files/galeria1.png");
        try {
            tocar(abrirEvento(home, 1), "Archivos");
            ListView lista = lista(home, R.id.lv_file_list);
            assertEquals(Arrays.asList("Feria de Tecnología 2027_1.png", "Feria de Tecnología 2027_2.pdf", "Feria de Tecnología 2027_3.png"),
                    Host.texts(lista));

            tocar(lista, 1);
            Intent pdf = Host.nextStarted();
            assertEquals(Intent.ACTION_VIEW, pdf.getAction());
            assertEquals("application/pdf", pdf.getType());
            File descargado = new File(home.getExternalFilesDir(null), "Feria de Tecnología 2027_2.pdf");
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/programa.pdf")), Files.readAllBytes(descargado.toPath()));

            tocar(lista, 2);
            visor(Host.nextStarted(), new String[]{URL + "galeria1.png", URL + "mapa.png"}, 1);
            assertTrue(new File(home.getExternalFilesDir(null), "Feria de Tecnología 2027_3.png").length() > 0);
        } finally {
            archivos.remove(0);
        }
    }

    @Test
    public void elQrDeLaGrillaAbreLaEntrada() throws Exception {
        HomeActivity home = AppDriver.login();
        tocar(abrirEvento(home, 1), "Mi entrada");
        Intent qr = Host.nextStarted();
        assertEquals(QrActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("MI ENTRADA", qr.getStringExtra("strTitulo"));
    }

    @Test
    public void fileActivityEImagenGaleriaActivityMuestranLoQueReciben() throws Exception {
        HomeActivity home = AppDriver.login();
        Activity archivo = Host.launch(new Intent(home, FileActivity.class)
                .putExtra("archivoSeleccionado", URL + "programa.pdf").putExtra("archivoNombre", "programa"));
        assertEquals("https://events.example/files/programa.pdf",
                shadowOf((WebView) archivo.findViewById(R.id.wv_file_content)).getLastLoadedUrl());

        Activity imagen = Host.launch(new Intent(home, ImagenGaleriaActivity.class).putExtra("imagenSeleccionada", URL + "galeria1.png"));
        ImageView vista = (ImageView) imagen.findViewById(R.id.iv_show_imagen_galeria);
        Host.waitFor(() -> vista.getDrawable() != null);
    }
}
