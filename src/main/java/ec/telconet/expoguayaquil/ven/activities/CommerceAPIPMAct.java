/*
 * Collects a commerce name, a color and an operation number from the screen. It fills the PayMe
 * request beans with those values plus fixed sample data, then hands everything to the library's
 * LoadingAct to run a payment. A tap on btnPayMe drives the flow: setValuesToSend refreshes the
 * shared bean fields, the click handler copies them into Intent extras, and the reply comes back
 * through onActivityResult, which only logs it. linkWidgets must run before listener and before
 * any click, because both the click handler and setValuesToSend read the widget fields it assigns.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ec.telconet.expoguayaquil.ven.R;

import java.util.ArrayList;

import pe.jaltavex.api_payme_android.bean.Address;
import pe.jaltavex.api_payme_android.bean.Commerce;
import pe.jaltavex.api_payme_android.bean.DataReserved;
import pe.jaltavex.api_payme_android.bean.Person;
import pe.jaltavex.api_payme_android.bean.Product;
import pe.jaltavex.api_payme_android.bean.PurchaseInformation;
import pe.jaltavex.api_payme_android.bean.Tax;
import pe.jaltavex.api_payme_android.bean.TransactionInformation;
import pe.jaltavex.api_payme_android.bean_response.PayMeResponse;
import pe.jaltavex.api_payme_android.classes.activities.LoadingAct;
import pe.jaltavex.api_payme_android.util.Constants;
import pe.jaltavex.api_payme_android.util.Util;

public class CommerceAPIPMAct extends AppCompatActivity {
    /**
     * These request beans live as long as the activity. Each tap overwrites their values through
     * setters, or clears and refills the lists, instead of creating new objects.
     */
    private Commerce commerce = new Commerce();
    private TransactionInformation transactionInformation = new TransactionInformation();
    private ArrayList<Person> personsBilling = new ArrayList<>();
    private ArrayList<Person> personsShipping = new ArrayList<>();
    private ArrayList<Tax> taxes = new ArrayList<>();
    private ArrayList<Product> products = new ArrayList<>();
    private ArrayList<PurchaseInformation> purchasesInformation = new ArrayList<>();
    /**
     * Unlike the other lists this one stays null until the first tap. From then on setValuesToSend
     * replaces it with a new list each time rather than clearing it.
     */
    private ArrayList<DataReserved> reservIdFields;

    /**
     * The log tag is the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();

    private Button btnPayMe;
    private EditText edtNameCommerce;
    private EditText edtColorCommerce;
    private EditText edtOperationNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commerce_apipm_act);

        setTitle("CommerceName");

        linkWidgets();
        listener();
    }

    /**
     * Binds the widget fields to the commerce_apipm_act layout; it works only after setContentView
     * has inflated that layout.
     */
    private void linkWidgets() {
        edtOperationNumber = (EditText) findViewById(R.id.edtOperationNumber);
        edtNameCommerce = (EditText) findViewById(R.id.edtNameCommerce);
        edtColorCommerce = (EditText) findViewById(R.id.edtColorCommerce);
        btnPayMe = (Button) findViewById(R.id.btnPayMe);
    }

    private void listener() {
        btnPayMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before the values are read and the next activity opens.
                Util.hideSoftKeyboard(CommerceAPIPMAct.this);

                // Rebuilds every bean from the current text first, so the extras below carry what
                // was typed at the moment of the tap.
                setValuesToSend();

                Intent intent = new Intent(getApplicationContext(), LoadingAct.class);

                // Each bean or list is stored under its own string key, and the receiving activity
                // finds a value only under that exact key.
                intent.putExtra("commerce", commerce);
                intent.putExtra("transactionInformation", transactionInformation);
                intent.putExtra("personsBilling", personsBilling);
                intent.putExtra("personsShipping", personsShipping);
                intent.putExtra("taxes", taxes);
                intent.putExtra("products", products);
                intent.putExtra("purchasesInformation", purchasesInformation);
                intent.putExtra("reservIdFields", reservIdFields);

                // The same request code is checked in onActivityResult before the reply is read.
                startActivityForResult(intent, Constants.RESULT_API);
            }
        });
    }

    /**
     * Fills every request bean, combining the three typed fields with fixed sample values for
     * cardholder, addresses, taxes, products and reserved fields.
     */
    private void setValuesToSend() {
        commerce.setCommerceName(edtNameCommerce.getText().toString());
        commerce.setCommerceLogo("logo_commerce");
        commerce.setCommerceColor(edtColorCommerce.getText().toString());

        transactionInformation.setIdAcquirer("5");
        transactionInformation.setIdEntCommerce("262");
        transactionInformation.setCodAsoCardHolderWallet("5--262--11311");
        transactionInformation.setCodCardHolderCommerce("GUAY004");
        transactionInformation.setMail("demo.buyer@mail.example");
        transactionInformation.setNameCardholder("Carlos");
        transactionInformation.setLastNameCardholder("Ejemplo");

        // Clearing first keeps exactly one billing person however many times the button is tapped;
        // without it each tap would append another copy.
        personsBilling.clear();
        Person personBilling = new Person();
        personBilling.setFirstName("Carlos");
        personBilling.setLastName("Ejemplo");

        Address addressBilling = new Address();
        addressBilling.setAddress("las flores");
        addressBilling.setCity("Guayaquil");
        addressBilling.setState("Guayaquil");
        addressBilling.setCountryCode("EC");
        addressBilling.setZipCode("Code 18");
        addressBilling.setPhoneNumber("999111999");
        addressBilling.setEmail("demo.buyer@mail.example");

        ArrayList<Address> addressesBilling = new ArrayList<>();
        addressesBilling.add(addressBilling);
        personBilling.setAddresses(addressesBilling);

        personsBilling.add(personBilling);

        // Same clear-then-add pattern as billing, so the list always holds the single shipping
        // person.
        personsShipping.clear();
        Person personShipping = new Person();
        personShipping.setFirstName("Carlos");
        personShipping.setLastName("Ejemplo");

        Address addressShipping = new Address();
        addressShipping.setAddress("las flores");
        addressShipping.setCity("Guayaquil");
        addressShipping.setState("Guayaquil");
        addressShipping.setCountryCode("EC");
        addressShipping.setZipCode("Code 18");
        addressShipping.setPhoneNumber("999111999");
        addressShipping.setEmail("demo.buyer@mail.example");

        ArrayList<Address> addressesShipping = new ArrayList<>();
        addressesShipping.add(addressShipping);
        personShipping.setAddresses(addressesShipping);

        personsShipping.add(personShipping);

        // Two taxes with amounts "10" and "20", passed as strings. The earlier clear means a
        // second tap still sends just these two.
        taxes.clear();
        Tax tax1 = new Tax();
        tax1.setIdTax("100");
        tax1.setNameTax("Tax1");
        tax1.setAmountTax("10");

        Tax tax2 = new Tax();
        tax2.setIdTax("200");
        tax2.setNameTax("Tax2");
        tax2.setAmountTax("20");

        taxes.add(tax1);
        taxes.add(tax2);

        // Two products with quantities "2" and "1", again cleared first so repeated taps do not
        // pile up entries.
        products.clear();
        Product product1 = new Product();
        product1.setItem("001");
        product1.setCode("100");
        product1.setName("Rosa 4 p\u00e9tales");
        product1.setQuantity("2");

        Product product2 = new Product();
        product2.setItem("002");
        product2.setCode("200");
        product2.setName("Oso Brown JP");
        product2.setQuantity("1");

        products.add(product1);
        products.add(product2);

        purchasesInformation.clear();
        PurchaseInformation purchaseInformation = new PurchaseInformation();
        purchaseInformation.setCurrencyCode("604");
        purchaseInformation.setPurchaseAmount("100");
        // This is the only purchase value taken from the screen; an empty field sends an empty
        // string.
        purchaseInformation.setOperationNumber(edtOperationNumber.getText().toString());
        purchaseInformation.setCallerPhoneNumber("999111999");
        purchaseInformation.setTerminalCode("414");
        purchaseInformation.setIpAddress("255.255.255.255");

        purchasesInformation.add(purchaseInformation);

        DataReserved dr1 = new DataReserved();
        dr1.setIdReserved("01");
        dr1.setValueReserved("DataReserved 01");

        DataReserved dr2 = new DataReserved();
        dr2.setIdReserved("02");
        dr2.setValueReserved("DataReserved 02");

        // A fresh list on every call, so it always holds exactly dr1 and dr2.
        reservIdFields = new ArrayList<>();
        reservIdFields.add(dr1);
        reservIdFields.add(dr2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_OK, such as RESULT_CANCELED when the user backs out,
        // is logged as an error without looking at the request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.RESULT_API) {
                // A missing "successful" extra defaults to false and takes the error branch.
                boolean successful = data.getBooleanExtra("successful", false);
                PayMeResponse payMeResponse = (PayMeResponse) data.getSerializableExtra("payMeResponse");

                if (successful) {
                    Log.d(TAG, "pay - ok" + '\n' + payMeResponse.toString());
                } else {
                    // On failure the response object may be absent, so its error code is logged
                    // only when it is present.
                    if (payMeResponse != null) {
                        Log.v(TAG, "payMeResponse = " + payMeResponse.toString());
                        Log.d(TAG, "pay - error" + '\n' + payMeResponse.getErrorCode());
                    }else {
                        Log.d(TAG, "pay - error");
                    }
                }
            }
        } else {
            Log.d(TAG, "pay - error");
        }
    }
}
