/*
 * Holds one order for an event, with customer, amounts, payment reply fields and detail lines, as
 * a serializable bean whose accessors, equals, hashCode and toString Lombok's @Data generates from
 * the fields.
 */
package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class OrdenCompra implements Serializable {
    /**
     * Kept fixed so serialized orders stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    public static String PAGADO="Pagado";
    public static String PENDIENTE="Pendiente";
    public static String ACTIVO="Activo";
    public static String ELIMINADO="Eliminado";
    public static String ERROR="Error";
    private long id;
    private long idEvento;
    private String evento;
    private String feInicio;
    private String feFin;
    private long idPersona;
    private String cliente;
    private String identificacion;
    private float subtotal;
    private float impuesto;
    private float iva;
    private float servicio;
    private float montoGravaIva;
    private float montoNoGravaIva;
    private float descuento;
    private float total;
    private String feEnvioPago;
    private String feRespuestaPago;
    private String codigoRespuesta;
    private String numeroAutorizacion;
    private String codigoError;
    private String mensajeError;
    private String feCreacion;
    private String estado;
    private String lugar;
    private Map<String, String> qr;
    List<OrdenCompraDetalle> detalles;

    /**
     * Lombok's generated equals calls this on the other object; since it is declared here, Lombok
     * does not generate its own.
     */
    public boolean canEqual(Object other) {
        return other instanceof OrdenCompra;
    }

}
