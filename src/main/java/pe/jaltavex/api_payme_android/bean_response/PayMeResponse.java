/*
 * Serializable result for the calling activity, so it can be put into an Intent as the
 * "payMeResponse" extra and read back with a cast. Every value is a string stored unchanged,
 * except reservedFields, which is a list of DataReserved. codAsoCardHolderWallet has no
 * counterpart in AuthorizeResponse, so it is filled from another source than that answer.
 */
package pe.jaltavex.api_payme_android.bean_response;

import java.io.Serializable;
import java.util.ArrayList;

import pe.jaltavex.api_payme_android.bean.DataReserved;

/**
 * Result of a payment handed back to the calling activity (extra "payMeResponse").
 */
public class PayMeResponse implements Serializable {

    /**
     * Fixed version stamp for Java serialisation; sender and receiver must agree on it, or
     * deserialising the extra throws InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String errorCode;
    private String errorMessage;
    private String date;
    private String hour;
    private String answerCode;
    private String answerMessage;
    private String codAsoCardHolderWallet;
    private String operationNumber;
    private String idTransaction;
    private String cardNumber;
    /**
     * Serialising this object also serialises the list and each DataReserved in it, which works
     * because DataReserved is Serializable; the getter and setter share the list object rather
     * than copying it.
     */
    private ArrayList<DataReserved> reservedFields;

    public PayMeResponse() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public String getAnswerMessage() {
        return answerMessage;
    }

    public void setAnswerMessage(String answerMessage) {
        this.answerMessage = answerMessage;
    }

    public String getCodAsoCardHolderWallet() {
        return codAsoCardHolderWallet;
    }

    public void setCodAsoCardHolderWallet(String codAsoCardHolderWallet) {
        this.codAsoCardHolderWallet = codAsoCardHolderWallet;
    }

    public String getOperationNumber() {
        return operationNumber;
    }

    public void setOperationNumber(String operationNumber) {
        this.operationNumber = operationNumber;
    }

    public String getIdTransaction() {
        return idTransaction;
    }

    public void setIdTransaction(String idTransaction) {
        this.idTransaction = idTransaction;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public ArrayList<DataReserved> getReservedFields() {
        return reservedFields;
    }

    public void setReservedFields(ArrayList<DataReserved> reservedFields) {
        this.reservedFields = reservedFields;
    }

    @Override
    public String toString() {
        // Prints all eleven fields. reservedFields uses ArrayList's own toString, which calls
        // DataReserved.toString, e.g. "reservedFields=[DataReserved{idReserved=a,
        // valueReserved=b}]", and a null list prints as null.
        return "PayMeResponse{"
                + "errorCode=" + errorCode + ", "
                + "errorMessage=" + errorMessage + ", "
                + "date=" + date + ", "
                + "hour=" + hour + ", "
                + "answerCode=" + answerCode + ", "
                + "answerMessage=" + answerMessage + ", "
                + "codAsoCardHolderWallet=" + codAsoCardHolderWallet + ", "
                + "operationNumber=" + operationNumber + ", "
                + "idTransaction=" + idTransaction + ", "
                + "cardNumber=" + cardNumber + ", "
                + "reservedFields=" + reservedFields
                + "}";
    }
}
