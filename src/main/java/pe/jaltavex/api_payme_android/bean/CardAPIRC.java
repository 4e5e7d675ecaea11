/*
 * Mutable holder for the card data of one registration, with a no-argument constructor and plain
 * getters and setters. Nothing is checked, trimmed or converted, so every value comes back exactly
 * as it was set, and callers must already supply the formats given in the class comment.
 */
package pe.jaltavex.api_payme_android.bean;

/**
 * Card typed on the registration screen: expiryYear "20YY", expiryMonth "MM", expiryDate "MMYY",
 * cardNumber the last four digits, paymentCode the CVV. alias is optional ("" when absent).
 */
public class CardAPIRC {

    private String expiryYear;
    private String expiryMonth;
    private String cardNumberComplete;
    private String paymentCode;
    private String brand;
    private String cardNumber;
    /**
     * Not derived from expiryMonth and expiryYear, so a caller setting all three must keep them
     * consistent, e.g. month "07" and year "2027" go with "0727".
     */
    private String expiryDate;
    /**
     * Initialised to the empty string, so getAlias returns "" rather than null when no alias was
     * given.
     */
    private String alias = "";

    public CardAPIRC() {
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getCardNumberComplete() {
        return cardNumberComplete;
    }

    public void setCardNumberComplete(String cardNumberComplete) {
        this.cardNumberComplete = cardNumberComplete;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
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

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAlias() {
        return alias;
    }
}
