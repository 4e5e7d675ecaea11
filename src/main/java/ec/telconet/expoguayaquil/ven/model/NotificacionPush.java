package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Clase que contiene la configuracion de una notificacion push
 */
@Data
public class NotificacionPush implements Serializable {
    private static final long serialVersionUID = 1L;
    // identificador de la notificacion
    private long id;
    // titulo de la notificacion
    private String titulo;
    // subtitulo de la notificacion
    private String subtitulo;
    // mensaje de la notificacion
    private String mensaje;
    // texto de ticker de la notificacion
    private String ticker;
    // url del icono
    private String urlIcono;
    // url de img para expandir
    private String urlImagen;
    // configuracion de la luz de la notificacion
    private int light;
    // true para activar la vibracion
    private boolean vibrate;
    // true para activar el sonido
    private boolean sound;
}
