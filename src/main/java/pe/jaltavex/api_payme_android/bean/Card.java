package pe.jaltavex.api_payme_android.bean;

import java.io.Serializable;

/**
 * A card of the card holder: parsed by Gson from the consult answer (keys idCard, brand,
 * cardNumber, cardType, bank, cardExpired, primaryCard), stored in the local database and shown in
 * the carousel. brand is "1" VISA, "2" MasterCard, "3" American Express, "4" CMR, "5" Diners
 * Club; cardNumber holds the last four digits; cardExpired and primaryCard are "1" when set.
 * expiryDate ("MMYY"), tokken2Mask (CVV or the gateway's CVV token) and the flags are local.
 */
public class Card implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idCard;
    private String brand;
    private String cardNumber;
    private String cardNumberComplete;
    private String cardType;
    private String bank;
    private String cardExpired;
    private String primaryCard;
    private String expiryDate;
    private String tokken2Mask;
    private boolean lastUse;
    private boolean newCard;
    private boolean edited;
    private boolean enable = true;

    public Card() {
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumberComplete() {
        return cardNumberComplete;
    }

    public void setCardNumberComplete(String cardNumberComplete) {
        this.cardNumberComplete = cardNumberComplete;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCardExpired() {
        return cardExpired;
    }

    public void setCardExpired(String cardExpired) {
        this.cardExpired = cardExpired;
    }

    public String getPrimaryCard() {
        return primaryCard;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getTokken2Mask() {
        return tokken2Mask;
    }

    public void setTokken2Mask(String tokken2Mask) {
        this.tokken2Mask = tokken2Mask;
    }

    public boolean isLastUse() {
        return lastUse;
    }

    public void setLastUse(boolean lastUse) {
        this.lastUse = lastUse;
    }

    public boolean isNew() {
        return newCard;
    }

    public void setNew(boolean newCard) {
        this.newCard = newCard;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
