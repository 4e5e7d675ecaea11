/*
 * Sends a typed commerce name and color, together with fixed cardholder and transaction values, to
 * the library's LoadingInformationAct, then logs the card details it returns. A tap on btnAPI runs
 * setValuesToSend to refresh the three shared beans, packs them into Intent extras and starts the
 * activity for a result. onActivityResult reads a reply only when it has RESULT_OK and the
 * RESULT_APIRC request code. linkWidgets has to run before listener, because the click handler
 * reads the fields it sets.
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

import pe.jaltavex.api_payme_android.bean.Commerce;
import pe.jaltavex.api_payme_android.bean.PersonAPIRC;
import pe.jaltavex.api_payme_android.bean.TransactionInformationAPIRC;
import pe.jaltavex.api_payme_android.bean_response.APIRCResponse;
import pe.jaltavex.api_payme_android.classes.activities.LoadingInformationAct;
import pe.jaltavex.api_payme_android.util.Constants;
import pe.jaltavex.api_payme_android.util.Util;

public class CommerceAPIRCAct extends AppCompatActivity {
    /**
     * These beans are reused across taps; each click overwrites their fields through setters
     * rather than creating new instances.
     */
    private Commerce commerce = new Commerce();
    private PersonAPIRC personAPIRC = new PersonAPIRC();
    private TransactionInformationAPIRC transactionInformationAPIRC = new TransactionInformationAPIRC();

    private final String TAG = getClass().getSimpleName();

    private Button btnAPI;
    private EditText edtNameCommerce;
    private EditText edtColorCommerce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commerce_apirc_act);

        setTitle("CommerceName");

        linkWidgets();
        listener();
    }

    /**
     * Binds to views in commerce_apirc_act, so it must follow setContentView.
     */
    private void linkWidgets() {
        edtNameCommerce = (EditText) findViewById(R.id.edtNameCommerce);
        edtColorCommerce = (EditText) findViewById(R.id.edtColorCommerce);
        btnAPI = (Button) findViewById(R.id.btnAPI);
    }

    private void listener() {
        btnAPI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideSoftKeyboard(CommerceAPIRCAct.this);

                // The fields are read at tap time, so the extras reflect the latest input.
                setValuesToSend();

                Intent intent = new Intent(getApplicationContext(), LoadingInformationAct.class);

                intent.putExtra("commerce", commerce);
                intent.putExtra("personAPIRC", personAPIRC);
                intent.putExtra("transactionInformationAPIRC", transactionInformationAPIRC);

                // The reply is matched against RESULT_APIRC in onActivityResult.
                startActivityForResult(intent, Constants.RESULT_APIRC);
            }
        });
    }

    private void setValuesToSend() {
        commerce.setCommerceName(edtNameCommerce.getText().toString());
        commerce.setCommerceLogo("logoCommerce.png");
        commerce.setCommerceColor(edtColorCommerce.getText().toString());

        personAPIRC.setFirstName("Luis");
        personAPIRC.setLastName("Muestra");
        personAPIRC.setEmail("luis.muestra@mail.example");
        personAPIRC.setDocumentNumber("44557788");
        personAPIRC.setMobile("900000000");

        transactionInformationAPIRC.setIdCommerce("262");
        transactionInformationAPIRC.setChannel("1");
        // The wallet association code is sent as an empty string here.
        transactionInformationAPIRC.setCodAsoCardHolderWallet("");
        transactionInformationAPIRC.setCodCardHolderCommerce("GUAY004");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.RESULT_APIRC) {
                // A missing "successful" extra defaults to false and leads to the error branch.
                boolean successful = data.getBooleanExtra("successful", false);
                APIRCResponse apiRCResponse = (APIRCResponse) data.getSerializableExtra("apiRCResponse");

                // On success each returned card field is logged on its own, with the same "apiRC -
                // ok" prefix.
                if (successful) {
                    Log.d(TAG, "apiRC - ok" + '\n' + apiRCResponse.getAnswerCode());
                    Log.d(TAG, "apiRC - ok" + '\n' + apiRCResponse.getAnswerMessage());
                    Log.d(TAG, "apiRC - ok" + '\n' + apiRCResponse.getCodAsoCardHolderWallet());
                    Log.d(TAG, "apiRC - ok" + '\n' + apiRCResponse.getCodCardHolderCommerce());
                    Log.d(TAG, "apiRC - ok" + '\n' + apiRCResponse.getIdCard());
                    Log.d(TAG, "apiRC - ok" + '\n' + apiRCResponse.getMaskedCard());
                    Log.d(TAG, "apiRC - ok" + '\n' + apiRCResponse.getPaymentCode());
                    Log.d(TAG, "apiRC - ok" + '\n' + apiRCResponse.getNameBrand());
                    Log.d(TAG, "apiRC - ok" + '\n' + apiRCResponse.getBin());
                } else {
                    // A failed reply may carry no response object, so the answer code is logged
                    // only when one exists.
                    if (apiRCResponse != null) {
                        Log.d(TAG, "apiRC - error" + '\n' + apiRCResponse.getAnswerCode());
                    }else {
                        Log.d(TAG, "apiRC - error");
                    }
                }
            }
        } else {
            // A non-OK result code is logged as a plain error, whatever the request code.
            Log.d(TAG, "apiRC - error");
        }
    }
}
