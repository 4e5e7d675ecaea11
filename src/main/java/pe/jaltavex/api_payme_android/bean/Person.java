/*
 * Holds a person's names and address list for the authorize request; the class has no getter for
 * the addresses, so they leave this object only through Gson's field access.
 */
package pe.jaltavex.api_payme_android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Billing or shipping person; serialised by Gson (exposed fields only) into the authorize request.
 */
public class Person implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String firstName;
    @Expose
    private String lastName;
    @Expose
    private ArrayList<Address> addresses;

    public Person() {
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

    /**
     * Keeps the caller's list object itself, not a copy, so later changes to that list are seen
     * when the person is serialised.
     */
    public void setAddresses(ArrayList<Address> addresses) {
        this.addresses = addresses;
    }
}
