/*
 * Persona subtype adding no fields, whose generated equality also includes the superclass's state.
 */
package ec.telconet.expoguayaquil.ven.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Usuario extends Persona {
    
    public Usuario() {
        super();
    }

    /**
     * Generated equals checks this, so only Usuario instances can match.
     */
    public boolean canEqual(Object other) {
        return other instanceof Usuario;
    }

}
