package pe.jaltavex.api_payme_android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One tax line; serialised by Gson (exposed fields only) into the authorize request.
 */
public class Tax implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String idTax;
    @Expose
    private String nameTax;
    @Expose
    private String amountTax;

    public Tax() {
    }

    public void setIdTax(String idTax) {
        this.idTax = idTax;
    }

    public void setNameTax(String nameTax) {
        this.nameTax = nameTax;
    }

    public void setAmountTax(String amountTax) {
        this.amountTax = amountTax;
    }
}
