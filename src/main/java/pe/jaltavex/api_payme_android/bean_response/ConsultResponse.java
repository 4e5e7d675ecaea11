/*
 * Serializable answer of the consult service: codes and messages, card holder names, flags and a
 * list of saved cards, all held exactly as received. lastnameCardholder and needAutorization have
 * setters but no getters here, so their values are reachable only by serialisation or reflection.
 */
package pe.jaltavex.api_payme_android.bean_response;

import java.io.Serializable;
import java.util.ArrayList;

import pe.jaltavex.api_payme_android.bean.Card;

/**
 * Answer of the consult service. ansCode/ansDescription, brandList and codAsoCardHolderWallet are
 * kept as received (encrypted where the gateway encrypts them).
 */
public class ConsultResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ansCode;
    private String ansDescription;
    private String date;
    private String hour;
    /**
     * A single string, not a collection, so splitting it into brands (after decrypting it, when it
     * arrives encrypted) is left to the reader.
     */
    private String brandList;
    private String codAsoCardHolderWallet;
    /**
     * Spelled lastnameCardholder, unlike TransactionInformation's lastNameCardholder, so
     * name-based copying between them does not match.
     */
    private String lastnameCardholder;
    private String nameCardholder;
    private String needAutorization;
    private String tokken;
    /**
     * A string rather than a boolean, so callers test its text.
     */
    private String showRegisterCard;
    /**
     * Serialising this response also serialises every Card in the list, so that succeeds only if
     * Card is Serializable; the getter returns the list itself, not a copy.
     */
    private ArrayList<Card> listCards;

    public ConsultResponse() {
    }

    public String getAnsCode() {
        return ansCode;
    }

    public void setAnsCode(String ansCode) {
        this.ansCode = ansCode;
    }

    public String getAnsDescription() {
        return ansDescription;
    }

    public void setAnsDescription(String ansDescription) {
        this.ansDescription = ansDescription;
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

    public String getBrandList() {
        return brandList;
    }

    public void setBrandList(String brandList) {
        this.brandList = brandList;
    }

    public String getCodAsoCardHolderWallet() {
        return codAsoCardHolderWallet;
    }

    public void setCodAsoCardHolderWallet(String codAsoCardHolderWallet) {
        this.codAsoCardHolderWallet = codAsoCardHolderWallet;
    }

    public void setLastnameCardholder(String lastnameCardholder) {
        this.lastnameCardholder = lastnameCardholder;
    }

    public String getNameCardholder() {
        return nameCardholder;
    }

    public void setNameCardholder(String nameCardholder) {
        this.nameCardholder = nameCardholder;
    }

    public void setNeedAutorization(String needAutorization) {
        this.needAutorization = needAutorization;
    }

    public String getTokken() {
        return tokken;
    }

    public void setTokken(String tokken) {
        this.tokken = tokken;
    }

    public String getShowRegisterCard() {
        return showRegisterCard;
    }

    public void setShowRegisterCard(String showRegisterCard) {
        this.showRegisterCard = showRegisterCard;
    }

    public ArrayList<Card> getListCards() {
        return listCards;
    }

    public void setListCards(ArrayList<Card> listCards) {
        this.listCards = listCards;
    }
}
