/*
 * An activity that collects a card number, an expiry in MM/YY form and a security code, groups and
 * checks each field as it is typed, and registers the card. getValues reads the commerce, person
 * and transaction data from the launching intent. The submit handler fills cardAPIRC, and
 * registerCard encrypts it with the person data into a JSON body that it sends through Services.
 * The reply comes back through the HTTPRequestInterface callbacks, which show a status, save the
 * card locally on success, and either return a result to the caller with setResult or reset the
 * form for another try. While a request is pending the inputs are disabled and a progress ring
 * animates.
 */
package pe.jaltavex.api_payme_android.classes.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.IOException;
import java.security.Security;

import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.openpgp.PGPException;

import pe.jaltavex.api_payme_android.R;
import pe.jaltavex.api_payme_android.bean.Card;
import pe.jaltavex.api_payme_android.bean.CardAPIRC;
import pe.jaltavex.api_payme_android.bean.Commerce;
import pe.jaltavex.api_payme_android.bean.PersonAPIRC;
import pe.jaltavex.api_payme_android.bean.TransactionInformationAPIRC;
import pe.jaltavex.api_payme_android.bean_response.APIRCResponse;
import pe.jaltavex.api_payme_android.bean_response.PayMeResponse;
import pe.jaltavex.api_payme_android.bean_response.RegisterCardResponse;
import pe.jaltavex.api_payme_android.database.dao.CardDAO;
import pe.jaltavex.api_payme_android.interfaces.HTTPRequestInterface;
import pe.jaltavex.api_payme_android.util.Constants;
import pe.jaltavex.api_payme_android.util.PGPUtils;
import pe.jaltavex.api_payme_android.util.Util;
import pe.jaltavex.api_payme_android.web_services.ParseServices;
import pe.jaltavex.api_payme_android.web_services.Services;

/**
 * Receives web-service callbacks through HTTPRequestInterface; onResponse and onErrorResponse act
 * only when the identifier is Constants.WS_REGISTER_CARD_ID, while onTimeOutError acts on any
 * call.
 */
public class RegisterCardAct extends AppCompatActivity implements HTTPRequestInterface {
    private ImageView imgLogoCommerce;
    private DonutProgress progressRegisterCardBorder;
    private ImageView imgAddCard;
    private ImageView imgStateRequest;
    private EditText edtNumberCard;
    private EditText edtDateExpiration;
    private EditText edtCVV;
    private ImageButton btnInformationCVV;
    private RelativeLayout relMessageNumberCard;
    private RelativeLayout relMessageDateExpiration;
    private TextView lblMessageDateExpiration;
    private RelativeLayout relMessageCVV;

    private ImageView imgVISA;
    private ImageView imgAmericanExpress;
    private ImageView imgCMR;
    private ImageView imgDinersClub;
    private ImageView imgMasterCard;
    private TextView lblMessage;

    private LinearLayout linDetailCVV;

    /**
     * Never read. onResponse parses into its own local of the same name.
     */
    private RegisterCardResponse registerCardResponse = new RegisterCardResponse();
    /**
     * getValues replaces this instance with the intent extra, and getSerializableExtra returns
     * null when the extra is absent, so setCommerce would then fail on its first call.
     */
    private Commerce commerce = new Commerce();

    /**
     * Replaced from the intent in getValues; registerCard reads the name, email, document number
     * and mobile from it, so the caller must supply it.
     */
    private PersonAPIRC personAPIRC = new PersonAPIRC();
    private TransactionInformationAPIRC transactionInformationAPIRC = new TransactionInformationAPIRC();
    /**
     * Filled only by the submit click handler just before registerCard runs; onResponse later
     * reads the brand, full number, expiry and last four digits from it, so it must still hold the
     * values of the last submit.
     */
    private CardAPIRC cardAPIRC = new CardAPIRC();

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity; it posts
     * the delayed finish runnables used by onTimeOutError and viewRegisterCardStatus.
     */
    private Handler handler = new Handler();
    /**
     * Holds the single ring animation so that animatePayMeBorder can cancel a running one before
     * it starts the next.
     */
    private CountDownTimer countDownTimer;

    private final String TAG = getClass().getSimpleName();

    //set up BouncyCastle
    static {
        // Runs once, when the class loads, before any instance exists; inserting at position 1
        // makes this provider the first one consulted for algorithm lookups, which the PGP
        // encryption in registerCard relies on.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters: the views must be bound before any listener or setter
        // touches them, and getValues must run before setCommerce reads commerce.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_card_act);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        linkWidgets();
        getValues();
        setWidgets();
        listener();

        setCommerce();
    }

    @Override
    protected void onDestroy() {
        // Asks Services to cancel the requests it holds before the activity is torn down, so
        // ws_registerCard replies are not meant to reach a destroyed screen.
        Services.getInstance(this).cancelAll();
        super.onDestroy();
    }

    private void linkWidgets() {
        imgLogoCommerce = (ImageView) findViewById(R.id.imgLogoCommerce);
        progressRegisterCardBorder = (DonutProgress) findViewById(R.id.progressRegisterCardBorder);
        imgAddCard = (ImageView) findViewById(R.id.imgAddCard);
        imgStateRequest = (ImageView) findViewById(R.id.imgStateRequest);
        edtNumberCard = (EditText) findViewById(R.id.edtNumberCard);
        edtDateExpiration = (EditText) findViewById(R.id.edtDateExpiration);
        edtCVV = (EditText) findViewById(R.id.edtCVV);
        btnInformationCVV = (ImageButton) findViewById(R.id.btnInformationCVV);

        relMessageNumberCard = (RelativeLayout) findViewById(R.id.relMessageNumberCard);
        relMessageDateExpiration = (RelativeLayout) findViewById(R.id.relMessageDateExpiration);
        lblMessageDateExpiration = (TextView) findViewById(R.id.lblMessageDateExpiration);
        relMessageCVV = (RelativeLayout) findViewById(R.id.relMessageCVV);

        imgVISA = (ImageView) findViewById(R.id.imgVISA);
        imgAmericanExpress = (ImageView) findViewById(R.id.imgAmericanExpress);
        imgCMR = (ImageView) findViewById(R.id.imgCMR);
        imgDinersClub = (ImageView) findViewById(R.id.imgDinersClub);
        imgMasterCard = (ImageView) findViewById(R.id.imgMasterCard);

        lblMessage = (TextView) findViewById(R.id.lblMessage);

        linDetailCVV = (LinearLayout) findViewById(R.id.linDetailCVV);
    }

    /**
     * The extra keys must match those the launching activity uses; any missing extra leaves its
     * field null, and registerCard then fails when it dereferences personAPIRC or
     * transactionInformationAPIRC.
     */
    private void getValues() {
        commerce = (Commerce) getIntent().getSerializableExtra("commerce");
        personAPIRC = (PersonAPIRC) getIntent().getSerializableExtra("personAPIRC");
        transactionInformationAPIRC = (TransactionInformationAPIRC) getIntent().getSerializableExtra("transactionInformationAPIRC");
    }

    /**
     * All five brand logos start disabled; detectLogoBrand enables at most one of them once enough
     * digits are typed to find a brand.
     */
    private void setWidgets() {
        imgVISA.setEnabled(false);
        imgAmericanExpress.setEnabled(false);
        imgCMR.setEnabled(false);
        imgDinersClub.setEnabled(false);
        imgMasterCard.setEnabled(false);
    }

    private void listener() {
        edtNumberCard.addTextChangedListener(new TextWatcher() {
            // Carries a flag from beforeTextChanged to onTextChanged within a single edit, so the
            // deletion step can tell whether a separator space was just removed.
            boolean deleteSpace;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideCVVInformation();

                deleteSpace = false;

                // after == 0 means characters are only being removed. The flag is set when the
                // text before the change ends in a space, which is the case when backspacing right
                // after an auto-inserted separator.
                if (after == 0) {
                    String numberCard = s.toString();
                    if (numberCard.length() > 0 && numberCard.substring(numberCard.length() - 1, numberCard.length()).equalsIgnoreCase(" ")) {
                        deleteSpace = true;
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The brand is detected again on every change, so the logo, ring colour, length
                // limit and grouping follow the current prefix.
                String brandDetected = detectBrand(edtNumberCard.getText().toString());
                detectLogoBrand(brandDetected);

                int limitNumberCard = detectLimitNumberCard(detectBrand(edtNumberCard.getText().toString()));

                // A limit of 19 means 16 digits in four groups of four plus 3 spaces. A space is
                // appended when the text reaches 4, 9 or 14 characters; for example, typing a
                // fourth digit turns "4111" into "4111 ". The filter is set again on every change
                // because the brand, and so the limit, can change.
                if (limitNumberCard == 19) {
                    InputFilter userLengthFilter = new InputFilter.LengthFilter(limitNumberCard);
                    edtNumberCard.setFilters(new InputFilter[]{userLengthFilter});

                    // count == 1 means one typed character, so grouping applies only to single
                    // keystrokes; pasted text is not regrouped. The nested setText replaces all
                    // the text, so its own callback sees a count larger than 1 and does not append
                    // another space.
                    if (count == 1) {
                        if (edtNumberCard.getText().toString().length() == 4)
                            edtNumberCard.setText(edtNumberCard.getText().toString() + " ");

                        if (edtNumberCard.getText().toString().length() == 9)
                            edtNumberCard.setText(edtNumberCard.getText().toString() + " ");

                        if (edtNumberCard.getText().toString().length() == 14)
                            edtNumberCard.setText(edtNumberCard.getText().toString() + " ");
                    } else if (count == 0) {
                        String numberCard = s.toString();
                        if (numberCard.length() > 0 && deleteSpace) {
                            edtNumberCard.setText(numberCard.substring(0, numberCard.length() - 1));
                        }
                    }

                    // setText moves the cursor back to the start, so it is put at the end again to
                    // let typing continue in order.
                    edtNumberCard.setSelection(edtNumberCard.getText().length());
                } else if (limitNumberCard == 17 || limitNumberCard == 16) {
                    InputFilter userLengthFilter = new InputFilter.LengthFilter(limitNumberCard);
                    edtNumberCard.setFilters(new InputFilter[]{userLengthFilter});

                    if (count == 1) {
                        if (edtNumberCard.getText().toString().length() == 4)
                            edtNumberCard.setText(edtNumberCard.getText().toString() + " ");

                        if (edtNumberCard.getText().toString().length() == 11)
                            edtNumberCard.setText(edtNumberCard.getText().toString() + " ");
                    } else if (count == 0) {
                        String numberCard = s.toString();
                        if (numberCard.length() > 0 && deleteSpace) {
                            edtNumberCard.setText(numberCard.substring(0, numberCard.length() - 1));
                        }
                    }

                    edtNumberCard.setSelection(edtNumberCard.getText().length());
                }
            }

            // Once the trimmed text reaches the brand limit (spaces included), the field is
            // validated and focus jumps to the expiry field.
            public void afterTextChanged(Editable s) {
                int limitNumberCard = detectLimitNumberCard(detectBrand(edtNumberCard.getText().toString()));

                if (edtNumberCard.getText().toString().trim().length() >= limitNumberCard) {
                    validateField(edtNumberCard);
                    edtDateExpiration.requestFocus();
                }
            }
        });

        // On gaining focus an empty field only gets the neutral gray border, so no error shows
        // before anything is typed; on losing focus the field is always validated, even when
        // empty.
        edtNumberCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    hideCVVInformation();

                    if (edtNumberCard.getText().toString().trim().equalsIgnoreCase(""))
                        edtNumberCard.setBackgroundResource(R.drawable.borderline_gray);
                    else
                        validateField(edtNumberCard);
                } else {
                    validateField(edtNumberCard);
                }
            }
        });

        // Enter is always consumed, so the default editor action does not run; validation runs
        // only when there is text.
        edtNumberCard.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (!edtNumberCard.getText().toString().trim().isEmpty()) {
                        validateField(edtNumberCard);
                    }

                    return true;
                }

                return false;
            }
        });

        // Works like the card-number watcher, with "/" as the separator: typing a second character
        // turns "12" into "12/", and backspacing over the slash of "12/" leaves "1".
        edtDateExpiration.addTextChangedListener(new TextWatcher() {
            boolean deleteSpace;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideCVVInformation();

                deleteSpace = false;

                if (after == 0) {
                    String dateExpiration = s.toString();
                    if (dateExpiration.length() > 0 && dateExpiration.substring(dateExpiration.length() - 1, dateExpiration.length()).equalsIgnoreCase("/")) {
                        deleteSpace = true;
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Five characters is exactly MM/YY, so input stops after the two year digits.
                InputFilter userLengthFilter = new InputFilter.LengthFilter(5);
                edtDateExpiration.setFilters(new InputFilter[]{userLengthFilter});

                if (count == 1) {
                    if (edtDateExpiration.getText().toString().length() == 2) {
                        edtDateExpiration.setText(edtDateExpiration.getText().toString() + "/");
                        edtDateExpiration.setSelection(edtDateExpiration.getText().length());
                    }
                } else if (count == 0) {
                    String dateExpiration = s.toString();
                    if (dateExpiration.length() > 0 && deleteSpace) {
                        edtDateExpiration.setText(dateExpiration.substring(0, dateExpiration.length() - 1));
                    }
                }

                edtDateExpiration.setSelection(edtDateExpiration.getText().length());
            }

            // A complete MM/YY validates the field and moves focus on to the security code.
            public void afterTextChanged(Editable s) {
                if (edtDateExpiration.getText().toString().trim().length() >= 5) {
                    validateField(edtDateExpiration);
                    edtCVV.requestFocus();
                }
            }
        });

        edtDateExpiration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    hideCVVInformation();

                    if (edtDateExpiration.getText().toString().trim().equalsIgnoreCase(""))
                        edtDateExpiration.setBackgroundResource(R.drawable.borderline_gray);
                    else
                        validateField(edtDateExpiration);
                } else {
                    validateField(edtDateExpiration);
                }
            }
        });

        edtDateExpiration.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (!edtDateExpiration.getText().toString().trim().isEmpty()) {
                        validateField(edtDateExpiration);
                    }

                    return true;
                }

                return false;
            }
        });

        edtCVV.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideCVVInformation();
            }

            // The security-code limit comes from the brand of the current card number: 4
            // characters for brand code 3 and 3 for all the others, unknown included.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int limitCVV = detectLimitCVV(detectBrand(edtNumberCard.getText().toString()));

                InputFilter userLengthFilter = new InputFilter.LengthFilter(limitCVV);
                edtCVV.setFilters(new InputFilter[]{userLengthFilter});
            }

            // A full-length code validates the field and closes the keyboard, since the submit
            // button is the next step.
            public void afterTextChanged(Editable s) {
                int limitCVV = detectLimitCVV(detectBrand(edtNumberCard.getText().toString()));

                if (edtCVV.getText().toString().trim().length() >= limitCVV) {
                    validateField(edtCVV);
                    Util.hideSoftKeyboard(RegisterCardAct.this);
                }
            }
        });

        edtCVV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    hideCVVInformation();

                    if (edtCVV.getText().toString().trim().equalsIgnoreCase(""))
                        edtCVV.setBackgroundResource(R.drawable.borderline_gray);
                    else
                        validateField(edtCVV);
                } else {
                    validateField(edtCVV);
                }
            }
        });

        edtCVV.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (!edtCVV.getText().toString().trim().isEmpty()) {
                        validateField(edtCVV);
                    }

                    return true;
                }

                return false;
            }
        });

        // Toggles the help panel. Requesting focus on the panel takes focus away from the edit
        // fields, so their focus listeners validate them.
        btnInformationCVV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Util.hideSoftKeyboard(RegisterCardAct.this);

                if (linDetailCVV.getVisibility() == View.GONE) {
                    linDetailCVV.setVisibility(View.VISIBLE);
                    linDetailCVV.requestFocus();
                } else
                    hideCVVInformation();
            }
        });

        // Checks run in a fixed order (number length, Luhn, expiry format, expiry date, code
        // length, known brand), and only the first failure is marked; a request is built only when
        // every check passes.
        imgAddCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Util.hideSoftKeyboard(RegisterCardAct.this);

                lblMessage.setText("");
                lblMessage.setVisibility(View.GONE);

                String numberCard = edtNumberCard.getText().toString().trim();
                String dateExpiration = edtDateExpiration.getText().toString().trim();
                String CVV = edtCVV.getText().toString().trim();
                String brandDetected = detectBrand(numberCard);

                String numberCardWithoutSpaces = numberCard.replace(" ", "");

                // numberCard still holds its separator spaces, so its length is compared with the
                // limit that counts them; a 16-digit number is 19 characters here.
                if (numberCard.length() < detectLimitNumberCard(brandDetected)) {
                    relMessageNumberCard.setVisibility(View.VISIBLE);
                    edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
                } else if (!Util.validationCardLuhn(numberCardWithoutSpaces)) {
                    relMessageNumberCard.setVisibility(View.VISIBLE);
                    edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
                } else {
                    if (dateExpiration.length() < 5) {
                        relMessageDateExpiration.setVisibility(View.VISIBLE);
                        edtDateExpiration.setBackgroundResource(R.drawable.borderline_red);
                        lblMessageDateExpiration.setText(R.string.date_expiration_format);
                    } else {
                        if (!validateDateExpiration()) {
                            relMessageDateExpiration.setVisibility(View.VISIBLE);
                            edtDateExpiration.setBackgroundResource(R.drawable.borderline_red);
                            lblMessageDateExpiration.setText(R.string.date_expiration_passed);
                        } else {
                            if (CVV.length() < 3) {
                                relMessageCVV.setVisibility(View.VISIBLE);
                                edtCVV.setBackgroundResource(R.drawable.borderline_red);
                            } else {
                                if (brandDetected == "") {
                                    relMessageNumberCard.setVisibility(View.VISIBLE);
                                    edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
                                } else {
                                    // For input MM/YY, expiryDate becomes MMYY, expiryMonth
                                    // becomes MM and expiryYearComplete becomes 20YY; the fixed
                                    // substring positions rely on the length check above, which
                                    // guarantees five characters.
                                    String expiryDate = dateExpiration.replace("/", "");
                                    String expiryYear = dateExpiration.substring(3, 5);
                                    String expiryYearComplete = "20" + expiryYear;
                                    String expiryMonth = dateExpiration.substring(0, 2);

                                    // Only the last four digits are kept as cardNumber; onResponse
                                    // stores this value in the local Card instead of the full
                                    // number.
                                    String last4Numbers = numberCardWithoutSpaces.substring(numberCardWithoutSpaces.length() - 4);

                                    cardAPIRC.setExpiryYear(expiryYearComplete);
                                    cardAPIRC.setExpiryMonth(expiryMonth);

                                    cardAPIRC.setCardNumberComplete(numberCardWithoutSpaces);
                                    cardAPIRC.setPaymentCode(CVV);

                                    cardAPIRC.setBrand(brandDetected);
                                    cardAPIRC.setCardNumber(last4Numbers);
                                    cardAPIRC.setExpiryDate(expiryDate);

                                    // Encryption or JSON failures are only printed, and the button
                                    // handler goes on afterward.
                                    try {
                                        registerCard();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (PGPException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    // Restarts the ring from zero. Because seconds is not 30, it
                                    // adds 6 every 10 ms, so it reaches its maximum of 300 after
                                    // about 50 ticks (about half a second) and then stays there.
                                    animatePayMeBorder(true, 20);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The action bar colour is "#" plus the commerce colour string, so that string must be a hex
     * value that Color.parseColor accepts, or parseColor throws. The logo is looked up by resource
     * name in the hard-coded package; an id of 0 means no such drawable, and the layout's image is
     * kept.
     */
    private void setCommerce() {
        setTitle(commerce.getCommerceName());
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + commerce.getCommerceColor())));
        int id = this.getResources().getIdentifier("logo_commerce", "drawable", "pe.jaltavex.api_payme_android");
        if (id != 0) imgLogoCommerce.setImageResource(id);
    }

    private void hideCVVInformation() {
        linDetailCVV.setVisibility(View.GONE);
    }

    /**
     * Removes the slash so that Util receives the four-character MMYY form.
     */
    private boolean validateDateExpiration() {
        String expiryDate = edtDateExpiration.getText().toString().replace("/", "");
        return Util.validateDateExpiration(expiryDate);
    }

    // Brand codes: 1 VISA, 2 MasterCard, 3 AMEX, 4 CMR, 5 Diners; "" when unknown
    private String detectBrand(String cardNumber) {
        // Spaces are removed first, and fewer than two digits always yield "". The checks run in
        // order, so a leading "4" wins at once, while the six-digit prefixes of code 4 are reached
        // only when no earlier prefix matched and at least six digits are present. For example,
        // "36" gives "5" and "4" alone gives "".
        String brand = "";
        String numberCard = cardNumber.replace(" ", "");
        int length = numberCard.length();

        if (length >= 2) {
            if (numberCard.startsWith("4")) brand = "1";
            else if (numberCard.startsWith("50") || numberCard.startsWith("51") || numberCard.startsWith("52") || numberCard.startsWith("53") || numberCard.startsWith("54") || numberCard.startsWith("55"))
                brand = "2";
            else if (numberCard.startsWith("34") || numberCard.startsWith("37")) brand = "3";
            else if (numberCard.startsWith("30") || numberCard.startsWith("36") || numberCard.startsWith("38") || numberCard.startsWith("39"))
                brand = "5";
            else if (numberCard.startsWith("627180") || numberCard.startsWith("627181") || numberCard.startsWith("627182") || numberCard.startsWith("627184"))
                brand = "4";
        }

        return brand;
    }

    /**
     * Enables the logo of the detected brand only, and sets the ring's finished colour to match;
     * an unknown or empty code disables every logo and uses the accent colour.
     */
    private void detectLogoBrand(String brand) {
        switch (brand) {
            case "1":
                imgVISA.setEnabled(true);
                imgAmericanExpress.setEnabled(false);
                imgCMR.setEnabled(false);
                imgDinersClub.setEnabled(false);
                imgMasterCard.setEnabled(false);

                progressRegisterCardBorder.setFinishedStrokeColor(getResources().getColor(R.color.backgroundVISA));

                break;
            case "2":
                imgVISA.setEnabled(false);
                imgAmericanExpress.setEnabled(false);
                imgCMR.setEnabled(false);
                imgDinersClub.setEnabled(false);
                imgMasterCard.setEnabled(true);

                progressRegisterCardBorder.setFinishedStrokeColor(getResources().getColor(R.color.backgroundMasterCard));

                break;
            case "3":
                imgVISA.setEnabled(false);
                imgAmericanExpress.setEnabled(true);
                imgCMR.setEnabled(false);
                imgDinersClub.setEnabled(false);
                imgMasterCard.setEnabled(false);

                progressRegisterCardBorder.setFinishedStrokeColor(getResources().getColor(R.color.backgroundAmericanExpress));

                break;
            case "4":
                imgVISA.setEnabled(false);
                imgAmericanExpress.setEnabled(false);
                imgCMR.setEnabled(true);
                imgDinersClub.setEnabled(false);
                imgMasterCard.setEnabled(false);

                progressRegisterCardBorder.setFinishedStrokeColor(getResources().getColor(R.color.backgroundCMR));

                break;
            case "5":
                imgVISA.setEnabled(false);
                imgAmericanExpress.setEnabled(false);
                imgCMR.setEnabled(false);
                imgDinersClub.setEnabled(true);
                imgMasterCard.setEnabled(false);

                progressRegisterCardBorder.setFinishedStrokeColor(getResources().getColor(R.color.backgroundDinersClub));

                break;
            default:
                imgVISA.setEnabled(false);
                imgAmericanExpress.setEnabled(false);
                imgCMR.setEnabled(false);
                imgDinersClub.setEnabled(false);
                imgMasterCard.setEnabled(false);

                progressRegisterCardBorder.setFinishedStrokeColor(getResources().getColor(R.color.colorAccentPM));

                break;
        }
    }

    /**
     * The limits count the separator spaces that the watcher inserts. Unknown brands default to
     * 19, so they are grouped 4-4-4-4 like code 1.
     */
    private int detectLimitNumberCard(String brand) {
        int limitNumberCard;

        switch (brand) {
            case "1":
                limitNumberCard = 19;
                break;
            case "2":
                limitNumberCard = 19;
                break;
            case "3":
                limitNumberCard = 17;
                break;
            case "4":
                limitNumberCard = 19;
                break;
            case "5":
                limitNumberCard = 16;
                break;
            default:
                limitNumberCard = 19;
                break;
        }

        return limitNumberCard;
    }

    private int detectLimitCVV(String brand) {
        int limitCVV;

        switch (brand) {
            case "1":
                limitCVV = 3;
                break;
            case "2":
                limitCVV = 3;
                break;
            case "3":
                limitCVV = 4;
                break;
            case "4":
                limitCVV = 3;
                break;
            case "5":
                limitCVV = 3;
                break;
            default:
                limitCVV = 3;
                break;
        }

        return limitCVV;
    }

    /**
     * Maps a brand code to the short name placed in the result; an unknown code gives "".
     */
    private String getNameBrand(String brandIdentifier) {
        String brand;

        switch (brandIdentifier) {
            case "1":
                brand = "VISA";
                break;
            case "2":
                brand = "MC";
                break;
            case "3":
                brand = "AMEX";
                break;
            case "4":
                brand = "CMR";
                break;
            case "5":
                brand = "DN";
                break;
            default:
                brand = "";
                break;
        }

        return brand;
    }

    /**
     * Resets the submit icon to gray, then validates only the field passed in; the panels of the
     * other fields keep whatever state earlier calls left them in. The icon turns blue only when
     * all three error panels are hidden, all three fields are non-empty and a brand is known.
     */
    private void validateField(EditText edtValidate) {
        imgAddCard.setImageDrawable(getResources().getDrawable(R.drawable.check_gray));
        String numberCard = edtNumberCard.getText().toString().trim();
        String dateExpiration = edtDateExpiration.getText().toString().trim();
        String CVV = edtCVV.getText().toString().trim();
        String brandDetected = detectBrand(numberCard);

        String numberCardWithoutSpaces = numberCard.replace(" ", "");

        if (edtValidate == edtNumberCard) {
            if (numberCard.length() < detectLimitNumberCard(brandDetected)) {
                relMessageNumberCard.setVisibility(View.VISIBLE);
                edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
            } else {
                if (!Util.validationCardLuhn(numberCardWithoutSpaces)) {
                    relMessageNumberCard.setVisibility(View.VISIBLE);
                    edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
                } else {
                    relMessageNumberCard.setVisibility(View.GONE);
                    edtNumberCard.setBackgroundResource(R.drawable.borderline_blue);
                }
            }
        } else if (edtValidate == edtDateExpiration) {
            if (dateExpiration.length() < 5) {
                relMessageDateExpiration.setVisibility(View.VISIBLE);
                edtDateExpiration.setBackgroundResource(R.drawable.borderline_red);
                lblMessageDateExpiration.setText(R.string.date_expiration_format);
            } else {
                if (!validateDateExpiration()) {
                    relMessageDateExpiration.setVisibility(View.VISIBLE);
                    edtDateExpiration.setBackgroundResource(R.drawable.borderline_red);
                    lblMessageDateExpiration.setText(R.string.date_expiration_passed);
                } else {
                    relMessageDateExpiration.setVisibility(View.GONE);
                    edtDateExpiration.setBackgroundResource(R.drawable.borderline_blue);
                }
            }
        } else if (edtValidate == edtCVV) {
            if (CVV.length() < 3) {
                relMessageCVV.setVisibility(View.VISIBLE);
                edtCVV.setBackgroundResource(R.drawable.borderline_red);
            } else {
                relMessageCVV.setVisibility(View.GONE);
                edtCVV.setBackgroundResource(R.drawable.borderline_blue);
            }
        }

        // This brand check runs whatever field was validated, so an unknown prefix also marks the
        // number field red when the expiry or code is being checked.
        if (brandDetected == "") {
            relMessageNumberCard.setVisibility(View.VISIBLE);
            edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
        } else {
            if ((relMessageNumberCard.getVisibility() == View.GONE) && (relMessageDateExpiration.getVisibility() == View.GONE) && (relMessageCVV.getVisibility() == View.GONE) &&
                    !edtNumberCard.getText().toString().trim().equalsIgnoreCase("") &&
                    !edtDateExpiration.getText().toString().trim().equalsIgnoreCase("") &&
                    !edtCVV.getText().toString().trim().equalsIgnoreCase("")) {
                imgAddCard.setImageDrawable(getResources().getDrawable(R.drawable.check_blue));

                // The form is complete at this point, so the keyboard is closed to reveal the
                // submit icon.
                Util.hideSoftKeyboard(this);
            } else
                imgAddCard.setImageDrawable(getResources().getDrawable(R.drawable.check_gray));
        }
    }

    /**
     * The ring's maximum is 300. With seconds == 30 it adds 1 every 100 ms, which fills exactly
     * 300 in 30 s. Any other value adds 6 every 10 ms, which fills it in about half a second. With
     * reload false, counting starts from the current progress, so the ring only fills the part
     * that remains.
     */
    private void animatePayMeBorder(boolean reload, int seconds) {
        if (countDownTimer != null)
            countDownTimer.cancel();

        if (reload)
            progressRegisterCardBorder.setProgress(0);

        progressRegisterCardBorder.setMax(300);

        int progressToAdd;
        int interval;

        if (seconds == 30) {
            progressToAdd = 1;
            interval = 100;
        } else {
            progressToAdd = 6;
            interval = 10;
        }

        final int finalProgressToAdd = progressToAdd;

        // The timer runs for seconds * 1000 ms; ticks after the ring is full only keep it clamped
        // at 300.
        countDownTimer = new CountDownTimer(seconds * 1000, interval) {
            public void onTick(long millisUntilFinished) {
                int currentProgress = progressRegisterCardBorder.getProgress();

                int totalProgress = currentProgress + finalProgressToAdd;

                // Clamped, so progress never goes past the maximum set above.
                if (totalProgress < 300)
                    progressRegisterCardBorder.setProgress(totalProgress);
                else
                    progressRegisterCardBorder.setProgress(300);
            }

            // Nothing happens at the end; the ring keeps its last progress until the next
            // animatePayMeBorder or the retry reset.
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Alias, document number, mobile and wallet code are optional: an empty value is sent as an
     * empty string and any other value is encrypted. Every other person and card value is always
     * passed to PGPUtils.encrypt.
     */
    private void registerCard() throws JSONException, IOException, PGPException {
        String cardAliasEncrypted;
        String documentNumberEncrypted;
        String mobileEncrypted;
        String codAsoCardHolderWalletEncrypted;

        if (cardAPIRC.getAlias().equalsIgnoreCase(""))
            cardAliasEncrypted = "";
        else
            cardAliasEncrypted = PGPUtils.encrypt(cardAPIRC.getAlias(), this);

        if (personAPIRC.getDocumentNumber().equalsIgnoreCase(""))
            documentNumberEncrypted = "";
        else
            documentNumberEncrypted = PGPUtils.encrypt(personAPIRC.getDocumentNumber(), this);

        if (personAPIRC.getMobile().equalsIgnoreCase(""))
            mobileEncrypted = "";
        else
            mobileEncrypted = PGPUtils.encrypt(personAPIRC.getMobile(), this);

        if (transactionInformationAPIRC.getCodAsoCardHolderWallet().equalsIgnoreCase(""))
            codAsoCardHolderWalletEncrypted = "";
        else
            codAsoCardHolderWalletEncrypted = PGPUtils.encrypt(transactionInformationAPIRC.getCodAsoCardHolderWallet(), this);

        //Creation Json
        JSONObject jsonObjectRegisterCard = new JSONObject();
        jsonObjectRegisterCard.put("nombre", PGPUtils.encrypt(personAPIRC.getFirstName(), this));
        jsonObjectRegisterCard.put("apellido", PGPUtils.encrypt(personAPIRC.getLastName(), this));
        jsonObjectRegisterCard.put("correo", PGPUtils.encrypt(personAPIRC.getEmail(), this));
        jsonObjectRegisterCard.put("numberdoc", documentNumberEncrypted);
        jsonObjectRegisterCard.put("mobile", mobileEncrypted);

        // The commerce id is the only value in the body sent without encryption.
        jsonObjectRegisterCard.put("idcomercio", transactionInformationAPIRC.getIdCommerce());

        // The channel is the constant "1", encrypted like the other fields.
        jsonObjectRegisterCard.put("sChannel", PGPUtils.encrypt("1", this));
        jsonObjectRegisterCard.put("sCodAsoCardHolder", codAsoCardHolderWalletEncrypted);
        jsonObjectRegisterCard.put("sCodCardHolderCom", PGPUtils.encrypt(transactionInformationAPIRC.getCodCardHolderCommerce(), this));
        jsonObjectRegisterCard.put("anioexpiracion", PGPUtils.encrypt(cardAPIRC.getExpiryYear(), this));
        jsonObjectRegisterCard.put("mesexpiracion", PGPUtils.encrypt(cardAPIRC.getExpiryMonth(), this));
        jsonObjectRegisterCard.put("numerotarjeta", PGPUtils.encrypt(cardAPIRC.getCardNumberComplete(), this));
        jsonObjectRegisterCard.put("cvv2", PGPUtils.encrypt(cardAPIRC.getPaymentCode(), this));
        jsonObjectRegisterCard.put("alias", cardAliasEncrypted);
        jsonObjectRegisterCard.put("sBrand", PGPUtils.encrypt(cardAPIRC.getBrand(), this));

        // The reply arrives through onResponse or onErrorResponse, tagged with
        // Constants.WS_REGISTER_CARD_ID.
        Services.getInstance(this).ws_registerCard(this, jsonObjectRegisterCard);

        // The inputs are disabled only after the request is queued, which blocks a second submit;
        // both callbacks enable them again. If an exception is thrown above, this line is never
        // reached and the form stays enabled.
        imgAddCard.setEnabled(false);
        edtNumberCard.setEnabled(false);
        edtDateExpiration.setEnabled(false);
        edtCVV.setEnabled(false);
    }

    /**
     * Answer code "000" means success: the result is filled and the card is saved. Any other code
     * fails with retry, so the form resets and the activity stays open. Any exception, including
     * ones raised on the success path, fails without retry and finishes with a null result.
     */
    public void onResponse(JSONObject jsonObject, int identifierWS) {
        if (identifierWS == Constants.WS_REGISTER_CARD_ID) {
            try {
                RegisterCardResponse registerCardResponse = ParseServices.getInstance().parseRegisterCard(jsonObject, this);

                String cardAnswerCode = registerCardResponse.getAnswerCode();
                String cardAnswerMessage = registerCardResponse.getAnswerMessage();

                final APIRCResponse apiRCResponse = new APIRCResponse();
                apiRCResponse.setAnswerCode(cardAnswerCode);
                apiRCResponse.setAnswerMessage(cardAnswerMessage);

                if (cardAnswerCode.equalsIgnoreCase("000")) {
                    apiRCResponse.setCodAsoCardHolderWallet(registerCardResponse.getCodAsoCardHolderWallet());
                    apiRCResponse.setCodCardHolderCommerce(registerCardResponse.getCodCardHolderCommerce());
                    apiRCResponse.setIdCard(registerCardResponse.getIdCard());
                    apiRCResponse.setMaskedCard(registerCardResponse.getMaskedCard());
                    apiRCResponse.setPaymentCode(registerCardResponse.getPaymentCode());
                    apiRCResponse.setNameBrand(getNameBrand(cardAPIRC.getBrand()));

                    // The BIN is the first six digits of the full card number held in cardAPIRC.
                    String bin = cardAPIRC.getCardNumberComplete().substring(0, 6);
                    apiRCResponse.setBin(bin);

                    // The locally saved card holds the id, the returned token, MMYY and the last
                    // four digits, never the full number or the security code.
                    final Card card = new Card();
                    card.setIdCard(registerCardResponse.getIdCard());
                    card.setTokken2Mask(registerCardResponse.getPaymentCode());
                    card.setExpiryDate(cardAPIRC.getExpiryDate());
                    card.setCardNumber(cardAPIRC.getCardNumber());
                    card.setBrand(cardAPIRC.getBrand());

                    // This Handler binds to the looper of the thread running onResponse, so the
                    // database write runs after this callback returns, on that same thread.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            CardDAO cardDAO = new CardDAO(RegisterCardAct.this);
                            boolean isInDB = cardDAO.isInDB(card);

                            // A card that is already stored only has its token updated; a new card
                            // is inserted with the last argument set to false.
                            if (!isInDB)
                                cardDAO.insertCard(card, card.getExpiryDate(), card.getTokken2Mask(), false);
                            else
                                cardDAO.updateCard(card, card.getTokken2Mask());
                        }
                    };

                    handler.post(r);

                    animateBorderEndRegisterCard(true, false, apiRCResponse, getString(R.string.register_processed));
                } else {
                    animateBorderEndRegisterCard(false, true, apiRCResponse, getString(R.string.register_unprocessed));
                }
            } catch (Exception e) {
                e.printStackTrace();

                animateBorderEndRegisterCard(false, false, null, getString(R.string.buying_unprocessed));
            }

            // The inputs are enabled again whatever the outcome, after the status has been
            // scheduled.
            imgAddCard.setEnabled(true);
            edtNumberCard.setEnabled(true);
            edtDateExpiration.setEnabled(true);
            edtCVV.setEnabled(true);
        }
    }

    /**
     * A transport error fails without retry, so after the status delay the activity finishes with
     * success false and a null apiRCResponse.
     */
    public void onErrorResponse(VolleyError volleyError, int identifierWS) {
        if (identifierWS == Constants.WS_REGISTER_CARD_ID) {
            animateBorderEndRegisterCard(false, false, null, getString(R.string.register_unprocessed));
            imgAddCard.setEnabled(true);
            edtNumberCard.setEnabled(true);
            edtDateExpiration.setEnabled(true);
            edtCVV.setEnabled(true);
        }
    }

    /**
     * No identifier filter applies here: any timeout finishes the activity at once, with a
     * PayMeResponse under the "payMeResponse" key instead of "apiRCResponse".
     */
    public void onTimeOutError(String erroCode, String message) {
        PayMeResponse payMeResponse = new PayMeResponse();
        payMeResponse.setErrorCode(erroCode);
        payMeResponse.setErrorMessage(message);

        handler.post(runnableGoCommerce(false, payMeResponse));
    }

    /**
     * Returns RESULT_OK even on failure, so the caller must read the "successful" extra to learn
     * the outcome; this overload puts the PayMeResponse in the result.
     */
    private Runnable runnableGoCommerce(final boolean successful, final PayMeResponse payMeResponse) {
        final Runnable runnable = new Runnable() {
            public void run() {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("successful", successful);
                returnIntent.putExtra("payMeResponse", payMeResponse);

                setResult(RESULT_OK, returnIntent);
                finish();
            }
        };

        return runnable;
    }

    /**
     * Quickly fills the rest of the ring (about 0.5 s, as animatePayMeBorder shows), then shows
     * the status icon and message.
     */
    private void animateBorderEndRegisterCard(boolean success, boolean retry, APIRCResponse apiRCResponse, String message) {
        animatePayMeBorder(false, 1);
        viewRegisterCardStatus(success, retry, apiRCResponse, message);
    }

    /**
     * The ViewPropertyAnimator changes no property, so it serves as a 200 ms delay before its end
     * listener. Without retry, the result is returned 2 s later. With retry, 2 s later the message
     * becomes the try-again text, the ring returns to zero and the status icon is hidden.
     */
    private void viewRegisterCardStatus(final boolean success, final boolean retry, final APIRCResponse apiRCResponse, String message) {
        if (success) {
            imgStateRequest.setImageDrawable(getResources().getDrawable(R.drawable.success));
            lblMessage.setTextColor(getResources().getColor(R.color.greenSuccess));
        } else {
            imgStateRequest.setImageDrawable(getResources().getDrawable(R.drawable.fail));
            lblMessage.setTextColor(getResources().getColor(R.color.redFail));
        }

        lblMessage.setVisibility(View.VISIBLE);
        lblMessage.setText(message);

        AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if (!retry) {
                    handler.postDelayed(runnableGoCommerce(success, apiRCResponse), 2000);
                } else {
                    Handler h = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            // The posted runnable runs on the looper of the thread that created h;
                            // runOnUiThread makes sure the view changes happen on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lblMessage.setText(R.string.try_again);

                                    progressRegisterCardBorder.setProgress(0);

                                    imgStateRequest.setVisibility(View.GONE);
                                }
                            });
                        }
                    };

                    h.postDelayed(r, 2000);
                }
            }
        };

        // The listener set here stays on this view's animator and fires at the end of this 200 ms
        // run.
        imgStateRequest.animate()
                .setDuration(200)
                .setListener(animatorListenerAdapter)
                .start();
    }

    /**
     * Same as the PayMeResponse overload, but returns the registration result under
     * "apiRCResponse"; on the error paths it is null.
     */
    private Runnable runnableGoCommerce(final boolean successful, final APIRCResponse apiRCResponse) {
        final Runnable runnable = new Runnable() {
            public void run() {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("successful", successful);
                returnIntent.putExtra("apiRCResponse", apiRCResponse);

                setResult(RESULT_OK, returnIntent);
                finish();
            }
        };

        return runnable;
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no extras.
     */
    private void back() {
        Util.hideSoftKeyboard(RegisterCardAct.this);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean successful = true;

        // The up arrow in the action bar takes the same path as the system back key; every other
        // menu item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                break;
            default:
                successful = super.onOptionsItemSelected(item);
        }

        return successful;
    }

    /**
     * Routed through back() so that the keyboard is hidden before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        back();
    }
}
