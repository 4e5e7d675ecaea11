/*
 * Receives the authorize service's answer as plain strings plus a reserved-field list, and does no
 * decryption or parsing of its own. Unlike PayMeResponse it is not Serializable, so it cannot
 * travel as an Intent extra. PayMeResponse repeats most of its fields under the same names, but
 * has no authorizedAmount, CVV2mask or idCard.
 */
package pe.jaltavex.api_payme_android.bean_response;

import java.util.ArrayList;

import pe.jaltavex.api_payme_android.bean.DataReserved;

/**
 * Answer of the authorize service as received; errorCode, errorMessage, date and hour may be encrypted.
 */
public class AuthorizeResponse {

    private String answerCode;
    private String answerMessage;
    /**
     * These four hold the text exactly as received, so when the service encrypted them, a getter
     * returns the encrypted form and the reader must decrypt it.
     */
    private String errorCode;
    private String errorMessage;
    private String date;
    private String hour;
    private String cardNumber;
    private String authorizedAmount;
    /**
     * The field name begins with capitals; a name-based mapper such as Gson reads and writes it
     * under the key "CVV2mask" exactly, while the accessors are getCVV2mask and setCVV2mask.
     */
    private String CVV2mask;
    private String idCard;
    private String operationNumber;
    private String idTransaction;
    /**
     * The getter and setter hand over the same list object, not a copy, so changes through either
     * reference are shared; it is null until set.
     */
    private ArrayList<DataReserved> reservedFields;

    public AuthorizeResponse() {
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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getAuthorizedAmount() {
        return authorizedAmount;
    }

    public void setAuthorizedAmount(String authorizedAmount) {
        this.authorizedAmount = authorizedAmount;
    }

    public String getCVV2mask() {
        return CVV2mask;
    }

    public void setCVV2mask(String CVV2mask) {
        this.CVV2mask = CVV2mask;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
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

    public ArrayList<DataReserved> getReservedFields() {
        return reservedFields;
    }

    public void setReservedFields(ArrayList<DataReserved> reservedFields) {
        this.reservedFields = reservedFields;
    }
}
