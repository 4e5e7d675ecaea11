package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Clase que contiene los datos de una nota
 */
@Data
public class Nota implements Serializable {
    /**
     * fixed version id: changing it makes already serialized notes fail to deserialize with
     * InvalidClassException, so keep it while fields change compatibly.
     */
    private static final long serialVersionUID = 1L;
    // identificador de la nota
    private long id;
    // identificador del evento de la persona
    private long idEventoPersona;
    // identificador del evento
    private long idEvento;
    // nombre del evento
    private String evento;
    // titulo de la nota
    private String titulo;
    // valor de la nota
    private String valor;
    // fecha de creacion de la nota
    private String feCreacion;
    // estado de la nota
    private String estado;
}
