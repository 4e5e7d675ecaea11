package ec.telconet.expoguayaquil.ven.model;

import ec.telconet.expoguayaquil.ven.R;

import java.util.List;

import lombok.Data;

/**
 * Clase que contiene los datos de un módulo de un evento
 */
@Data
public class Modulo {
    // identificador del módulo del evento (idEventoModulo)
    private long id;
    // código del módulo: NOTES, PLANE, QR, ...
    private String codigo;
    private String nombre;
    private String alias;
    // contenido del módulo; cada pantalla lo vuelve a leer con su propia clase
    private List<? extends Object> contenido;

    /**
     * Imagen del módulo según su código; 0 (sin imagen) para un código desconocido.
     */
    public int getImage() {
        if (codigo == null)
            return 0;
        switch (codigo) {
            case "NOTES":
                return R.drawable.modulo_notes;
            case "PLANE":
                return R.drawable.modulo_plane;
            case "QR":
                return R.drawable.modulo_qr;
            case "NETWORK":
                return R.drawable.modulo_network;
            case "SPEAKERS":
                return R.drawable.modulo_speakers;
            case "GALLERY":
                return R.drawable.modulo_gallery;
            case "FILES":
                return R.drawable.modulo_files;
            case "SPONSORS":
                return R.drawable.modulo_sponsors;
            case "EXHIBITORS":
                return R.drawable.modulo_exhibitors;
            case "SURVEY":
                return R.drawable.modulo_survey;
            case "SHOPPING":
                return R.drawable.modulo_shopping;
            case "MYSHOPPING":
                return R.drawable.modulo_myshopping;
            case "SCHEDULE":
                return R.drawable.modulo_schedule;
            case "ACTIVITIES":
                return R.drawable.modulo_activities;
            default:
                return 0;
        }
    }
}
