/*
 * Turns each incoming GCM data message into a system notification. onMessageReceived copies the
 * bundle's string extras into a NotificacionPush, turning the "true" flags into booleans and the
 * light value into an int, then hands it to sendNotification; a null bundle leaves it null and
 * nothing is shown. sendNotification starts from a bundled small and large icon, may replace the
 * large icon and add a big picture from downloaded URLs, and sets only the text, sound, vibration
 * and lights whose values are present.
 */
package ec.telconet.expoguayaquil.ven.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.InicioActivity;
import ec.telconet.expoguayaquil.ven.model.NotificacionPush;
import ec.telconet.expoguayaquil.ven.utils.Utils;

public class PushNotificationListenerService extends GcmListenerService {
    /**
     * Used for both entries of the vibration pattern, so the device waits 1000 ms and then
     * vibrates for 1000 ms.
     */
    int vibrateTime = 1000;
    /**
     * Used as both the on and the off time of the blinking light, in milliseconds.
     */
    int lightTime = 3000;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        NotificacionPush notificacion = null;
        if (data != null) {
            // Only the exact lowercase text "true" enables the flag; a missing key or "TRUE" gives
            // false.
            boolean boolVibrate = "true".equals(data.getString("boolVibrate")) ? true : false;
            boolean boolSound = "true".equals(data.getString("boolSound")) ? true : false;
            // The value is used as the LED colour; 0, like a missing or non-numeric value, leaves
            // the light off.
            int intLight = 0;
            // Integer.parseInt(null) throws NumberFormatException, so the empty catch covers a
            // missing key as well as text that is not a number.
            try {
                intLight = Integer.parseInt(data.getString("intLight"));
            } catch (NumberFormatException e) {
            }
            notificacion = new NotificacionPush();
            notificacion.setMensaje(data.getString("strMensaje"));
            notificacion.setTitulo(data.getString("strTitulo"));
            notificacion.setSubtitulo(data.getString("strSubTitulo"));
            notificacion.setTicker(data.getString("strTicker"));
            notificacion.setUrlIcono(data.getString("strUrlLargeIcon"));
            notificacion.setUrlImagen(data.getString("strUrlBigPicture"));
            notificacion.setVibrate(boolVibrate);
            notificacion.setSound(boolSound);
            notificacion.setLight(intLight);
        }
        // Called even when the bundle was null; sendNotification then does nothing.
        sendNotification(notificacion);
    }

    private void sendNotification(NotificacionPush notificacion) {
        if (notificacion != null) {
            //CREANDO NUMERO DE NOTIFICACION
            Double rand = Math.random() * 1024;
            // The number is 0 to 1023 (for example 0.5 * 1024 = 512) and serves as both
            // notification id and request code, so a new message usually gets its own entry; if
            // two draws match, the later notification replaces the earlier one.
            Integer numeroNotificacion = rand.intValue();
            //CREANDO INTENT Y PENDINGINTENT
            Intent intent = new Intent(this, InicioActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // FLAG_ONE_SHOT lets the intent be sent only once, so the activity opens from the
            // first tap.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, numeroNotificacion , intent, PendingIntent.FLAG_ONE_SHOT);
            //CREANDO SONIDO DE NOTIFICACION
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            //CREANDO VIBRACION DE NOTIFICACION
            long[] vibratePattern = new long[]{vibrateTime, vibrateTime};
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).
                    setSmallIcon(R.drawable.icono_login).setAutoCancel(true).setContentIntent(pendingIntent);
            // The bundled logo stays the large icon when no URL is given or the download returns
            // null.
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            if (!Utils.isEmpty(notificacion.getUrlIcono())){
                // The download runs before the notification is posted, so a slow server delays its
                // appearance.
                Bitmap auxIcon = Utils.downloadImageFromUrl(notificacion.getUrlIcono());
                if (auxIcon != null)
                    largeIcon = auxIcon;
            }
            notificationBuilder.setLargeIcon(largeIcon);
            if (!Utils.isEmpty(notificacion.getUrlImagen())) {
                Bitmap image = Utils.downloadImageFromUrl(notificacion.getUrlImagen());
                //ADJUNTAR IMAGEN
                if (image != null) {
                    // With no image the notification keeps the default style.
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(image);
                    notificationBuilder.setStyle(bigPictureStyle);
                }
            }
            //ADJUNTANDO MENSAJE
            if (!Utils.isEmpty(notificacion.getTitulo()))
                notificationBuilder.setContentTitle(notificacion.getTitulo());
            if (!Utils.isEmpty(notificacion.getSubtitulo()))
                notificationBuilder.setSubText(notificacion.getSubtitulo());

            if (!Utils.isEmpty(notificacion.getMensaje()))
                notificationBuilder.setContentText(notificacion.getMensaje());
            if (!Utils.isEmpty(notificacion.getTicker()))
                notificationBuilder.setTicker(notificacion.getTicker());

            //ADJUNTANDO SONIDO
            if (notificacion.isSound()) {
                notificationBuilder.setSound(defaultSoundUri);
            }
            //ADJUNTANDO VIBRACION
            if (notificacion.isVibrate()) {
                notificationBuilder.setVibrate(vibratePattern);
            }
            //ADJUNTANDO LIGHT
            if (notificacion.getLight() != 0) {
                notificationBuilder.setLights(notificacion.getLight(), lightTime, lightTime);//Color, tiempo(mS) encendio, tiempo(mS) apagando
            }
            // Posting with the same id as an existing notification replaces it.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            //ACTIVANDO NOTIFICACION
            notificationManager.notify(numeroNotificacion, notificationBuilder.build());
        }
    }
}
