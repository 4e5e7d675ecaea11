/*
 * Tests push messaging in two parts: registering for a token, and turning a data message into a
 * notification. The first test runs the registration service, waits for its local broadcast and
 * finds the token stored in preferences. It then logs in and waits for the log line showing that
 * home sent the token to the server. The second test feeds data messages to the listener service
 * and counts the posted notifications.
 */
package ec.telconet.expoguayaquil.ven.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ec.telconet.expoguayaquil.ven.AppDriver;
import ec.telconet.expoguayaquil.ven.AppTest;
import ec.telconet.expoguayaquil.ven.activities.InicioActivity;
import ec.telconet.expoguayaquil.ven.utils.SharedPreferencesManager;
import venhost.Host;
import venstub.VenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    @Test
    public void tokenIsStoredAnnouncedAndSentToTheServerByHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An array, so the anonymous receiver can set the flag from inside the callback.
        final boolean[] announced = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = true;
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class))
                .create().startCommand(0, 1);
        // The work completes asynchronously, so the test waits for the broadcast before reading
        // preferences.
        Host.waitFor(() -> announced[0]);
        // The token is read from the "inicioPreferences" file under the "gcmToken" key.
        String token = SharedPreferencesManager.getValorEsperado(app, "inicioPreferences", "gcmToken");
        assertNotNull(token);

        AppDriver.login();
        // The log line appears only once home has sent the token and the server has accepted it.
        Host.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> "Se guardó correctamente".equals(l.msg)));
    }

    @Test
    public void dataMessageIsPostedAsANotificationThatOpensTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Every field travels as a string extra, including the boolean and number values.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "ven")
                .putExtra("strTitulo", "Bienvenidos")
                .putExtra("strMensaje", "La feria abre a las 9")
                .putExtra("strSubTitulo", "Feria")
                .putExtra("strTicker", "Aviso")
                .putExtra("boolVibrate", "true")
                .putExtra("boolSound", "false")
                .putExtra("intLight", "0")
                .putExtra("strUrlLargeIcon", "https://events.example/files/avatar.png")
                .putExtra("strUrlBigPicture", "https://events.example/files/evento1.png");
        // The server is started before the message is handled.
        VenServer.start();
        Robolectric.buildService(PushNotificationListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test waits until exactly one exists.
        Host.waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bienvenidos", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("La feria abre a las 9", notification.extras.getString(Notification.EXTRA_TEXT));
        // The big picture was attached, so the notification carries a picture extra.
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));
        // Tapping the notification launches InicioActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(InicioActivity.class.getName(), opens.getComponent().getClassName());

        // a message with no vibrate, sound or light fields is shown too
        Robolectric.buildService(PushNotificationListenerService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("strTitulo", "Cambio de sala").putExtra("strMensaje", "La charla pasa a la sala 2")).create().startCommand(0, 2);
        // Start id 2 marks a second delivery. The second message, carrying only a title and text,
        // must add a notification too.
        Host.waitFor(() -> shadowOf(manager).size() == 2);
    }
}
