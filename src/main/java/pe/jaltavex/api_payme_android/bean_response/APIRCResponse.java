/*
 * Serializable, so it can be put into an Intent as the "apiRCResponse" extra and read back with a
 * cast. It holds the seven fields of RegisterCardResponse under the same names, plus nameBrand and
 * bin, which RegisterCardResponse does not have, so those two must be filled from another source
 * before the result is returned.
 */
package pe.jaltavex.api_payme_android.bean_response;

import java.io.Serializable;

/**
 * Result of a card registration handed back to the calling activity (extra "apiRCResponse").
 */
public class APIRCResponse implements Serializable {

    /**
     * Fixed version stamp for Java serialisation; because it stays 1L, an instance written before
     * fields were added still reads back, with the new fields left null.
     */
    private static final long serialVersionUID = 1L;

    private String answerCode;
    private String answerMessage;
    private String codAsoCardHolderWallet;
    private String codCardHolderCommerce;
    private String idCard;
    private String maskedCard;
    private String paymentCode;
    private String nameBrand;
    private String bin;

    public APIRCResponse() {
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

    public String getNameBrand() {
        return nameBrand;
    }

    public void setNameBrand(String nameBrand) {
        this.nameBrand = nameBrand;
    }

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }
}
