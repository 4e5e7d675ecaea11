/*
 * Purchase header for the authorize request. Every field is a string marked @Expose, so Gson
 * writes all six, and amounts and codes are stored as given with no parsing or format check.
 */
package pe.jaltavex.api_payme_android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Purchase data; serialised by Gson (exposed fields only) into the authorize request.
 * currencyCode is the ISO 4217 numeric code, e.g. "604".
 */
public class PurchaseInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String currencyCode;
    /**
     * A string, so its decimal format is whatever the caller puts in; nothing here converts or
     * rounds it.
     */
    @Expose
    private String purchaseAmount;
    @Expose
    private String operationNumber;
    /**
     * callerPhoneNumber, terminalCode and ipAddress have setters but no getters here, so their
     * values leave this object only through Gson's field access.
     */
    @Expose
    private String callerPhoneNumber;
    @Expose
    private String terminalCode;
    @Expose
    private String ipAddress;

    public PurchaseInformation() {
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(String purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public String getOperationNumber() {
        return operationNumber;
    }

    public void setOperationNumber(String operationNumber) {
        this.operationNumber = operationNumber;
    }

    public void setCallerPhoneNumber(String callerPhoneNumber) {
        this.callerPhoneNumber = callerPhoneNumber;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
