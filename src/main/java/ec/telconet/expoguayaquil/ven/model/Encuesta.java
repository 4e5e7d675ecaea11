/*
 * Serializable data holder with Lombok-generated accessors, bundling a list of Pregunta objects
 * with a result id.
 */
package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Encuesta implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String codigo;
    private String nombre;
    private String descripcion;
    private List<Pregunta> preguntas;
    private long idResultadoEncuesta;
}
