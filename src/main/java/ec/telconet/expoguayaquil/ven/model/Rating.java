/*
 * Serializable rating record with Lombok accessors, linking a person, an event and a company only
 * through numeric ids.
 */
package ec.telconet.expoguayaquil.ven.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class Rating implements Serializable {
    private  static  final long serialVersionUID = 1L;
    private long id;
    private long idPersona;
    private long idEvento;
    private long idEventoPersona;
    private long idEventoEmpresa;
    private  int valor;
    private String comentario;
    private String estado;
}
