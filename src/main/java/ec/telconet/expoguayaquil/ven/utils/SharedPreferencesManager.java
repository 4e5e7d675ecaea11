package ec.telconet.expoguayaquil.ven.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lectura y escritura de preferencias. Ojo con el orden de los parámetros: primero el valor y
 * después la clave.
 */
public class SharedPreferencesManager {

    private static SharedPreferences getPreferencias(Context context, String nombrePreferencias) {
        return context.getSharedPreferences(nombrePreferencias, Context.MODE_PRIVATE);
    }

    /**
     * Devuelve el texto guardado en la clave, o null si no existe.
     */
    public static String getValorEsperado(Context context, String nombrePreferencias, String clave) {
        return getPreferencias(context, nombrePreferencias).getString(clave, null);
    }

    public static void setValor(Context context, String nombrePreferencias, String valor, String clave) {
        getPreferencias(context, nombrePreferencias).edit().putString(clave, valor).apply();
    }

    /**
     * Devuelve el booleano guardado en la clave, o false si no existe.
     */
    public static boolean getValorEsperadoBoolean(Context context, String nombrePreferencias, String clave) {
        return getPreferencias(context, nombrePreferencias).getBoolean(clave, false);
    }

    public static void setValorBoolean(Context context, String nombrePreferencias, boolean valor, String clave) {
        getPreferencias(context, nombrePreferencias).edit().putBoolean(clave, valor).apply();
    }

    public static void deleteValor(Context context, String nombrePreferencias, String clave) {
        getPreferencias(context, nombrePreferencias).edit().remove(clave).apply();
    }
}
