/*
 * Serializable id/value pair for one reserved field, with plain getters, setters and a toString;
 * lists of it are carried by AuthorizeResponse and PayMeResponse.
 */
package pe.jaltavex.api_payme_android.bean;

import java.io.Serializable;

/**
 * A merchant-defined reserved field, sent with the authorize request and returned in its answer.
 */
public class DataReserved implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idReserved;
    private String valueReserved;

    public DataReserved() {
    }

    public String getIdReserved() {
        return idReserved;
    }

    public void setIdReserved(String idReserved) {
        this.idReserved = idReserved;
    }

    public String getValueReserved() {
        return valueReserved;
    }

    public void setValueReserved(String valueReserved) {
        this.valueReserved = valueReserved;
    }

    @Override
    public String toString() {
        // Plain concatenation, so an unset field prints as the text null, e.g.
        // "DataReserved{idReserved=null, valueReserved=7}".
        return "DataReserved{"
                + "idReserved=" + idReserved + ", "
                + "valueReserved=" + valueReserved
                + "}";
    }
}
