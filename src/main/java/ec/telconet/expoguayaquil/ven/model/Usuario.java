package ec.telconet.expoguayaquil.ven.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class Usuario extends Persona {
    
    public Usuario() {
        super();
    }

}
