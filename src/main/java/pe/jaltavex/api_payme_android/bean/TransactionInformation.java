/*
 * Plain serializable bean of merchant identifiers, wallet and commerce card holder codes, and card
 * holder contact data. Its getters and setters store and return each value unchanged, so this
 * class does none of the encryption the class comment speaks of.
 */
package pe.jaltavex.api_payme_android.bean;

import java.io.Serializable;

/**
 * Merchant and card holder identifiers sent (mostly encrypted) in the consult and authorize requests.
 */
public class TransactionInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idAcquirer;
    private String idEntCommerce;
    /**
     * Same field name as in ConsultResponse, PayMeResponse, APIRCResponse and
     * RegisterCardResponse, so a value read from one of them can be copied across name for name.
     */
    private String codAsoCardHolderWallet;
    private String codCardHolderCommerce;
    private String mail;
    private String nameCardholder;
    /**
     * Spelled lastNameCardholder, while ConsultResponse uses lastnameCardholder, so copying
     * between the two has to map the names by hand.
     */
    private String lastNameCardholder;

    public TransactionInformation() {
    }

    public String getIdAcquirer() {
        return idAcquirer;
    }

    public void setIdAcquirer(String idAcquirer) {
        this.idAcquirer = idAcquirer;
    }

    public String getIdEntCommerce() {
        return idEntCommerce;
    }

    public void setIdEntCommerce(String idEntCommerce) {
        this.idEntCommerce = idEntCommerce;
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

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getNameCardholder() {
        return nameCardholder;
    }

    public void setNameCardholder(String nameCardholder) {
        this.nameCardholder = nameCardholder;
    }

    public String getLastNameCardholder() {
        return lastNameCardholder;
    }

    public void setLastNameCardholder(String lastNameCardholder) {
        this.lastNameCardholder = lastNameCardholder;
    }
}
