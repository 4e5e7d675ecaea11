/*
 * Serializable data holder whose accessors, equals, hashCode and toString come from Lombok @Data;
 * it declares no serialVersionUID, so the JVM derives one from the class shape.
 */
package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Empresa implements Serializable {
    private long id;
    private long idEvento;
    private long idEmpresa;
    private String ruc;
    private String razonSocial;
    private String descripcion;
    private long idTipoEmpresa;
    private String codigo;
    private String tipoEmpresa;
    private String estado;
    private String imagen;
    private String qr;
    private List<?> caracteristicas;
    private int numCaracteristica;
}
