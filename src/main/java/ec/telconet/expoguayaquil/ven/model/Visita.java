/*
 * Serializable record linking a person to an event, company and activity with a count and status;
 * Lombok generates its accessors.
 */
package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Visita implements Serializable {

    private static final long serialVersionUID = 1L;
    private long id, idPersona, idEvento, idEventoPersona, idEventoEmpresa, idActividad;
    private int cantidad;
    private String estado;
    
    public Visita() {
        super();
    }

}
