/*
 * Serializable answer option listed by Pregunta; Lombok @Data bases equality on id and nombre.
 */
package ec.telconet.expoguayaquil.ven.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class Respuesta  implements Serializable {
    private  static  final long serialVersionUID = 1L;
    private long id;
    private String nombre;
}
