/*
 * Plain serializable bean for the merchant and card holder identifiers of a registration; values
 * are stored unchanged, and channel can be set but has no getter here.
 */
package pe.jaltavex.api_payme_android.bean;

import java.io.Serializable;

/**
 * Merchant and card holder identifiers of the card registration.
 */
public class TransactionInformationAPIRC implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idCommerce;
    private String channel;
    /**
     * Both card holder codes share their names with fields of RegisterCardResponse and
     * APIRCResponse, so values can be copied between these types name for name.
     */
    private String codAsoCardHolderWallet;
    private String codCardHolderCommerce;

    public TransactionInformationAPIRC() {
    }

    public String getIdCommerce() {
        return idCommerce;
    }

    public void setIdCommerce(String idCommerce) {
        this.idCommerce = idCommerce;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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
}
