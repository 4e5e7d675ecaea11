/*
 * Plain serializable bean for the card holder of a registration; its setters store values
 * unchanged, and nothing validates the email, document number or mobile.
 */
package pe.jaltavex.api_payme_android.bean;

import java.io.Serializable;

/**
 * Card holder of the card registration; documentNumber and mobile are optional ("" when absent).
 */
public class PersonAPIRC implements Serializable {

    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    private String email;
    /**
     * The optional fields start as "" rather than null, so their getters return an empty string
     * when never set; passing null to a setter replaces that default with null.
     */
    private String documentNumber = "";
    private String mobile = "";

    public PersonAPIRC() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
