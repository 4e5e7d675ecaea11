/*
 * Serializable record of a payment transaction tied to a purchase order; Lombok @Data generates
 * accessors, equals, hashCode and toString, and dates stay plain strings.
 */
package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Transaccion implements Serializable {

    private static final long serialVersionUID = 1L;
    private long id, idOrdenCompra;
    private String feEnvioPago, feRespuestaPago, codigoRespuesta, numeroAutorizacion;
    private String codigoError, mensajeError, bin, brand, paymentReferenceCode, type, feCreacion;
    private String estado;
    
    public Transaccion() {
        super();
    }

}
