package ec.telconet.expoguayaquil.ven.model;

import ec.telconet.expoguayaquil.ven.R;

import java.io.Serializable;

import lombok.Data;

/**
 * Clase que contiene los datos de una característica (red social, contacto o dato de facturación)
 */
@Data
public class Caracteristica implements Serializable {
    private static final long serialVersionUID = 1L;
    // identificador del registro de la característica
    private long id;
    // código de la característica: FACEBOOK, EMAIL, BILLING_NOMBRE, ...
    private String codigo;
    private String nombre;
    private String valor;
    // texto que se muestra en lugar del valor
    private String etiqueta;
    // nombre del icono FontAwesome, p.ej. fa-globe
    private String iconCode;

    /**
     * Imagen de la característica según su código; 0 (sin imagen) para un código desconocido.
     */
    public static int getDrawable(String codigo) {
        if (codigo == null)
            return 0;
        if (codigo.startsWith("BILLING_"))
            return R.drawable.caract_billing;
        switch (codigo) {
            case "FACEBOOK":
                return R.drawable.caract_facebook;
            case "TWITTER":
                return R.drawable.caract_twitter;
            case "GOOGLE":
                return R.drawable.caract_google;
            case "INSTAGRAM":
                return R.drawable.caract_instagram;
            case "LINKEDIN":
                return R.drawable.caract_linkedin;
            case "SKYPE":
                return R.drawable.caract_skype;
            case "SPOTIFY":
                return R.drawable.caract_spotify;
            case "WEB":
                return R.drawable.caract_web;
            case "EMAIL":
                return R.drawable.caract_email;
            case "PHONE":
                return R.drawable.caract_phone;
            case "CELL":
                return R.drawable.caract_cell;
            case "BIO":
                return R.drawable.caract_bio;
            default:
                return 0;
        }
    }
}
