package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Clase que contiene los datos de un nodo clave-valor
 */
@Data
public class Nodo implements Serializable {
    /**
     * clave and valor must hold Serializable objects at runtime, or serializing a node throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;
    // dato clave o llave
    private Object clave;
    // contador, suma o dato de agrupamiento por la clave
    private Object valor;
}
