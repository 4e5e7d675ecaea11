/*
 * Serializable data holder with two ids, a name, and start and end dates kept as strings; Lombok
 * @Data generates its accessors.
 */
package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ActividadEventoPersona implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private long idActividad;
    private String nombre;
    private String feInicio;
    private String feFin;
}
