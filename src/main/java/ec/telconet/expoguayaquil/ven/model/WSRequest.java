/*
 * Incoming web-service call: an operation name plus string parameters keyed by name.
 */
package ec.telconet.expoguayaquil.ven.model;

import java.util.Map;

import lombok.Data;

@Data
public class WSRequest {
    private String op;
    private Map<String, String> params;

    public WSRequest() {
        super();
    }

}
