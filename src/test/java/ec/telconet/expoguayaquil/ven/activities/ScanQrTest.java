/*
 * Exercises the scan screen reached from the home toolbar's QR button, by driving the activity and
 * its scan fragment directly instead of using a real camera. Each test opens the screen through
 * openScanner, which grants the camera permission, taps the button and waits for the user's name.
 * It then feeds codes straight to the fragment's handleResult. Results are checked through toasts,
 * started intents, the recorded media players and the server. The fields set up the device before
 * each test: a known scan sound and a list collecting every media player the app creates, so a
 * test can count and inspect them.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ec.telconet.expoguayaquil.ven.AppDriver;
import ec.telconet.expoguayaquil.ven.AppTest;
import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.fragments.ScanFragment;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toolbar's QR button: my QR, scanning a contact's QR, a wrong code (no camera permission: HomeTest). */
public class ScanQrTest extends AppTest {
    /**
     * The application context, used to build the scan sound's resource URI and to reach the audio
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /** The app's scan sound, as the device's media player knows it. */
    private final DataSource sonido = DataSource.toDataSource(app,
            Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sonido_scan));
    /**
     * Filled by the create listener set in dispositivo, in creation order, so players.get(0) is
     * the first player the app made during the test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void dispositivo() {
        // Registers the sound as 100 ms long with no preparation delay; without it the shadow
        // player would not know how to handle this data source.
        ShadowMediaPlayer.addMediaInfo(sonido, new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    @Test
    public void miQrMuestraFotoQrYNombre() throws Exception {
        ScanQrActivity scan = openScanner(AppDriver.login());
        // The window's texts must include the screen title, both tab titles and the seed user's
        // name.
        assertTrue(Host.texts(scan.getWindow().getDecorView()).containsAll(List.of("Código de contacto", "Mi QR", "Escanear", "Ana Prueba")));
        ImageView qr = scan.findViewById(R.id.imgQr);
        ImageView foto = scan.findViewById(R.id.imgUser);
        // The QR and the photo load asynchronously, so the test waits until both image views have
        // a drawable.
        Host.waitFor(() -> qr.getDrawable() != null && foto.getDrawable() != null);
    }

    @Test
    public void escanearUnContactoSuenaLoAbreYLoAgrega() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        ScanQrActivity scan = openScanner(home);
        // A code with the contact prefix whose value the server knows, passed in as the decoder
        // would hand it over.
        scanFragment(scan).handleResult(new Result("VEN-CONTACT:QRMARIA0002", null, null, BarcodeFormat.QR_CODE));
        // Exactly one player means the scan sound played once for this read.
        assertEquals(1, players.size());
        assertEquals(sonido, players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The toast shows the raw scanned text, prefix included.
        assertEquals("VEN-CONTACT:QRMARIA0002", ShadowToast.getTextOfLatestToast());

        Intent maria = AppDriver.iniciada(ElementoActivity.class);
        assertTrue(scan.isFinishing());
        // The scanned code resolves to the person with id 2, passed as a serialized extra.
        assertEquals(2, ((Persona) maria.getSerializableExtra("objPersona")).getId());
        assertTrue(maria.getBooleanExtra("scan", false));
        Host.launch(maria);
        AppDriver.confirmar(home.getString(R.string.question_link_contact));
        // The contact list in the session grows from 0 to 1 once the link is confirmed.
        Host.waitFor(() -> SessionApp.getMisContactosList().size() == 1);
        List<?> contactos = AppDriver.call(PersonaInterface.class, "consultarContacto",
                "idPersona", AppDriver.idUsuario()).getRegistros();
        assertEquals(1, contactos.size());
        // The server's own record confirms the link, not only the session list.
        assertTrue(contactos.get(0).toString().contains("maria@example.com"));
    }

    @Test
    public void codigoAjenoODesconocidoEsInvalido() throws Exception {
        HomeActivity home = AppDriver.login();
        ScanQrActivity scan = openScanner(home);
        // A QR without the contact prefix is rejected before any lookup, the screen closes and
        // nothing else opens.
        scanFragment(scan).handleResult(new Result("WIFI:S:red;;", null, null, BarcodeFormat.QR_CODE));
        assertEquals("Código inválido", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
        assertNull(Host.nextStarted());

        // Clears earlier toasts so the next check cannot pass on the toast from the first code.
        ShadowToast.reset();
        scan = openScanner(home);
        // The prefix is right but the server has no such code, which yields the same message.
        scanFragment(scan).handleResult(new Result("VEN-CONTACT:NOEXISTE", null, null, BarcodeFormat.QR_CODE));
        AppDriver.toast("Código inválido");
        assertNull(Host.nextStarted());
    }

    @Test
    public void miQrSinRedCierraLaEsperaYSalirAntesDeSuRespuestaNoFalla() throws Exception {
        HomeActivity home = AppDriver.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Toolbar toolbar = home.findViewById(R.id.toolbar_home);
        String url = AppDriver.sinRed();
        toolbar.getMenu().performIdentifierAction(R.id.btn_qr_scan, 0);
        AppDriver.abrir(ScanQrActivity.class);
        AppDriver.toast(home.getString(R.string.error_internet_conection));
        // The waiting dialog must be closed after the network error, not left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SessionApp.Instance().setBaseUrl(url);
        toolbar.getMenu().performIdentifierAction(R.id.btn_qr_scan, 0);
        Intent scan = AppDriver.iniciada(ScanQrActivity.class);
        // Leaving the screen before the profile reply arrives must not fail when that reply comes
        // in.
        AppDriver.salirAntesDeRespuesta(ScanQrActivity.class, scan);  // left before the reply
    }

    @Test
    public void siNoHallaALaPersonaElEscanerLeeDeNuevo() throws Exception {
        ScanFragment scan = scanFragment(openScanner(AppDriver.login()));
        // Four failing lookups follow on one fragment: an unknown code, a reply with success
        // false, an empty 204 reply and no network. After each one, leer checks that the scanner
        // can read again.
        leer(scan, "VEN-CONTACT:NOEXISTE");
        AppDriver.toast("Código inválido");
        SessionApp.Instance().setBaseUrl(AppDriver.servidor(200,
                "{\"success\":false,\"strStatus\":\"000\",\"strMessageStatus\":\"No se encontraron registros\",\"total\":0}"));
        leer(scan, "VEN-CONTACT:QRMARIA0002");
        AppDriver.toast("No se encontraron registros");
        SessionApp.Instance().setBaseUrl(AppDriver.servidor(204, ""));  // an answer without a body
        leer(scan, "VEN-CONTACT:QRMARIA0002");
        AppDriver.sinRed();
        leer(scan, "VEN-CONTACT:QRMARIA0002");
        // No waiting indicator may be left open after the last failure.
        assertFalse(AppDriver.esperando());
    }

    /**
     * A code read as the scanner reads it (it stops its preview and lets go of its handler first);
     * once the lookup has answered, the scanner has its handler back to read the next code.
     */
    private static void leer(ScanFragment scan, String codigo) throws Exception {
        ZXingScannerView escaner = (ZXingScannerView) scan.getView();
        // These two steps mirror what the scanner view does itself before it calls the handler.
        escaner.setResultHandler(null);
        escaner.stopCameraPreview();
        scan.handleResult(new Result(codigo, null, null, BarcodeFormat.QR_CODE));
        // A condition that is already true, used only to pass through Host.waitFor before the
        // handler is inspected.
        Host.waitFor(() -> true);
        // The handler sits in a private field of the view and is read by reflection. The fragment
        // must have set itself back as the handler.
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        assertSame(scan, handler.get(escaner));
    }

    private static ScanQrActivity openScanner(HomeActivity home) throws Exception {
        // The permission is granted first, so the button opens the scanner instead of asking for
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((Toolbar) home.findViewById(R.id.toolbar_home)).getMenu().performIdentifierAction(R.id.btn_qr_scan, 0);
        ScanQrActivity scan = AppDriver.abrir(ScanQrActivity.class);
        // The screen counts as ready once the name view holds exactly one text, meaning the
        // profile has loaded.
        Host.waitFor(() -> Host.texts(scan.findViewById(R.id.tv_nombre_user)).size() == 1);
        return scan;
    }

    private static ScanFragment scanFragment(ScanQrActivity scan) {
        for (Fragment f : scan.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScanFragment) {
                return (ScanFragment) f;
            }
        }
        // Reaching this point means the activity holds no ScanFragment, so the test fails here
        // instead of on a null.
        throw new AssertionError("no scan page");
    }

}
