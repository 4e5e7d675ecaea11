/*
 * Holds one line of a purchase order as a serializable value: product, quantity, delivered count,
 * price and the tax, discount and total amounts, with Lombok @Data generating accessors, equals,
 * hashCode and toString.
 */
package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrdenCompraDetalle implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long idOrdenCompra;
    private String producto;
    private String tipoProducto;
    private String icon;
    private String iconCode;
    private float precio;
    private int cantidad;
    private int entregado;
    private float subtotal;
    private float impuesto;
    private float iva;
    private float montoGravaIva;
    private float montoNoGravaIva;
    private float descuento;
    private float total;
    private String feCreacion;
    private String estado;
    private float porcentajeIva;

    /**
     * Lombok uses this existing method instead of generating its own, so the generated equals only
     * matches other OrdenCompraDetalle instances.
     */
    public boolean canEqual(Object other) {
        return other instanceof OrdenCompraDetalle;
    }

}
