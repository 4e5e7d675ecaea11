/*
 * Runs for each start request on the IntentService worker thread. It registers with GCM for the
 * app's sender id and stores the token under gcmToken in inicioPreferences; in setValor the value
 * comes before the key. Any exception is logged and counted as a failure.
 */
package ec.telconet.expoguayaquil.ven.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.utils.SharedPreferencesManager;

/**
 * Obtiene el token GCM del dispositivo y lo guarda en "inicioPreferences"/"gcmToken", de donde lo
 * leen InitActivity y HomeActivity para enviarlo al servidor.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean sent = false;
        try {
            String token = GoogleCloudMessaging.getInstance(this).register(getString(R.string.gcm_defaultSenderId));
            SharedPreferencesManager.setValor(this, "inicioPreferences", token, "gcmToken");
            sent = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), getString(R.string.token_error_message), e);
        }
        // The flag and the REGISTRATION_COMPLETE broadcast are sent on success or failure, so
        // listeners always get an answer. They read SENT_TOKEN_TO_SERVER to tell which one it was.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, sent).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
