/*
 * Serializable question record; Lombok @Data generates accessors, equals and hashCode over each
 * instance field, including the nested answer list.
 */
package ec.telconet.expoguayaquil.ven.model;

import ec.telconet.expoguayaquil.ven.enums.TipoRespuestaEnum;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class Pregunta implements Serializable {
    private  static  final long serialVersionUID = 1L;
    private long id;
    private String nombre;
    private TipoRespuestaEnum tipo;
    private String descripcion;
    private List<Respuesta> respuestas;
}
