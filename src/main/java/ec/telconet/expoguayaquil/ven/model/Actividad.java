package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Clase que contiene los datos de una actividad (charla) de un evento
 */
@Data
public class Actividad implements Serializable {
    private static final long serialVersionUID = 1L;
    // identificador de la actividad
    private long id;
    // identificador de la actividad cuando viene de la agenda de la persona
    private long idActividad;
    // identificador del evento al que pertenece
    private long idEvento;
    private String nombre;
    private String descripcion;
    // fechas con formato yyyy-MM-dd HH:mm:ss
    private String feInicio;
    private String feFin;
    private String lugar;
    // expositores de la actividad
    private List<Persona> speakers;
}
