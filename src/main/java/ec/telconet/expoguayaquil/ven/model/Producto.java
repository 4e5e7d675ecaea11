/*
 * Serializable product record with Lombok-generated accessors, linked to an event and a product
 * type only by numeric ids, never by object references.
 */
package ec.telconet.expoguayaquil.ven.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class Producto implements Serializable {
    private  static  final long serialVersionUID = 1L;
    private long id;
    private String nombre;
    private String descripcion;
    private long idEvento;
    private long idTipoProducto;
    private String icon;
    private String iconCode;
    private String codigoTipoProducto;
    private String tipoProducto;
    private int orden;
    /**
     * Stock and vendido are independent counters; this class keeps no relation between them.
     */
    private int stock;
    private float precio;
    private int vendido;
    private String estado;
    private float iva;
    private String imagen;
}
