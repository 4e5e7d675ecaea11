/*
 * Holds one address as mutable fields set through setters, with only state and email readable
 * back.
 */
package pe.jaltavex.api_payme_android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One billing or shipping address; serialised by Gson (exposed fields only) into the authorize request.
 */
public class Address implements Serializable {

    /**
     * A fixed value stops Java serialisation from deriving a version from the class shape, which
     * any member edit would change.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private String address;
    @Expose
    private String city;
    @Expose
    private String state;
    @Expose
    private String countryCode;
    @Expose
    private String zipCode;
    @Expose
    private String phoneNumber;
    @Expose
    private String email;

    /**
     * Unset fields stay null, and Gson omits nulls from its output unless it is configured to
     * serialise them.
     */
    public Address() {
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
