package ec.telconet.expoguayaquil.ven.gcm;

/**
 * Preferencias utilizadas para guardar registro del GCM Listener Service.
 */

public class QuickstartPreferences {

    /**
     * These strings act as keys; renaming one loses entries saved under the old name.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
