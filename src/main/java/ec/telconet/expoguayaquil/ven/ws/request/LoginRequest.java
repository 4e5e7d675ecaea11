/*
 * Carries the usuario and password strings on top of WSRequest; Lombok generates accessors, and
 * equality ignores inherited state.
 */
package ec.telconet.expoguayaquil.ven.ws.request;

import ec.telconet.expoguayaquil.ven.model.WSRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper=false)
public class LoginRequest extends WSRequest {

    private String usuario;
    private String password;
}
