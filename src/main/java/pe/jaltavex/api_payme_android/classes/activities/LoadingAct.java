/*
 * Shows a loading screen while it asks the payment service for the cardholder's stored cards, then
 * either hands the purchase data on to the card screen or returns an error result to the caller.
 * onCreate reads the purchase objects from the launching intent and loads the locally saved cards
 * through CardDAO. It then sends a PGP-encrypted, signed consult request, whose answer arrives in
 * onResponse, onErrorResponse or onTimeOutError. An accepted answer goes through validateCards,
 * which merges server cards with local card fields, keeps only allowed brands, orders them and
 * starts CardsAct. Rejected answers, network errors and timeouts finish through runnableGoCommerce
 * with a PayMeResponse.
 */
package pe.jaltavex.api_payme_android.classes.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.io.IOException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.openpgp.PGPException;

import pe.jaltavex.api_payme_android.R;
import pe.jaltavex.api_payme_android.bean.Card;
import pe.jaltavex.api_payme_android.bean.Commerce;
import pe.jaltavex.api_payme_android.bean.DataReserved;
import pe.jaltavex.api_payme_android.bean.Person;
import pe.jaltavex.api_payme_android.bean.Product;
import pe.jaltavex.api_payme_android.bean.PurchaseInformation;
import pe.jaltavex.api_payme_android.bean.Tax;
import pe.jaltavex.api_payme_android.bean.TransactionInformation;
import pe.jaltavex.api_payme_android.bean_response.ConsultResponse;
import pe.jaltavex.api_payme_android.bean_response.PayMeResponse;
import pe.jaltavex.api_payme_android.database.dao.CardDAO;
import pe.jaltavex.api_payme_android.interfaces.HTTPRequestInterface;
import pe.jaltavex.api_payme_android.util.Constants;
import pe.jaltavex.api_payme_android.util.PGPUtils;
import pe.jaltavex.api_payme_android.util.Util;
import pe.jaltavex.api_payme_android.web_services.ParseServices;
import pe.jaltavex.api_payme_android.web_services.Services;

public class LoadingAct extends Activity implements HTTPRequestInterface {

    private final String TAG = getClass().getSimpleName();

    /**
     * Intent extra keys for the purchase data. getValues reads these keys and validateCards writes
     * the same keys, so the purchase objects reach CardsAct unchanged.
     */
    public static final String COMMERCE_PARAM               = "commerce";
    public static final String TRANSACTION_INFORMATION_PARAM= "transactionInformation";
    public static final String PERSON_BILLING_PARAM         = "personsBilling";
    public static final String PERSON_SHIPPING_PARAM        = "personsShipping";
    public static final String TAXES_PARAM                  = "taxes";
    public static final String PRODUCTS_PARAM               = "products";
    public static final String PURCHASES_INFORMATION_PARAM  = "purchasesInformation";
    public static final String RESERV_ID_FIELDS_PARAM      = "reservIdFields";

    // Views
    private TextView lblMessage;
    private ProgressBar prgBar;

    // Objects
    private Commerce                commerce                                         = new Commerce();
    private TransactionInformation  transactionInformation                          = new TransactionInformation();
    private ArrayList<Person>       personsBilling                                  = new ArrayList<>();
    private ArrayList<Person>       personsShipping                                 = new ArrayList<>();
    private ArrayList<Tax>          taxes                                           = new ArrayList<>();
    private ArrayList<Product>      products                                        = new ArrayList<>();
    private ArrayList<PurchaseInformation> purchasesInformation                     = new ArrayList<>();
    private ArrayList<DataReserved>     reservIdFields                              = new ArrayList<>();
    /**
     * cardDAO is created in onCreate, and arrCardsDB holds the locally stored cards read before
     * the request is sent, so validateCards can compare them with the server list.
     */
    private CardDAO                 cardDAO;
    private ArrayList<Card>         arrCardsDB                                      = new ArrayList<>();

    /**
     * Created while the activity is being constructed, so posted runnables run on the main thread.
     * Only goBackToRoot uses it.
     */
    private Handler handler                                                         = new Handler();

    static {Security.insertProviderAt(new BouncyCastleProvider(), 1);}

    /**
     * The order matters. getValues must run before setCommerce, which reads commerce for the
     * title, and before getCardsFromWS, which reads transactionInformation. The local cards are
     * loaded before the request so the answer can be merged against them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_act);

        linkWidgets();
        getValues();
        setCommerce();

        lblMessage.setText(getResources().getString(R.string.loading_cards));

        cardDAO = new CardDAO(this);

        arrCardsDB = cardDAO.getCards();

        getCardsFromWS();
    }

    private void linkWidgets() {
        lblMessage                                                                  = (TextView) findViewById(R.id.lblMessage);
        prgBar                                                                      = (ProgressBar) findViewById(R.id.prgBar);
    }

    private void getValues() {
        commerce                                                                    = (Commerce) getIntent().getSerializableExtra(COMMERCE_PARAM);
        transactionInformation                                                      = (TransactionInformation) getIntent().getSerializableExtra(TRANSACTION_INFORMATION_PARAM);
        personsBilling                                                              = (ArrayList<Person>) getIntent().getSerializableExtra(PERSON_BILLING_PARAM);
        personsShipping                                                             = (ArrayList<Person>) getIntent().getSerializableExtra(PERSON_SHIPPING_PARAM);
        taxes                                                                       = (ArrayList<Tax>) getIntent().getSerializableExtra(TAXES_PARAM);
        products                                                                    = (ArrayList<Product>) getIntent().getSerializableExtra(PRODUCTS_PARAM);
        purchasesInformation                                                        = (ArrayList<PurchaseInformation>) getIntent().getSerializableExtra(PURCHASES_INFORMATION_PARAM);
        reservIdFields                                                              = (ArrayList<DataReserved>) getIntent().getSerializableExtra(RESERV_ID_FIELDS_PARAM);
    }

    private void setCommerce() {
        setTitle(commerce.getCommerceName());
    }

    /**
     * Builds the consult request. Each personal and device field is PGP-encrypted through
     * PGPUtils. Latitude and longitude are fixed at 0.0, and Build.MODEL fills both the device
     * name and the model. If encryption or JSON building throws, the exception is only printed and
     * no request goes out.
     */
    private void getCardsFromWS() {

        String mac                                                                  = Util.getMacAddress(this);
        String latitude                                                             = "0.0";
        String longitude                                                            = "0.0";
        String nameDevice                                                           = Build.MODEL;
        String modelDevice                                                          = Build.MODEL;

        try {

            String codAsoCardHolderWallet                                           = PGPUtils.encrypt(transactionInformation.getCodAsoCardHolderWallet(), this);
            String codCardHolderCommerce                                            = PGPUtils.encrypt(transactionInformation.getCodCardHolderCommerce(), this);
            String mail                                                             = PGPUtils.encrypt(transactionInformation.getMail(), this);
            String nameCardholder                                                   = PGPUtils.encrypt(transactionInformation.getNameCardholder(), this);
            String lastNameCardholder                                               = PGPUtils.encrypt(transactionInformation.getLastNameCardholder(), this);
            String macEnc                                                           = PGPUtils.encrypt(mac, this);
            String latitudeEnc                                                      = PGPUtils.encrypt(latitude, this);
            String longitudeEnc                                                     = PGPUtils.encrypt(longitude, this);
            String nameDeviceEnc                                                    = PGPUtils.encrypt(nameDevice, this);
            String modelDeviceEnc                                                   = PGPUtils.encrypt(modelDevice, this);

            // When the wallet code is an empty string, its encrypted form is replaced by an empty
            // string, so the signature and the JSON both carry an empty value. The null check
            // keeps equalsIgnoreCase from running on null.
            if(transactionInformation.getCodAsoCardHolderWallet() != null) {

                if(transactionInformation.getCodAsoCardHolderWallet().equalsIgnoreCase(""))
                    codAsoCardHolderWallet                                          = "";
            }


            // The SHA-2 signature covers the commerce id plus the wallet code, commerce cardholder
            // code and mail as they will be sent. It is computed after the empty-wallet
            // replacement, so it matches the request body.
            String verificationRequest                                              = Util.generateSHA2Signature(transactionInformation.getIdEntCommerce(), codAsoCardHolderWallet, codCardHolderCommerce, mail, "YOUR_SIGNATURE_KEY");

            JSONObject jSon                                                         = new JSONObject();
            jSon.put("idAcquirer"                       , transactionInformation.getIdAcquirer());
            jSon.put("idEntCommerce"                    , transactionInformation.getIdEntCommerce());
            jSon.put("codAsoCardHolderWallet"           , codAsoCardHolderWallet);
            jSon.put("codCardHolderCommerce"            , codCardHolderCommerce);
            jSon.put("mail"                             , mail);
            jSon.put("nameCardholder"                   , nameCardholder);
            jSon.put("lastNameCardholder"               , lastNameCardholder);
            jSon.put("macAddress"                       , macEnc);
            jSon.put("latitude"                         , latitudeEnc);
            jSon.put("longitude"                        , longitudeEnc);
            // Only the device name gets the ANDROID-- prefix, and the prefix is added in front of
            // the encrypted text rather than encrypted with it.
            jSon.put("nameDevice"                       , "ANDROID--" + nameDeviceEnc);
            jSon.put("modelDevice"                      , modelDeviceEnc);
            jSon.put("verificationRequest"              , verificationRequest);

            // This activity is the callback listener. onResponse only acts on answers tagged
            // Constants.WS_CONSULT_ID.
            Services.getInstance(this).ws_consult(this, jSon);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (PGPException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only for accepted answer codes. Exceptions thrown here, such as a failed brand-list
     * decryption, reach the catch in onResponse, which returns the default error. On success it
     * starts CardsAct and finishes this activity.
     */
    private void validateCards(ConsultResponse consultResponse) throws Exception {

        ArrayList<Card>                 arrCardWS                                   = consultResponse.getListCards();
        ArrayList<Card>                 arrCardsToSend                              = new ArrayList<>();

        // With no local cards, every server card is inserted. Otherwise a server card already in
        // the database gets its expiry date, masked token, last-use flag and new flag copied from
        // the local card whose id matches, ignoring case. A card not yet in the database is
        // inserted with an empty expiry and token and the flag false.
        if(arrCardsDB.size() > 0) {

            for(int i = 0; i < arrCardWS.size(); i++) {

                if(cardDAO.isInDB(arrCardWS.get(i))) {

                    for(int j = 0; j < arrCardsDB.size(); j++) {

                        if(arrCardsDB.get(j).getIdCard().equalsIgnoreCase(arrCardWS.get(i).getIdCard())) {

                            arrCardWS.get(i).setExpiryDate(arrCardsDB.get(j).getExpiryDate());
                            arrCardWS.get(i).setTokken2Mask(arrCardsDB.get(j).getTokken2Mask());
                            arrCardWS.get(i).setLastUse(arrCardsDB.get(j).isLastUse());
                            arrCardWS.get(i).setNew(arrCardsDB.get(j).isNew());
                        }
                    }

                } else {

                    cardDAO.insertCard(arrCardWS.get(i),"","",false);
                }
            }

        } else {

            for(int i = 0; i < arrCardWS.size(); i++)
                cardDAO.insertCard(arrCardWS.get(i),"","",false);
        }

        ArrayList<String>               brands                                      = new ArrayList<>();
        // The brand list arrives encrypted. After decryption it is split on commas, with
        // surrounding whitespace dropped; for example "X , Y" becomes [X, Y].
        brands.addAll(Arrays.asList(PGPUtils.decrypt(consultResponse.getBrandList(), "", this).split("\\s*,\\s*")));

        int brandSize                                                               = brands.size();

        // A card is kept only when its brand equals one of the allowed brands, ignoring case, and
        // a card with a null brand is dropped. If the brand list names the same brand twice, a
        // matching card is added twice.
        for(int i = 0; i < arrCardWS.size(); i++) {

            for(int j = 0; j < brandSize; j++) {

                if(arrCardWS.get(i).getBrand() != null) {

                    if(arrCardWS.get(i).getBrand().equalsIgnoreCase(brands.get(j)))
                        arrCardsToSend.add(arrCardWS.get(i));
                }
            }
        }

        // Moves each card marked last-used to the front. Because a moved card shifts the earlier
        // cards up by one, the loop still visits every card once. With [A, B*, C, D*], the result
        // is [B, A, C, D] and then [D, B, A, C], so the last marked card found ends up first.
        boolean isThereLastUse                                                      = false;

        for(int i = 0; i < arrCardsToSend.size(); i++) {

            if(arrCardsToSend.get(i).isLastUse()) {

                isThereLastUse                                                      = true;
                Card auxCard                                                        = arrCardsToSend.get(i);
                arrCardsToSend.remove(i);
                arrCardsToSend.add(0, auxCard);
            }
        }

        // Only when no card is marked last-used, the card whose primary flag is "1" is moved to
        // the front, in the same way.
        if(!isThereLastUse) {

            for(int i = 0; i < arrCardsToSend.size(); i++) {

                if(arrCardsToSend.get(i).getPrimaryCard().equalsIgnoreCase("1")) {

                    Card auxCard = arrCardsToSend.get(i);
                    arrCardsToSend.remove(i);
                    arrCardsToSend.add(0, auxCard);
                }
            }
        }

        Log.v(TAG, "show register tag = " + consultResponse.getShowRegisterCard());

        // The literal keys consultResponse, arrCards and brandList are the ones CardsAct must
        // read. FLAG_ACTIVITY_FORWARD_RESULT passes this activity's pending result target to
        // CardsAct, so CardsAct's result goes straight to the original caller.
        Intent cards                                                                = new Intent(this.getApplicationContext(), CardsAct.class);
        cards.putExtra("consultResponse"                                            , consultResponse);
        cards.putExtra("arrCards"                                                   , arrCardsToSend);
        cards.putExtra(COMMERCE_PARAM                                               , commerce);
        cards.putExtra(TRANSACTION_INFORMATION_PARAM                                , transactionInformation);
        cards.putExtra(PERSON_BILLING_PARAM                                         , personsBilling);
        cards.putExtra(PERSON_SHIPPING_PARAM                                        , personsShipping);
        cards.putExtra(TAXES_PARAM                                                  , taxes);
        cards.putExtra(PRODUCTS_PARAM                                               , products);
        cards.putExtra(PURCHASES_INFORMATION_PARAM                                  , purchasesInformation);
        cards.putExtra("brandList"                                                  , brands);
        cards.putExtra(RESERV_ID_FIELDS_PARAM                                       , reservIdFields);
        cards.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(cards);
        finish();
    }

    /**
     * Back is ignored, so the screen ends only through a response callback or the home menu item.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void onResponse(JSONObject response, int identifierWS)  {

        prgBar.setVisibility(View.INVISIBLE);

        String ansCode                                                              = "999";
        String ansDescription                                                       = "Error, Try later.";
        PayMeResponse payMeResponse                                                 = new PayMeResponse();
        payMeResponse.setErrorCode(ansCode);
        payMeResponse.setErrorMessage(ansDescription);

        if (identifierWS == Constants.WS_CONSULT_ID) {

            try {

                ConsultResponse consultResponse                                     = ParseServices.getInstance().parseConsult(response, this);

                ansCode                                                             = consultResponse.getAnsCode();

                if(!Util.isAnSuccessResponse(ansCode)) {

                    ansCode                                                         = consultResponse.getAnsCode();
                    ansDescription                                                  = consultResponse.getAnsDescription();
                } else {

                    ansCode                                                         = PGPUtils.decrypt(consultResponse.getAnsCode(),"", this);
                    ansDescription                                                  = PGPUtils.decrypt(consultResponse.getAnsDescription(),"", this);
                }

                // A null or empty code after that step returns the default 999 error rather than
                // the server's code.
                if (ansCode == null || ansCode.equals("")) {
                    Log.e(TAG, "General error, nil or empty ansCode");
                    Thread runOnResponse                                            = new Thread(runnableGoCommerce(false, payMeResponse));
                    runOnResponse.start();
                } else {

                    // Both 000 and 021 count as acceptance and lead to card validation. Any other
                    // code, with its description, is passed back to the caller as the error.
                    if (ansCode.equalsIgnoreCase("000") || ansCode.equalsIgnoreCase("021")) {

                        //Check cards
                        validateCards(consultResponse);

                    } else {

                        Log.v(TAG,"ansCode = " + ansCode);
                        Log.v(TAG,"ansDescription = " + ansDescription);
                        Log.e(TAG, "Invalid ansCode. Preparing response object for commerce");
                        lblMessage.setTextColor(getResources().getColor(R.color.redValidation));
                        lblMessage.setText(getResources().getString(R.string.generic_problem));

                        payMeResponse.setErrorCode(ansCode);
                        payMeResponse.setErrorMessage(ansDescription);

                        Thread runOnResponse                                        = new Thread(runnableGoCommerce(false, payMeResponse));
                        runOnResponse.start();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                Thread runOnResponse                                                = new Thread(runnableGoCommerce(false, payMeResponse));
                runOnResponse.start();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, int identifierWS) {

        prgBar.setVisibility(View.INVISIBLE);
        lblMessage.setTextColor(getResources().getColor(R.color.redValidation));
        lblMessage.setText(getResources().getString(R.string.generic_problem));

        String ansCode                                                              = "999";
        String ansDescription                                                       = "Error, Try later.";
        PayMeResponse payMeResponse                                                 = new PayMeResponse();
        payMeResponse.setErrorCode(ansCode);
        payMeResponse.setErrorMessage(ansDescription);

        Thread runOnResponse                                                        = new Thread(runnableGoCommerce(false, payMeResponse));
        runOnResponse.start();
    }

    @Override
    public void onTimeOutError(String erroCode, String message) {

        PayMeResponse payMeResponse                                                 = new PayMeResponse();
        payMeResponse.setErrorCode(erroCode);
        payMeResponse.setErrorMessage(message);
        Thread runOnResponse                                                        = new Thread(runnableGoCommerce(false, payMeResponse));
        runOnResponse.start();
    }

    /**
     * Puts the outcome in the result intent under successful and payMeResponse and finishes with
     * RESULT_OK. The caller therefore tells success from failure by the successful extra, not by
     * the result code. Every call in this class passes false.
     */
    private Runnable runnableGoCommerce(final boolean successful, final PayMeResponse payMeResponse) {

        return new Runnable() {
            @Override
            public void run() {

                Intent returnIntent                                                 = new Intent();
                returnIntent.putExtra("successful", successful);
                returnIntent.putExtra("payMeResponse", payMeResponse);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        };
    }

    /**
     * Finishes this activity two seconds later through handler, without setting a result.
     */
    private void goBackToRoot () {

        handler.postDelayed(runnableBackToRoot(), 2000L);
    }

    private Runnable runnableBackToRoot() {

        return new Runnable() {
            @Override
            public void run() {

                finish();
            }
        };
    }

    /**
     * The home item finishes without setting a result, so the caller gets no payMeResponse extra.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
