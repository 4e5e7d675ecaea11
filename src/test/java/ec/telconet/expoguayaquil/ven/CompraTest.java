/*
 * Robolectric tests walk event 1's shopping flow on HomeActivity: the shop's product list and
 * totals, the billing form, the confirmation screen, the card payment and its result, the entrance
 * QR screen, and the list of the user's orders. Server state is prepared directly through
 * AppDriver.call with the order and person interfaces, and read back with ordenes() to check what
 * the screens did. The helpers are used in the order abrirTienda, pedir, confirmacion, pagar, each
 * expecting the screen the previous one leaves open. Two pieces of static state are switched
 * inside tests and put back: SessionApp's base URL, pointed at a server answering 204 with an
 * empty body, and Gateway.paid, which the approved-payment test sets and clears in a finally block
 * because the tests share one process.
 */
package ec.telconet.expoguayaquil.ven;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.QrActivity;
import ec.telconet.expoguayaquil.ven.adapters.OrdenDetalleAdapter;
import ec.telconet.expoguayaquil.ven.fragments.ConfirmFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoFragment;
import ec.telconet.expoguayaquil.ven.fragments.MisComprasFragment;
import ec.telconet.expoguayaquil.ven.fragments.ShoppingFragment;
import ec.telconet.expoguayaquil.ven.interfaces.OrdenCompraInterface;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;
import ec.telconet.expoguayaquil.ven.model.OrdenCompra;
import ec.telconet.expoguayaquil.ven.model.OrdenCompraDetalle;
import ec.telconet.expoguayaquil.ven.model.Transaccion;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import pe.jaltavex.api_payme_android.bean.PurchaseInformation;
import pe.jaltavex.api_payme_android.classes.activities.LoadingAct;
import venhost.Host;
import venstub.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shopping (products, billing data, order, payment), my purchases and the entrance QR of event 1. */
@Config(qualifiers = "w360dp-h740dp")  // the payment library's cards screen needs the height
public class CompraTest extends AppTest {

    /**
     * Billing codes and their values alternate: an even index holds a code and the next index its
     * value, so the array length must stay even or usuarioConFacturacion reads past its end. The
     * confirmation test expects the name, identification and email given here to appear on screen.
     */
    private static final String[] FACTURACION = {"BILLING_NOMBRE", "Ana", "BILLING_APELLIDO", "Pérez", "BILLING_IDENTIFICACION", "0912345678",
            "BILLING_EMAIL", "ana@example.com", "BILLING_CELL", "0991234567", "BILLING_ADDRESS", "Av. 9 de Octubre 100",
            "BILLING_CITY", "Guayaquil", "BILLING_STATE", "Guayas", "BILLING_COUNTRY", "EC", "BILLING_ZIPCODE", "090101"};

    /** The texts of every row of the list, as the user sees them when scrolling it. */
    private static List<String> filas(View lista) {
        // Rows are built through the adapter rather than read from the list's children, because a
        // ListView only holds child views for the rows currently laid out; getView with a null
        // convertView makes a new row for each position, including those off screen.
        AdapterView<?> adapterView = (AdapterView<?>) lista;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapterView.getAdapter().getCount(); i++) {
            out.addAll(Host.texts(adapterView.getAdapter().getView(i, null, adapterView)));
        }
        return out;
    }

    /** A new user with billing data stored on the server (the form's job is tested on its own). */
    private static HomeActivity usuarioConFacturacion() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        List<Object> datos = new ArrayList<>();
        // Each pair becomes one map with strCodigo and strValor, and the list is sent as a JSON
        // array; the server's status must be "100", and its message is used as the failure text.
        for (int i = 0; i < FACTURACION.length; i += 2) {
            datos.add(Map.of("strCodigo", FACTURACION[i], "strValor", FACTURACION[i + 1]));
        }
        WSResponse r = AppDriver.call(PersonaInterface.class, "guardarDatosFacturacion", "intIdPersona", AppDriver.idUsuario(),
                "jsonCaracteristicas", new Gson().toJson(datos));
        assertEquals(r.getStrMessageStatus(), "100", r.getStrStatus());
        return home;
    }

    /** Opens the shop and waits for its products and for the user's billing data, when there are some. */
    private static void abrirTienda(HomeActivity home, boolean conFacturacion) throws Exception {
        AppDriver.abrirModulo(home, 1, "SHOPPING");
        AppDriver.lista(home, R.id.lv_products_list);
        // With conFacturacion false the condition is true at once; otherwise the wait lasts until
        // the activity's characteristic map holds the billing name loaded from the server.
        Host.waitFor(() -> !conFacturacion || home.mapCaracteristica.containsKey("BILLING_NOMBRE"));
    }

    /** Takes these quantities of the products in their rows and taps pay. */
    private static void pedir(HomeActivity home, int... cantidades) {
        ListView productos = (ListView) home.findViewById(R.id.lv_products_list);
        for (int i = 0; i < cantidades.length; i++) {
            // Each quantity is a count of taps on the add button of the row at the same index, so
            // pedir(home, 2, 0, 1) adds two of the first product and one of the third; getChildAt
            // only reaches rows currently laid out. With no quantities only pay is tapped, which
            // the confirmation test uses to send an empty order.
            for (int n = 0; n < cantidades[i]; n++) productos.getChildAt(i).findViewById(R.id.btn_producto_add).performClick();
        }
        home.findViewById(R.id.bt_payment).performClick();
    }

    /** Waits for the confirmation screen and its transaction. */
    private static ConfirmFragment confirmacion(HomeActivity home) throws Exception {
        Host.waitFor(() -> AppDriver.pantalla(home) instanceof ConfirmFragment);
        ConfirmFragment confirm = (ConfirmFragment) AppDriver.pantalla(home);
        // The transaction is kept in a private field of the fragment, so it is read by reflection;
        // Field.get throws the checked IllegalAccessException, which the wait's lambda cannot pass
        // on, hence the AssertionError.
        Field transaccion = ConfirmFragment.class.getDeclaredField("objTransaccion");
        transaccion.setAccessible(true);
        Host.waitFor(() -> {
            try {
                return transaccion.get(confirm) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return confirm;
    }

    /** Taps confirm, pays with a card on the payment library's screens and hands its result back. */
    private static IntentForResult pagar(HomeActivity home) throws Exception {
        home.findViewById(R.id.bt_confirm).performClick();
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Host.nextStarted();  // the same start, as the application records it
        assertEquals(LoadingAct.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(24, started.requestCode & 0xffff);  // the fragment's index is in the upper bits
        // The card screens are driven on the intent that was started, and the result PayDriver
        // takes from them is delivered to the home activity under that intent with RESULT_OK, so
        // the app handles the payment outcome.
        Activity cards = PayDriver.openCards(started.intent);
        Host.nextStarted();  // the library's tutorial
        PayDriver.addCard(cards, "4111111111111111", PayDriver.FUTURE, "123");
        PayDriver.pull(cards);
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, PayDriver.result(cards));
        return started;
    }

    /**
     * Orders of the session user for event 1, leaving out those in the Eliminado state; callers
     * read get(0) as the order they just created, which holds because each test logs in a new user
     * and makes at most one order through the screens.
     */
    private static List<OrdenCompra> ordenes() throws Exception {
        WSResponse r = AppDriver.call(OrdenCompraInterface.class, "consultarOrdenCompra", "intIdPersona", AppDriver.idUsuario(), "intIdEvento", "1",
                "strEstadoNotIn", "Eliminado");
        return AppDriver.registros(r, OrdenCompra[].class);
    }

    /** Two orders of the session user for event 1 (test data); the first is paid at the gateway. Returns their ids. */
    private static String[] dosOrdenes() throws Exception {
        // Each order holds one unit of the product with id 3.
        String json = "[{\"intId\":\"3\",\"intCantidad\":\"1\"}]";
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            WSResponse r = AppDriver.call(OrdenCompraInterface.class, "guardarOrdenCompra", "intIdEvento", "1", "intIdPersona", AppDriver.idUsuario(),
                    "jsonProductos", json);
            ids[i] = Long.toString(AppDriver.registros(r, OrdenCompra[].class).get(0).getId());
        }
        // Only the first order gets a transaction and the update that marks it paid; the second
        // stays pending, and the my-purchases tests find it as the first row, newest first.
        WSResponse t = AppDriver.call(OrdenCompraInterface.class, "generarTransaccion", "intIdOrdenCompra", ids[0]);
        String idTransaccion = Long.toString(AppDriver.registros(t, Transaccion[].class).get(0).getId());
        AppDriver.call(OrdenCompraInterface.class, "actualizarOrdenCompra", "intIdOrdenCompra", ids[0], "intIdTransaccion", idTransaccion,
                "strCodigoError", "000");  // paid at the gateway (test data)
        return ids;
    }

    private static void aceptar(AlertDialog dialog) {
        Host.waitFor(() -> true);  // the dialog is shown
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
    }

    @Test
    public void losProductosSumanSusCantidadesHastaElStock() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        AppDriver.abrirEvento(home, 1);
        // The shop is first tapped and left while its request is outstanding, then tapped with the
        // base URL on a server answering 204 with no body; the real URL is restored before the
        // shop is opened for the checks, so these two paths only have to leave the activity
        // usable.
        AppDriver.salirAntesDeRespuesta(home, () -> AppDriver.tocarModulo(home, "SHOPPING"));
        String servidor = SessionApp.Instance().getBaseUrl();
        SessionApp.Instance().setBaseUrl(AppDriver.servidor(204, ""));
        AppDriver.tocarModulo(home, "SHOPPING");  // the shop's answers come without a body
        Host.waitFor(() -> true);
        SessionApp.Instance().setBaseUrl(servidor);
        AppDriver.abrirModulo(home, 1, "SHOPPING");
        ListView productos = AppDriver.lista(home, R.id.lv_products_list);
        assertEquals("TIENDA", home.toolbarTitle.getText().toString());
        // Row 0 is the general entry and row 1 the VIP one.
        View general = productos.getChildAt(0), vip = productos.getChildAt(1);
        assertEquals("Entrada general", AppDriver.texto(general, R.id.ip_tv_nombre_producto));

        // Three adds and one minus leave the general entry at 2; the second add on VIP is refused
        // with the no-stock toast and keeps its quantity at 1.
        general.findViewById(R.id.btn_producto_add).performClick();
        general.findViewById(R.id.btn_producto_add).performClick();
        general.findViewById(R.id.btn_producto_add).performClick();
        general.findViewById(R.id.btn_producto_less).performClick();
        vip.findViewById(R.id.btn_producto_add).performClick();
        assertEquals("1", AppDriver.texto(vip, R.id.ip_tv_cantidad_producto));
        vip.findViewById(R.id.btn_producto_add).performClick();
        assertEquals("1", AppDriver.texto(vip, R.id.ip_tv_cantidad_producto));
        assertEquals(home.getString(R.string.NO_STOCK), ShadowToast.getTextOfLatestToast());
        assertEquals("2", AppDriver.texto(general, R.id.ip_tv_cantidad_producto));
        // Worked totals: 2 general at 10.0 make 20.0, plus one VIP at 25.0 gives a subtotal of
        // 45.0; the tax 5.4 is 12% of 45.0, and the total is 45.0 + 5.4 = 50.4.
        assertEquals("$ 20.0", AppDriver.texto(general, R.id.ip_tv_subtotal_producto));
        assertEquals("$ 45.0", AppDriver.texto(home, R.id.ip_subtotal_orden));
        assertEquals("$ 5.4", AppDriver.texto(home, R.id.ip_iva_orden));
        assertEquals("$ 50.4", AppDriver.texto(home, R.id.ip_total_orden));
        // the row scrolls out and back: it shows its quantity, and minus takes one from it
        View otraVez = productos.getAdapter().getView(0, null, productos);
        assertEquals("2", AppDriver.texto(otraVez, R.id.ip_tv_cantidad_producto));
        otraVez.findViewById(R.id.btn_producto_less).performClick();
        // Taking one general entry off leaves 10.0 + 25.0 = 35.0 as the subtotal, showing that the
        // rebuilt row changes the same quantities the first row used.
        assertEquals("$ 10.0", AppDriver.texto(otraVez, R.id.ip_tv_subtotal_producto));
        assertEquals("$ 35.0", AppDriver.texto(home, R.id.ip_subtotal_orden));

        // A tap on the VIP row opens a dialog holding its name, description, price and the text
        // Entrada.
        vip.performClick();
        AlertDialog detalle = ShadowAlertDialog.getLatestAlertDialog();
        List<String> textos = Host.texts(detalle.getWindow().getDecorView());
        assertTrue(textos.toString(), textos.containsAll(List.of("Entrada VIP", "Acceso preferente y almuerzo.", "$ 25.0", "Entrada")));
    }

    @Test
    public void sinDatosDeFacturacionPagarPideElFormularioYLuegoSigue() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        abrirTienda(home, false);
        pedir(home, 1);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        EditText nombres = (EditText) form.findViewById(R.id.edtClienteNombres);
        EditText ciudad = (EditText) form.findViewById(R.id.edtClienteCiudad);
        // For a user without billing data the form opens on pay, with the name taken from the new
        // user and the city flagged as required.
        assertEquals("Nuevo", nombres.getText().toString());
        assertEquals("Valor requerido", ciudad.getError());

        // The first accept, with required fields still empty, keeps the form open and shows the
        // please-complete toast.
        aceptar(form);
        assertTrue(form.isShowing());
        assertEquals(home.getString(R.string.FORM_PLEASE_COMPLETE), ShadowToast.getTextOfLatestToast());
        int[] campos = {R.id.edtClienteIdentificacion, R.id.edtClienteCelular, R.id.edtClienteDireccion, R.id.edtClienteCiudad, R.id.edtClienteCodigoPostal};
        // Each remaining field gets "dato" followed by its resource id, so the stored city can be
        // checked as "dato" + R.id.edtClienteCiudad; the assert below expects spinner positions 1
        // and 3 to be stored as EC and Guayas.
        for (int campo : campos) ((EditText) form.findViewById(campo)).setText("dato" + campo);
        ((Spinner) form.findViewById(R.id.edtClientePais)).setSelection(1);
        ((Spinner) form.findViewById(R.id.edtClienteProvincia)).setSelection(3);
        aceptar(form);
        assertFalse(form.isShowing());
        // The wait ends once the last billing field is in the activity's map; the server's
        // characteristics are then read to check that the form's values were saved under their
        // billing codes.
        Host.waitFor(() -> home.mapCaracteristica.containsKey("BILLING_ZIPCODE"));
        WSResponse r = AppDriver.call(PersonaInterface.class, "consultarCaracteristicas", "idPersona", AppDriver.idUsuario());
        List<String> guardadas = new ArrayList<>();
        for (Caracteristica c : AppDriver.registros(r, Caracteristica[].class)) {
            guardadas.add(c.getCodigo() + "=" + c.getValor());
        }
        assertTrue(guardadas.toString(), guardadas.containsAll(List.of("BILLING_NOMBRE=Nuevo", "BILLING_COUNTRY=EC", "BILLING_STATE=Guayas",
                "BILLING_CITY=dato" + R.id.edtClienteCiudad)));

        // With the billing data now in the map, the same pay tap leads to the confirmation screen
        // instead of the form.
        home.findViewById(R.id.bt_payment).performClick();
        confirmacion(home);
    }

    @Test
    public void laOrdenSeConfirmaYElPagoRechazadoLaDejaPendiente() throws Exception {
        HomeActivity home = usuarioConFacturacion();
        abrirTienda(home, true);
        pedir(home);  // nothing taken: the server's message, and the shop stays
        Host.waitFor(() -> "Seleccione al menos un producto".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppDriver.pantalla(home) instanceof ShoppingFragment);
        String servidor = SessionApp.Instance().getBaseUrl();
        // As in the shop test, the base URL points at a server answering 204 with no body for one
        // empty order and is restored straight after, so the next order reaches the normal server.
        SessionApp.Instance().setBaseUrl(AppDriver.servidor(204, ""));
        pedir(home);  // the order's answer comes without a body
        Host.waitFor(() -> true);
        SessionApp.Instance().setBaseUrl(servidor);
        // Two general entries and one of the third product give the subtotal 28.5, and the
        // asserted tax 2.4 brings the total to 28.5 + 2.4 = 30.9.
        pedir(home, 2, 0, 1);
        confirmacion(home);
        assertEquals("CONFIRMACIÓN", home.toolbarTitle.getText().toString());
        List<String> textos = Host.texts(AppDriver.pantalla(home).getView());
        textos.addAll(filas(home.findViewById(R.id.lv_products_list)));  // the lines the list scrolls to
        assertTrue(textos.toString(), textos.containsAll(List.of("Ana Pérez", "0912345678", "ana@example.com", "Feria de Tecnología 2027",
                "10 marzo 2027", "Centro de Convenciones", Long.toString(ordenes().get(0).getId()),
                "Entrada general", "Camiseta", "$ 28.5", "$ 2.4", "$ 30.9")));

        IntentForResult pago = pagar(home);
        @SuppressWarnings("unchecked") ArrayList<PurchaseInformation> compra =
                (ArrayList<PurchaseInformation>) pago.intent.getSerializableExtra("purchasesInformation");
        // The amount handed to the payment library is the total without its decimal point: 30.9
        // becomes "3090".
        assertEquals("3090", compra.get(0).getPurchaseAmount());
        // Gateway.paid is left false here, so the payment is refused: the app returns to the event
        // screen with the payment error toast, the order stays Activo with error code 005, and no
        // further activity is started.
        Host.waitFor(() -> AppDriver.pantalla(home) instanceof EventoFragment);
        assertEquals(home.getString(R.string.mensaje_error_payme), ShadowToast.getTextOfLatestToast());
        OrdenCompra orden = ordenes().get(0);
        assertEquals("Activo", orden.getEstado());
        assertEquals("005", orden.getCodigoError());
        assertNull(Host.nextStarted());
    }

    @Test
    public void elPagoAprobadoDejaLaOrdenPagadaYAbreLaEntrada() throws Exception {
        HomeActivity home = usuarioConFacturacion();
        abrirTienda(home, true);
        pedir(home, 3);
        confirmacion(home);
        // Gateway.paid is a static flag that gets this test's payment approved; the finally block
        // clears it so later tests in the same process see the refused payment the previous test
        // expects.
        Gateway.paid = true;
        try {
            pagar(home);
            // An approved payment leaves the order Pagado and starts QrActivity, whose intent is
            // then launched on its own to check the entrance screen.
            Intent qr = AppDriver.iniciada(QrActivity.class);
            assertEquals("Pagado", ordenes().get(0).getEstado());

            Activity entrada = Host.launch(qr);
            Host.waitFor(() -> ((ListView) entrada.findViewById(R.id.qr_list_detalle)).getChildCount() > 0);
            List<String> textos = Host.texts(entrada.getWindow().getDecorView());
            assertTrue(textos.toString(), textos.containsAll(List.of("Nuevo Usuario", "Feria de Tecnología 2027",
                    "10.03.2027", "09:00", "Entrada general")));
            assertEquals("Centro de Convenciones", AppDriver.texto(entrada.findViewById(R.id.qr_layout), R.id.tv_qr_place));
            // Three general entries at 10.0 give 30.0, and 12% tax adds 3.6, so the ticket price
            // starts with 33.6.
            assertTrue(AppDriver.texto(entrada.findViewById(R.id.qr_layout), R.id.tv_qr_price).startsWith("$ 33.6"));
            ImageView imagen = (ImageView) entrada.findViewById(R.id.iv_qr_imagen);
            // The QR image is set after the texts, so the test waits for the image view to get a
            // drawable.
            Host.waitFor(() -> imagen.getDrawable() != null);
        } finally {
            Gateway.paid = false;
        }
    }

    @Test
    public void laConfirmacionDejadaAntesDeSusRespuestasOSinRedNoSeCae() throws Exception {
        HomeActivity home = usuarioConFacturacion();
        // One order is paid and one pending; the paid one sits at index 1 of the list.
        dosOrdenes();
        AppDriver.abrirModulo(home, 1, "MYSHOPPING");
        View pagada = AppDriver.lista(home, R.id.lv_ordenes_list, 2).getChildAt(1);
        // the paid order is viewed, and left before the confirmation's replies
        AppDriver.salirAntesDeRespuesta(home, () -> pagada.findViewById(R.id.btn_orden_view).performClick());
        assertTrue(AppDriver.pantalla(home) instanceof MisComprasFragment);

        // no network: the wait ends, and confirm (no transaction) starts no payment
        View pendiente = AppDriver.lista(home, R.id.lv_ordenes_list, 2).getChildAt(0);
        // From here on there is no network: opening the pending order's confirmation must still
        // end its wait dialog, and confirm without a transaction only shows the payment error
        // toast.
        AppDriver.sinRed();
        pendiente.findViewById(R.id.btn_orden_pay).performClick();
        Host.waitFor(() -> AppDriver.pantalla(home) instanceof ConfirmFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.bt_confirm).performClick();
        assertEquals(home.getString(R.string.mensaje_error_payme), ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());  // no payment screen
    }

    @Test
    public void misComprasMuestraPagaYEliminaLasOrdenes() throws Exception {
        HomeActivity home = usuarioConFacturacion();
        String[] ids = dosOrdenes();

        AppDriver.abrirModulo(home, 1, "MYSHOPPING");
        ListView lista = AppDriver.lista(home, R.id.lv_ordenes_list);
        assertEquals(2, lista.getChildCount());
        View pendiente = lista.getChildAt(0), pagada = lista.getChildAt(1);
        // The pending order, created second, is listed first under its own id, and the paid row
        // offers the view button.
        assertEquals("Orden Compra #: " + ids[1], AppDriver.texto(pendiente, R.id.ip_tv_codigo_orden));
        assertEquals("Pendiente", AppDriver.texto(pendiente, R.id.ip_tv_estado));
        assertEquals("Pagado", AppDriver.texto(pagada, R.id.ip_tv_estado));
        assertEquals(View.VISIBLE, pagada.findViewById(R.id.btn_orden_view).getVisibility());

        pagada.findViewById(R.id.btn_orden_view).performClick();
        Host.waitFor(() -> AppDriver.pantalla(home) instanceof ConfirmFragment);
        // A paid order's confirmation hides the confirm button, while a pending one's shows it.
        assertEquals(View.GONE, home.findViewById(R.id.bt_confirm).getVisibility());
        // an order line of quantity 0 shows its unit price, in the row and in its detail
        OrdenCompraDetalle cero = new OrdenCompraDetalle();
        cero.setProducto("Camiseta");
        cero.setPrecio(7.5f);
        View linea = new OrdenDetalleAdapter(home, List.of(cero)).getView(0, null, null);
        assertEquals("$ 7.5", AppDriver.texto(linea, R.id.ip_tv_precio_producto));
        linea.performClick();
        assertEquals("$ 7.5", AppDriver.texto(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tv_producto_precio));
        home.onBackPressed();
        lista = AppDriver.lista(home, R.id.lv_ordenes_list);

        lista.getChildAt(0).findViewById(R.id.btn_orden_pay).performClick();
        confirmacion(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bt_confirm).getVisibility());
        // Cancel asks through a dialog titled Cancelar compra; confirming it returns to my
        // purchases with the order still listed, since the delete that follows leaves one order of
        // two.
        home.findViewById(R.id.bt_cancel).performClick();
        assertEquals("Cancelar compra", shadowOf(AppDriver.dialogo(home.getString(R.string.question_cancel_shop))).getTitle().toString());
        AppDriver.confirmar(home.getString(R.string.question_cancel_shop));
        Host.waitFor(() -> AppDriver.pantalla(home) instanceof MisComprasFragment);
        lista = AppDriver.lista(home, R.id.lv_ordenes_list);

        lista.getChildAt(0).findViewById(R.id.btn_orden_delete).performClick();
        AppDriver.confirmar(home.getString(R.string.question_delete_orden));
        // lista is reassigned above, so the lambda needs this effectively final copy.
        ListView recargada = lista;
        Host.waitFor(() -> recargada.getAdapter().getCount() == 1);
        assertEquals("Orden eliminada", ShadowToast.getTextOfLatestToast());
        assertEquals("Orden Compra #: " + ids[0], AppDriver.texto(AppDriver.lista(home, R.id.lv_ordenes_list).getChildAt(0), R.id.ip_tv_codigo_orden));
        // The deleted order is gone from the screen and from what ordenes() returns, leaving only
        // the paid order ids[0].
        assertEquals(1, ordenes().size());
    }

    @Test
    public void eliminarLaUnicaOrdenVaciaMisCompras() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        AppDriver.call(OrdenCompraInterface.class, "guardarOrdenCompra", "intIdEvento", "1", "intIdPersona", AppDriver.idUsuario(),
                "jsonProductos", "[{\"intId\":\"3\",\"intCantidad\":\"1\"}]");
        AppDriver.abrirModulo(home, 1, "MYSHOPPING");
        ListView lista = AppDriver.lista(home, R.id.lv_ordenes_list, 1);
        lista.getChildAt(0).findViewById(R.id.btn_orden_delete).performClick();
        AppDriver.confirmar(home.getString(R.string.question_delete_orden));
        // With the only order deleted the adapter empties to zero rows; lista is not reassigned in
        // this test, so the lambda can use it directly.
        Host.waitFor(() -> lista.getAdapter().getCount() == 0);
    }
}
