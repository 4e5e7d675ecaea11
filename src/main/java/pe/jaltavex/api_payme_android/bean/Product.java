/*
 * One purchase line for the authorize request; every instance field is marked @Expose, so Gson
 * writes all five, and code has a setter but no getter.
 */
package pe.jaltavex.api_payme_android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One purchased product; serialised by Gson (exposed fields only) into the authorize request.
 * quantity is text (e.g. "2"); unitPrice is a number.
 */
public class Product implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String item;
    @Expose
    private String code;
    @Expose
    private String name;
    /**
     * Text rather than a number, so any total needs a parse first, e.g. quantity "2" at unitPrice
     * 10.5 gives 21.0.
     */
    @Expose
    private String quantity;
    /**
     * A primitive, so an unset price is 0.0 rather than null, and Gson always writes it as a JSON
     * number.
     */
    @Expose
    private double unitPrice;

    public Product() {
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }
}
