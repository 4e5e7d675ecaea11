/*
 * Serializable Lombok @Data bean; dates are kept as plain strings and the price as BigDecimal.
 */
package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class ItemSubscribe implements Serializable{
    private long id;
    private long idEvento;
    private long idPersona;
    private String descripcion;
    private String fecha;
    private BigDecimal precio;
    private String fechaUsado;
    /**
     * Boxed, so it starts null, not false.
     */
    private Boolean checked;

}
