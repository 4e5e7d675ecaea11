/*
 * Target type for Gson when parsing the registration answer: Gson fills the fields whose names
 * match JSON keys, skips unknown keys, and leaves absent ones null after the no-argument
 * constructor runs. It is not Serializable; its seven fields reappear under the same names in
 * APIRCResponse, the type handed back to the calling activity.
 */
package pe.jaltavex.api_payme_android.bean_response;

/**
 * Answer of the card registration service, parsed by Gson (field names are the JSON keys).
 */
public class RegisterCardResponse {

    /**
     * Gson reads a JSON number under a matching key into these String fields as its text, e.g. 123
     * becomes "123".
     */
    private String answerCode;
    private String answerMessage;
    private String codAsoCardHolderWallet;
    private String codCardHolderCommerce;
    private String idCard;
    private String maskedCard;
    private String paymentCode;

    public RegisterCardResponse() {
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

    public String getCodCardHolderCommerce() {
        return codCardHolderCommerce;
    }

    public void setCodCardHolderCommerce(String codCardHolderCommerce) {
        this.codCardHolderCommerce = codCardHolderCommerce;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getMaskedCard() {
        return maskedCard;
    }

    public void setMaskedCard(String maskedCard) {
        this.maskedCard = maskedCard;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }
}
