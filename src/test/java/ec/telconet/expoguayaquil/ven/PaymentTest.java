/*
 * Runs the payment library's two flows, paying an order and registering a card, against the
 * gateway served in the test. Each test starts the server first, then reaches the library's
 * screens from one of two entries. The first entry is a demo screen that starts the library for a
 * result. The second is an intent built like the shop's, made by shopPayment. The PayDriver
 * helpers type, pull and wait in the order a user acts, and result reads the intent the library
 * hands back. Where a demo screen started the flow, that intent is fed back to it and its log line
 * is checked.
 */
package ec.telconet.expoguayaquil.ven;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ec.telconet.expoguayaquil.ven.activities.CommerceAPIPMAct;
import ec.telconet.expoguayaquil.ven.activities.CommerceAPIRCAct;
import pe.jaltavex.api_payme_android.bean.Commerce;
import pe.jaltavex.api_payme_android.bean.PersonAPIRC;
import pe.jaltavex.api_payme_android.bean.Product;
import pe.jaltavex.api_payme_android.bean.PurchaseInformation;
import pe.jaltavex.api_payme_android.bean.TransactionInformation;
import pe.jaltavex.api_payme_android.bean.TransactionInformationAPIRC;
import pe.jaltavex.api_payme_android.bean_response.APIRCResponse;
import pe.jaltavex.api_payme_android.bean_response.PayMeResponse;
import pe.jaltavex.api_payme_android.classes.activities.LoadingAct;
import pe.jaltavex.api_payme_android.classes.activities.RegisterCardAct;
import pe.jaltavex.api_payme_android.classes.activities.TutorialAct;
import venhost.Host;
import venstub.Gateway;
import venstub.VenServer;

import static ec.telconet.expoguayaquil.ven.PayDriver.FUTURE;
import static ec.telconet.expoguayaquil.ven.PayDriver.addCard;
import static ec.telconet.expoguayaquil.ven.PayDriver.openCards;
import static ec.telconet.expoguayaquil.ven.PayDriver.pull;
import static ec.telconet.expoguayaquil.ven.PayDriver.result;
import static ec.telconet.expoguayaquil.ven.PayDriver.runFor;
import static ec.telconet.expoguayaquil.ven.PayDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment library's jobs, pay an order and register a card, against the gateway stand-in, on
 * a phone-sized screen (the purchase detail needs the height).
 */
@Config(qualifiers = "w360dp-h740dp")
public class PaymentTest extends AppTest {

    /**
     * The demo screen's fields become the commerce name, colour and order number that the cards
     * screen shows.
     */
    @Test
    public void payFromTheDemoScreenIsDeclinedByTheUnpaidGateway() throws Exception {
        // Each test starts the server before any screen sends a request.
        VenServer.start();
        // setup runs the demo screen through create, start and resume, so its button works.
        CommerceAPIPMAct demo = Robolectric.buildActivity(CommerceAPIPMAct.class).setup().get();
        ((EditText) demo.findViewById(R.id.edtNameCommerce)).setText("Tienda");
        ((EditText) demo.findViewById(R.id.edtColorCommerce)).setText("303F9F");
        ((EditText) demo.findViewById(R.id.edtOperationNumber)).setText("00000042");
        // The click makes the demo screen start the library for a result; the request code is how
        // the result is matched later.
        demo.findViewById(R.id.btnPayMe).performClick();
        IntentForResult started = shadowOf(demo).getNextStartedActivityForResult();
        assertEquals(24, started.requestCode);
        Host.nextStarted();  // the same start, as the application records it

        // openCards launches the loading screen from the demo's intent and then takes the cards
        // screen that it starts.
        Activity cards = openCards(started.intent);
        // On a first payment the cards screen also starts the tutorial; it is only taken here, not
        // launched, so the cards screen stays in front.
        AppDriver.iniciada(TutorialAct.class);
        List<String> texts = Host.texts(cards.getWindow().getDecorView());
        // The failure message carries every text on the screen, so a mismatch shows what was there
        // instead.
        assertTrue(texts.toString(), texts.contains("Tienda") && texts.contains("Orden N\u00b0 00000042"));
        cards.findViewById(R.id.btnDetailPurchase).performClick();
        // Gives the detail panel 100 ms of looper time to open before its rows are read.
        runFor(100);
        List<String> detail = Host.texts(cards.findViewById(R.id.recyclerDetailPurchase));
        // The detail lists the products sent by the demo screen.
        assertTrue(detail.toString(), detail.contains("Rosa 4 p\u00e9tales") && detail.contains("Oso Brown JP"));
        cards.findViewById(R.id.btnCloseDetailPurchase).performClick();

        // Only the last four digits of the saved card are shown.
        addCard(cards, "4111111111111111", FUTURE, "123");
        assertEquals("**** 1111", AppDriver.texto(cards.findViewById(R.id.relCardStatus), R.id.lblNumberCard));
        // Two DOWN and CANCEL pairs act as drags taken away by the parent; the pull below must
        // still work after them.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
            cards.findViewById(R.id.relCardStatus).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));  // two drags the parent cancels
        }
        // The pull is released at the pay position, which sends the payment.
        pull(cards);
        // A declined payment still ends with RESULT_OK; the outcome is carried in the extras.
        Intent data = result(cards);
        assertEquals("Compra no procesada", AppDriver.texto(cards, R.id.lblMessage));
        // The default is true, so a missing extra would fail the assertion rather than pass.
        assertFalse(data.getBooleanExtra("successful", true));
        // "005" is the code the unpaid gateway returns in this test.
        assertEquals("005", ((PayMeResponse) data.getSerializableExtra("payMeResponse")).getErrorCode());

        // Delivers the result to the demo screen as the system would for the request it made.
        shadowOf(demo).receiveResult(started.intent, Activity.RESULT_OK, data);
        // The demo screen logs "pay - error" and the error code on two lines.
        assertTrue(ShadowLog.getLogsForTag("CommerceAPIPMAct").stream().anyMatch(l -> l.msg.equals("pay - error\n005")));
    }

    /** The shop (ConfirmFragment) starts a payment of a first-time buyer: no wallet, no reserved fields. */
    @Test
    public void paidGatewayApprovesAndReturnsWhatTheShopReads() throws Exception {
        // Gateway.paid is static and shared by all tests, so it is reset in finally even when an
        // assertion fails.
        VenServer.start();
        Gateway.paid = true;
        try {
            Activity cards = openCards(shopPayment());
            // The card is typed and saved the same way as in the declined test; only the gateway
            // flag differs.
            addCard(cards, "5555555555554444", FUTURE, "321");
            pull(cards);
            Intent data = result(cards);
            // The default is false, so only an explicit success passes.
            assertTrue(data.getBooleanExtra("successful", false));
            PayMeResponse response = (PayMeResponse) data.getSerializableExtra("payMeResponse");
            assertEquals("000", response.getErrorCode());
            // The date must have the shape dd/dd/dddd and the hour dd:dd:dd; only the form is
            // checked, not the values.
            assertTrue(response.getDate().matches("\\d\\d/\\d\\d/\\d{4}") && response.getHour().matches("\\d\\d:\\d\\d:\\d\\d"));
            // The prefix repeats the acquirer id "5" and the commerce id "262" that shopPayment
            // sets, joined by "--".
            assertTrue(response.getCodAsoCardHolderWallet(), response.getCodAsoCardHolderWallet().startsWith("5--262--"));
            // The operation number comes back as shopPayment sent it.
            assertEquals("00000007", response.getOperationNumber());
        } finally {
            Gateway.paid = false;
        }
    }

    @Test
    public void backReturnsTheCancelResultAndTheTutorialShowsOnlyOnce() throws Exception {
        // The server is started before the loading screen sends its first request.
        VenServer.start();
        Activity cards = openCards(shopPayment());
        // abrir takes the tutorial that the cards screen started on this first payment.
        Activity tutorial = AppDriver.abrir(TutorialAct.class);
        long t = SystemClock.uptimeMillis();
        // One ACTION_UP on the tutorial's window closes it.
        tutorial.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(tutorial.isFinishing());

        // Back on the cards screen leaves without paying, but still returns a result.
        cards.onBackPressed();
        Intent data = result(cards);
        assertFalse(data.getBooleanExtra("successful", true));
        PayMeResponse response = (PayMeResponse) data.getSerializableExtra("payMeResponse");
        // "090" is the code the library returns when the user leaves with back.
        assertEquals("090", response.getErrorCode());
        // Even a payment left with back returns a wallet code with the acquirer and commerce
        // prefix.
        assertTrue(response.getCodAsoCardHolderWallet().startsWith("5--262--"));

        // A second payment, with a new cardholder code, starts no tutorial; the tutorial shows
        // only once.
        openCards(shopPayment());
        assertNull(Host.nextStarted());
    }

    @Test
    public void registerCardFromTheDemoScreen() throws Exception {
        VenServer.start();
        // The demo screen for card registration is filled the same way as the pay demo.
        CommerceAPIRCAct demo = Robolectric.buildActivity(CommerceAPIRCAct.class).setup().get();
        ((EditText) demo.findViewById(R.id.edtNameCommerce)).setText("Tienda");
        ((EditText) demo.findViewById(R.id.edtColorCommerce)).setText("303F9F");
        demo.findViewById(R.id.btnAPI).performClick();
        IntentForResult started = shadowOf(demo).getNextStartedActivityForResult();
        // The register demo uses its own request code, 124.
        assertEquals(124, started.requestCode);
        Host.nextStarted();  // the same start, as the application records it

        // The loading screen is launched by hand from the started intent, and it hands on to the
        // register screen.
        Host.launch(started.intent);
        Activity register = AppDriver.abrir(RegisterCardAct.class);
        // The register screen takes the commerce name as its title.
        assertEquals("Tienda", register.getTitle().toString());
        type((EditText) register.findViewById(R.id.edtNumberCard), "4111111111111111");
        // The brand is detected while typing: the VISA logo is enabled before the form is sent.
        assertTrue(register.findViewById(R.id.imgVISA).isEnabled());
        type((EditText) register.findViewById(R.id.edtDateExpiration), FUTURE);
        type((EditText) register.findViewById(R.id.edtCVV), "123");
        // imgAddCard sends the card on the register screen, where imgSaveCard is used on the cards
        // screen.
        register.findViewById(R.id.imgAddCard).performClick();
        Intent data = result(register);
        assertTrue(data.getBooleanExtra("successful", false));
        APIRCResponse response = (APIRCResponse) data.getSerializableExtra("apiRCResponse");
        // The response masks all but the first six and the last four digits.
        assertEquals("411111******1111", response.getMaskedCard());
        assertEquals("VISA", response.getNameBrand());

        shadowOf(demo).receiveResult(started.intent, Activity.RESULT_OK, data);
        // The demo screen logs "apiRC - ok" and the code "000" on two lines.
        assertTrue(ShadowLog.getLogsForTag("CommerceAPIRCAct").stream().anyMatch(l -> l.msg.equals("apiRC - ok\n000")));
    }

    /** Each wrong value on the pay screen's and the register screen's card form: its message, and no card taken. */
    @Test
    public void cardChecksShowTheirMessages() throws Exception {
        VenServer.start();
        // The cards screen comes from the shop's intent; the register screen below is launched
        // directly with the three extras it reads.
        Activity cards = openCards(shopPayment());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterCardAct.class);
        Commerce commerce = new Commerce();
        commerce.setCommerceName("Tienda");
        commerce.setCommerceColor("303F9F");
        intent.putExtra("commerce", commerce);
        intent.putExtra("personAPIRC", new PersonAPIRC());
        TransactionInformationAPIRC transaction = new TransactionInformationAPIRC();
        // An empty wallet code, as for a buyer who has no wallet yet.
        transaction.setCodAsoCardHolderWallet("");
        intent.putExtra("transactionInformationAPIRC", transaction);
        Activity register = Host.launch(intent);

        String[][] cases = {  // number, expiry, CVV, the message shown
                {"4222222222222", FUTURE, "123", "number"},        // too short (Luhn-valid 13 digits)
                {"4111111111111112", FUTURE, "123", "number"},     // Luhn check fails
                {"6011111111111117", FUTURE, "123", "number"},     // no brand
                {"4111111111111111", "122", "123", "Fecha inválida, usa MM/AA"},
                {"4111111111111111", "0120", "123", "La tarjeta está vencida"},
                {"4111111111111111", FUTURE, "12", "cvv"},
        };
        // The same cases run on both screens; only the save button differs.
        for (Activity screen : new Activity[]{cards, register}) {
            View save = screen.findViewById(screen == cards ? R.id.imgSaveCard : R.id.imgAddCard);
            for (String[] c : cases) {
                // Fields are cleared first, because type appends to whatever text is already in
                // the field.
                for (int field : new int[]{R.id.edtNumberCard, R.id.edtDateExpiration, R.id.edtCVV}) {
                    ((EditText) screen.findViewById(field)).setText("");
                }
                type((EditText) screen.findViewById(R.id.edtNumberCard), c[0]);
                type((EditText) screen.findViewById(R.id.edtDateExpiration), c[1]);
                type((EditText) screen.findViewById(R.id.edtCVV), c[2]);
                save.performClick();
                // Names the screen and the case, so a failing assertion says which case broke.
                String what = screen.getLocalClassName() + " " + c[0] + " " + c[1] + " " + c[2];
                // "number" and "cvv" pick their own message views; any other marker is the literal
                // text of the expiry message.
                int message = c[3].equals("number") ? R.id.relMessageNumberCard : c[3].equals("cvv") ? R.id.relMessageCVV : R.id.relMessageDateExpiration;
                assertEquals(what, View.VISIBLE, screen.findViewById(message).getVisibility());
                if (message == R.id.relMessageDateExpiration) {
                    // Only the expiry message has two texts, so its wording is checked here.
                    assertEquals(what, c[3], AppDriver.texto(screen, R.id.lblMessageDateExpiration));
                }
                // a card taken clears the pay form / locks the register form while it is sent
                assertEquals(what, c[0].length(), ((EditText) screen.findViewById(R.id.edtNumberCard)).getText().toString().replace(" ", "").length());
                // The number field stays enabled, so the register form did not lock to send a
                // card.
                assertTrue(what, screen.findViewById(R.id.edtNumberCard).isEnabled());
            }
        }
        ((EditText) cards.findViewById(R.id.edtNumberCard)).setText("");
        // Starts from an empty field, so the 15 digits are the whole number.
        type((EditText) cards.findViewById(R.id.edtNumberCard), "378282246310005");
        assertTrue(cards.findViewById(R.id.imgAmericanExpress).isEnabled());
        // Only the detected brand's logo is enabled.
        assertFalse(cards.findViewById(R.id.imgVISA).isEnabled());
        // The 15 digits are grouped 4, 6 and 5 as they are typed.
        assertEquals("3782 822463 10005", ((EditText) cards.findViewById(R.id.edtNumberCard)).getText().toString());
    }

    /** A payment as the shop's confirm screen starts it. */
    private static Intent shopPayment() {
        // The commerce colour here includes alpha, "ff303f9f", while the demo screens take six
        // digits.
        Commerce commerce = new Commerce();
        commerce.setCommerceName("VEN");
        commerce.setCommerceLogo("logo_commerce");
        commerce.setCommerceColor("ff303f9f");
        TransactionInformation transaction = new TransactionInformation();
        // The acquirer and commerce ids return as the prefix of the wallet code that the payment
        // tests check.
        transaction.setIdAcquirer("5");
        transaction.setIdEntCommerce("262");
        // An empty wallet code makes this a buyer with no wallet.
        transaction.setCodAsoCardHolderWallet("");
        // nanoTime makes the cardholder code different on every call.
        transaction.setCodCardHolderCommerce("VEN" + System.nanoTime());
        transaction.setMail("test@example.com");
        transaction.setNameCardholder("Test");
        transaction.setLastNameCardholder("Usuario");
        Product product = new Product();
        product.setItem("1");
        product.setCode("1");
        product.setName("Entrada");
        product.setQuantity("2.0");
        product.setUnitPrice(5.6);
        PurchaseInformation purchase = new PurchaseInformation();
        purchase.setCurrencyCode("840");
        // 2.0 times 5.6 is 11.20, written with the decimal point dropped as "1120".
        purchase.setPurchaseAmount("1120");
        // The operation number that the paid gateway echoes back.
        purchase.setOperationNumber("00000007");
        purchase.setTerminalCode("1");
        purchase.setIpAddress("10.0.0.1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingAct.class);
        intent.putExtra("commerce", commerce);
        intent.putExtra("transactionInformation", transaction);
        intent.putExtra("personsBilling", new ArrayList<>());
        intent.putExtra("personsShipping", new ArrayList<>());
        intent.putExtra("taxes", new ArrayList<>());
        intent.putExtra("products", new ArrayList<>(List.of(product)));
        intent.putExtra("purchasesInformation", new ArrayList<>(List.of(purchase)));
        // The cast selects an overload for a bare null, so the key is present but holds no list: a
        // payment with no reserved fields.
        intent.putExtra("reservIdFields", (ArrayList<?>) null);
        return intent;
    }
}
