/*
 * Lombok @Data bean carrying a single long id, zero by default.
 */
package ec.telconet.expoguayaquil.ven.model;

import lombok.Data;

@Data
public class EventoPersona {
    private long idEventoPersona;
}
