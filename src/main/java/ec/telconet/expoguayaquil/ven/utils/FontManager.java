package ec.telconet.expoguayaquil.ven.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fuentes de la aplicación y los iconos de FontAwesome.
 */
public class FontManager {

    // Fuentes ya cargadas, por ruta del asset
    private static final Map<String, Typeface> fuentes = new HashMap<>();

    // Glifo que se muestra cuando el código del icono no se conoce (fa-circle)
    private static final String ICONO_DEFECTO = "\uf111";

    // Nombre FontAwesome del icono → glifo
    private static final Map<String, String> iconos = new HashMap<>();

    static {
        iconos.put("fa-ticket", "\uf145");
        iconos.put("fa-shopping-cart", "\uf07a");
        iconos.put("fa-cutlery", "\uf0f5");
        iconos.put("fa-gift", "\uf06b");
        iconos.put("fa-star", "\uf005");
        iconos.put("fa-user", "\uf007");
        iconos.put("fa-phone", "\uf095");
        iconos.put("fa-envelope", "\uf0e0");
        iconos.put("fa-globe", "\uf0ac");
        iconos.put("fa-facebook", "\uf09a");
        iconos.put("fa-twitter", "\uf099");
        iconos.put("fa-instagram", "\uf16d");
        iconos.put("fa-linkedin", "\uf0e1");
        iconos.put("fa-skype", "\uf17e");
        iconos.put("fa-spotify", "\uf1bc");
        iconos.put("fa-google-plus", "\uf0d5");
        iconos.put("fa-info", "\uf129");
        iconos.put("fa-mobile", "\uf10b");
        iconos.put("fa-map-marker", "\uf041");
        iconos.put("fa-id-card", "\uf2c2");
    }

    /**
     * Carga (una sola vez) la fuente del asset indicado, p.ej. "fonts/fontawesome-webfont.ttf".
     */
    public static synchronized Typeface getTypeface(Context context, String ruta) {
        Typeface typeface = fuentes.get(ruta);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), ruta);
            fuentes.put(ruta, typeface);
        }
        return typeface;
    }

    /**
     * Pone la fuente de iconos en el TextView, o en todos los TextView dentro del contenedor.
     */
    public static void markAsIconContainer(View v, Typeface typeface) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                markAsIconContainer(vg.getChildAt(i), typeface);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        }
    }

    /**
     * Glifo FontAwesome del icono, aceptando "fa-ticket", "fa fa-ticket" o "ticket".
     */
    public static String getAwesomeCode(String iconCode) {
        if (iconCode == null || iconCode.trim().isEmpty())
            return ICONO_DEFECTO;
        String[] partes = iconCode.trim().toLowerCase(Locale.ROOT).split("\\s+");
        String nombre = partes[partes.length - 1];
        if (!nombre.startsWith("fa-"))
            nombre = "fa-" + nombre;
        String glifo = iconos.get(nombre);
        return glifo != null ? glifo : ICONO_DEFECTO;
    }
}
