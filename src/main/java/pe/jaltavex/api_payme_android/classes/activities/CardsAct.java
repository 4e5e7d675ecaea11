/*
 * Runs a checkout screen: it reads the order, merchant, accepted brands and saved cards from the
 * launching Intent, shows the total, and offers a swipeable carousel of cards plus a side panel
 * for typing a card. Text watchers format and validate the number, expiry and CVV, and a valid
 * save either puts a new card at the front of arrCards or marks the selected card as edited.
 * Dragging the selected card down past a threshold calls payMe, which PGP-encrypts card and device
 * data into an authorize request. onResponse turns the reply into a PayMeResponse, may store the
 * card through CardDAO, and returns it to the caller with setResult and finish.
 */
package pe.jaltavex.api_payme_android.classes.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.joooonho.SelectableRoundedImageView;

import java.io.IOException;
import java.security.Security;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.openpgp.PGPException;

import pe.jaltavex.api_payme_android.R;
import pe.jaltavex.api_payme_android.adapter.CarouselAdapter;
import pe.jaltavex.api_payme_android.adapter.PurchaseAdapter;
import pe.jaltavex.api_payme_android.bean.Card;
import pe.jaltavex.api_payme_android.bean.Commerce;
import pe.jaltavex.api_payme_android.bean.DataReserved;
import pe.jaltavex.api_payme_android.bean.Person;
import pe.jaltavex.api_payme_android.bean.Product;
import pe.jaltavex.api_payme_android.bean.PurchaseInformation;
import pe.jaltavex.api_payme_android.bean.Tax;
import pe.jaltavex.api_payme_android.bean.TransactionInformation;
import pe.jaltavex.api_payme_android.bean_response.AuthorizeResponse;
import pe.jaltavex.api_payme_android.bean_response.ConsultResponse;
import pe.jaltavex.api_payme_android.bean_response.PayMeResponse;
import pe.jaltavex.api_payme_android.circle_menu.CarouselGallery;
import pe.jaltavex.api_payme_android.circle_menu.OnScrollListener;
import pe.jaltavex.api_payme_android.database.dao.CardDAO;
import pe.jaltavex.api_payme_android.interfaces.HTTPRequestInterface;
import pe.jaltavex.api_payme_android.util.Constants;
import pe.jaltavex.api_payme_android.util.Currency;
import pe.jaltavex.api_payme_android.util.PGPUtils;
import pe.jaltavex.api_payme_android.util.Util;
import pe.jaltavex.api_payme_android.web_services.ParseServices;
import pe.jaltavex.api_payme_android.web_services.Services;

/**
 * Serves as the touch listener for both the selected-card view and the add-card panel, and as the
 * callback target for the authorize and consult requests sent through Services, so onTouch and
 * onResponse are where gestures and server replies re-enter the activity.
 */
public class CardsAct extends AppCompatActivity implements View.OnTouchListener, HTTPRequestInterface {

    /*widget design*/
    private ImageView ivPoweredPyame;

    /**
     * Help row; it is hidden while the add-card panel is open or the purchase detail is shown, and
     * made visible again when those close.
     */
    private LinearLayout mLlHelp;
    private ImageView ivHelpIcon;

    private RelativeLayout relHeader;
    private LinearLayout linSummaryPay;
    private LinearLayout linCardInformation;
    private View viewLine;
    private LinearLayout linCompaniesCards;
    private ImageView imgLogoCommerce;
    private TextView lblExchange;
    private TextView lblAmountEntire;
    private TextView lblAmountDecimal;
    private TextView lblOperationNumber;
    private RelativeLayout relCarrouselCards;
    private CarouselGallery carouselCards;
    /**
     * Background strip the selected card is dragged along; its measured height sets both the
     * lowest drag position and the pay threshold in onTouch, and the distance of the slide-down
     * hint animation.
     */
    private SelectableRoundedImageView imgPullBackground;
    private TextView lblNameCard;
    private TextView lblNameBank;
    /**
     * The draggable view for the selected card: horizontal drags on it drive the carousel,
     * vertical drags move it toward the pay position, and after a payment it shows the result
     * message.
     */
    private RelativeLayout relCardStatus;
    private RelativeLayout relPayMe;
    private ImageView imgPayMe;
    /**
     * Ring around the pay button that animatePayMeBorder fills on a 0–300 scale while the
     * authorize request is pending.
     */
    private DonutProgress progressPayMeBorder;
    private ImageView imgSuccessOrFail;
    private RelativeLayout relCard;
    private LinearLayout linBackgroundCard;
    private ImageView imgLogoCard;
    private TextView lblNumberCard;
    /**
     * Covers the card view when the selected card is not enabled; onResponse can disable whole
     * groups of cards, after which this cover appears and vertical dragging is refused.
     */
    private View viewCoverDisabled;
    private LinearLayout linDown;
    private ImageView imgSaveCard;
    /**
     * Holds the card number with spaces inserted by its watcher, so length checks elsewhere count
     * the spaces; in edit mode it shows the masked saved number and is disabled.
     */
    private EditText edtNumberCard;
    /**
     * Holds the expiry as MM/YY with the slash inserted by its watcher; the slash is stripped
     * before validation and before the card is built.
     */
    private EditText edtDateExpiration;
    private EditText edtCVV;
    /**
     * Side panel for entering a card; it is dragged between a parked position (relAddCardMinX,
     * relAddCardMaxY) and an open position (relAddCardMaxX, relAddCardMinY).
     */
    private RelativeLayout relAddCard;
    private ImageView imgLineRound;
    /**
     * Cover layer kept visible in both panel positions but hidden while a payment is running.
     */
    private LinearLayout linCover;
    private ImageView imgLineRoundCover;
    private ImageButton btnInformationCVV;
    /**
     * Error row for the card number; validateField and the save handler read its visibility to
     * decide whether the save check turns blue.
     */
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
    /**
     * Overlay container that shows either the CVV help or the purchase detail, never both, as set
     * by the two toggle buttons and cleared by hideDetailInformation.
     */
    private RelativeLayout relDetailInformation;
    private ImageButton btnDetailPurchase;
    private LinearLayout linDetailPurchase;
    private ImageButton btnCloseDetailPurchase;
    private LinearLayout linDetailCVV;
    private ImageView imgDownSlide;

    private RecyclerView recyclerDetailPurchase;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lManager;

    private LinearLayout llRememberCard;
    /**
     * Remember-card checkbox; it only gets a change listener when the consult response allows
     * registering cards, so otherwise rememberCard keeps its reset value "0".
     */
    private CheckBox swRememberCard;
    /*----------------------*/

    private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();


    /*measures*/
    private int indexCard = 0;
    /**
     * Screen width in pixels, set in setWidgets; onCreate uses it to compute the panel's x bounds,
     * so setWidgets must run before those lines.
     */
    private float widthScreen = 0;

    /**
     * Zero until the post in onCreate runs after layout; the drag and pay thresholds in onTouch
     * are only meaningful once it holds the measured height.
     */
    int heightImgPullBackground = 0;

    /**
     * These start as dp counts and are overwritten in place with pixel values in onCreate, so they
     * only hold pixels after that conversion.
     */
    float px110 = 110;
    float px74 = 74;
    float px18 = 18;
    float px8 = 8;
    float px2 = 2;

    /**
     * Horizontal and vertical bounds of the add-card panel; the parked panel sits at minimum x and
     * maximum y, and the open panel at maximum x and minimum y.
     */
    float relAddCardMinX = 0;
    float relAddCardMaxX = 0;
    float relAddCardMinY = 0;
    float relAddCardMaxY = 0;

    /**
     * Guard flags so each grow or shrink scale animation runs once per state change;
     * setCardInformation and setViewAddCardEndPosition set them, the shrinking paths clear them.
     */
    boolean isScaleCard = false;
    boolean isScaleAddCard = false;
    /**
     * Scale that both the selected-card view and the add-card panel grow to when they become
     * active.
     */
    float scaleFactor = 1.4864864F;
    /*-------------*/

    /*drag card status*/
    float dXCardStatus;
    /**
     * Offsets from the card view's position to the raw touch point, taken at ACTION_DOWN so later
     * moves keep the finger at the same spot on the view.
     */
    float dYCardStatus;
    /**
     * takeFirstDrag makes only the first move of a gesture decide between carousel drag and
     * vertical pay drag; both flags are reset on ACTION_UP.
     */
    boolean takeFirstDrag = false;
    boolean isDragCarousel = false;
    /**
     * Created or cleared on each ACTION_DOWN of the card view and recycled on ACTION_CANCEL; it
     * feeds the horizontal fling speed passed to the carousel.
     */
    private VelocityTracker mVelocityTracker = null;
    /*-------------*/

    /*drag add card*/
    float dXAddCard;
    /**
     * Offsets between the add-card panel's position and the raw touch, recorded on ACTION_DOWN and
     * applied on each move.
     */
    float dYAddCard;
    /*-------------*/

    /*remember card*/
    private String showCheckBoxToRememberCard;

    /*states add card*/
    int stateCardInformation = 1; //1: agregar tarjeta, 2: editar tarjeta

    /**
     * Main-thread handler used to delay the return to the caller by two seconds after the result
     * animation.
     */
    private Handler handler = new Handler();
    /**
     * Timer currently filling the pay border; kept so a new call to animatePayMeBorder can cancel
     * it before starting another.
     */
    private CountDownTimer countDownTimer;

    /**
     * Replaced by the Intent extra in getValues; its token and wallet code are sent in the
     * authorize request and refreshed when a consult request succeeds.
     */
    private ConsultResponse consultResponse = new ConsultResponse();

    /**
     * Cards shown in the carousel; indexCard points into it, a newly typed card is inserted at
     * position 0, and payMe reads the card at indexCard.
     */
    private ArrayList<Card> arrCards = new ArrayList<>();
    private Commerce commerce = new Commerce();
    private TransactionInformation transactionInformation = new TransactionInformation();
    private ArrayList<Person> personsBilling = new ArrayList<>();
    private ArrayList<Person> personsShipping = new ArrayList<>();
    private ArrayList<Tax> taxes = new ArrayList<>();
    private ArrayList<Product> products = new ArrayList<>();
    private ArrayList<PurchaseInformation> purchasesInformation = new ArrayList<>();
    /**
     * Brand codes the merchant accepts ("1" to "5" as detectBrand assigns them); they decide which
     * brand logos show and which typed numbers pass validateBrand.
     */
    private ArrayList<String> brandList = new ArrayList<>();

    private final String TAG = getClass().getSimpleName();

    private View rootView;
    private Toolbar toolbar;

    private CarouselAdapter carouselAdapter;

    /**
     * True while an authorize request is in flight; onBackPressed does nothing while it is set,
     * and the failure paths in onResponse clear it.
     */
    private boolean backBloqueado = false;
    /**
     * "1" or "0" as a string because payMe encrypts it directly as registerCard; it is reset to
     * "0" each time the remember-card row is shown.
     */
    private String rememberCard = "0";

    private String currencySymbol = "";

    /**
     * Reserved fields passed in by the caller; payMe sends them in the request only when the list
     * is non-null and non-empty.
     */
    private ArrayList<DataReserved> reservedFields = new ArrayList<>();


    static {
        // Registers the Bouncy Castle provider at the highest priority when the class loads,
        // before any PGPUtils encryption or decryption runs in this activity.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cards_act);

        /*tool bar*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        showNavigationToolbar(true);
        /*-------*/

        linkWidgets();
        // Must run before the next line, which reads the first purchase entry's currency code; the
        // Intent must carry a non-empty purchases list or get(0) throws.
        getValues();

        currencySymbol = Currency.getCurrencySymbol(purchasesInformation.get(0).getCurrencyCode());

        // setWidgets needs currencySymbol for the purchase adapter and sets widthScreen, which the
        // panel bounds below depend on.
        setWidgets();
        listener();
        setCommerce();
        setBrands();
        setSummaryPay();

        // The tutorial opens on every launch until the shared preference flag is stored as true.
        if (!getShowTutorial()) {
            /*mostrar tutorial*/
            showTutorial();
        }

        /*validations scroll*/
        carouselCards.setCallbackDuringFling(true);

        // Converts each dp constant to pixels in place, so these fields must not be read for
        // positioning before this point.
        px110 = Util.pxFromDp(getApplicationContext(), px110);
        px74 = Util.pxFromDp(getApplicationContext(), px74);
        px18 = Util.pxFromDp(getApplicationContext(), px18);
        px8 = Util.pxFromDp(getApplicationContext(), px8);
        px2 = Util.pxFromDp(getApplicationContext(), px2);

        // Both x bounds are measured back from the screen centre, so the panel travels
        // horizontally across the pixel difference between the 155 dp and 37 dp offsets.
        relAddCardMinX = widthScreen / 2 - Util.pxFromDp(getApplicationContext(), 155F);
        relAddCardMaxX = widthScreen / 2 - Util.pxFromDp(getApplicationContext(), 37F);

        relAddCardMinY = px18;
        relAddCardMaxY = Util.pxFromDp(getApplicationContext(), 50F);

        // With saved cards the first card is shown; with none the remember-card row is prepared
        // instead, since the panel will open straight away.
        if (arrCards.size() > 0) {
            setCardInformation(indexCard);
        } else {
            if (showCheckBoxToRememberCard.equals("1")) {
                llRememberCard.setVisibility(View.VISIBLE);
                swRememberCard.setChecked(false);
                rememberCard = "0";
            } else {
                llRememberCard.setVisibility(View.GONE);
            }
        }

        // Posting defers the work until after layout, so getHeight returns the measured strip
        // height instead of zero.
        imgPullBackground.post(new Runnable() {
            public void run() {
                heightImgPullBackground = imgPullBackground.getHeight();
                if (arrCards.size() > 0) {
                    /*card start position*/
                    setViewAddCardStartPosition();
                } else {
                    /*card end position*/
                    setViewAddCardEndPosition(1);
                }
                // Runs inside the post because the hint's travel distance depends on the height
                // just measured.
                animateSlideDown();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Asks Services to cancel its requests before the activity goes away, so no reply is
        // handled against a destroyed screen.
        Services.getInstance(this).cancelAll();
        super.onDestroy();
    }

    /**
     * Passing false removes the back arrow and its listener; payMe does this while authorizing and
     * the failure paths restore it with true.
     */
    private void showNavigationToolbar(boolean show) {
        if (show) {
            toolbar.setNavigationIcon(R.drawable.ic_back);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }

    }

    private void linkWidgets() {

        rootView = findViewById(android.R.id.content).getRootView();

        ivPoweredPyame = (ImageView) findViewById(R.id.iv_powered_payme);

        mLlHelp = (LinearLayout) findViewById(R.id.ll_help);
        ivHelpIcon = (ImageView) findViewById(R.id.iv_help_icon);

        relHeader = (RelativeLayout) findViewById(R.id.relHeader);
        linSummaryPay = (LinearLayout) findViewById(R.id.linSummaryPay);
        linCardInformation = (LinearLayout) findViewById(R.id.linCardInformation);
        viewLine = findViewById(R.id.viewLine);
        linCompaniesCards = (LinearLayout) findViewById(R.id.linCompaniesCards);
        imgLogoCommerce = (ImageView) findViewById(R.id.imgLogoCommerce);
        lblExchange = (TextView) findViewById(R.id.lblExchange);
        lblAmountEntire = (TextView) findViewById(R.id.lblAmountEntire);
        lblAmountDecimal = (TextView) findViewById(R.id.lblAmountDecimal);
        lblOperationNumber = (TextView) findViewById(R.id.lblOperationNumber);
        relCarrouselCards = (RelativeLayout) findViewById(R.id.relCarrouselCards);
        carouselCards = (CarouselGallery) findViewById(R.id.carouselCards);
        imgPullBackground = (SelectableRoundedImageView) findViewById(R.id.imgPullBackground);
        lblNameCard = (TextView) findViewById(R.id.lblNameCard);
        lblNameBank = (TextView) findViewById(R.id.lblNameBank);
        relCardStatus = (RelativeLayout) findViewById(R.id.relCardStatus);
        relPayMe = (RelativeLayout) findViewById(R.id.relPayMe);
        imgPayMe = (ImageView) findViewById(R.id.imgPayMe);
        progressPayMeBorder = (DonutProgress) findViewById(R.id.progressPayMeBorder);
        imgSuccessOrFail = (ImageView) findViewById(R.id.imgSuccessOrFail);
        relCard = (RelativeLayout) findViewById(R.id.relCard);
        linBackgroundCard = (LinearLayout) findViewById(R.id.linBackgroundCard);
        imgLogoCard = (ImageView) findViewById(R.id.imgLogoCard);
        lblNumberCard = (TextView) findViewById(R.id.lblNumberCard);
        viewCoverDisabled = findViewById(R.id.viewCoverDisabled);
        linDown = (LinearLayout) findViewById(R.id.linDown);
        imgSaveCard = (ImageView) findViewById(R.id.imgSaveCard);
        edtNumberCard = (EditText) findViewById(R.id.edtNumberCard);
        edtDateExpiration = (EditText) findViewById(R.id.edtDateExpiration);
        edtCVV = (EditText) findViewById(R.id.edtCVV);
        relAddCard = (RelativeLayout) findViewById(R.id.relAddCard);
        imgLineRound = (ImageView) findViewById(R.id.imgLineRound);
        linCover = (LinearLayout) findViewById(R.id.linCover);
        imgLineRoundCover = (ImageView) findViewById(R.id.imgLineRoundCover);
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
        relDetailInformation = (RelativeLayout) findViewById(R.id.relDetailInformation);
        btnDetailPurchase = (ImageButton) findViewById(R.id.btnDetailPurchase);
        linDetailPurchase = (LinearLayout) findViewById(R.id.linDetailPurchase);
        btnCloseDetailPurchase = (ImageButton) findViewById(R.id.btnCloseDetailPurchase);
        linDetailCVV = (LinearLayout) findViewById(R.id.linDetailCVV);
        imgDownSlide = (ImageView) findViewById(R.id.imgDownSlide);

        /*recyclerView*/
        recyclerDetailPurchase = (RecyclerView) findViewById(R.id.recyclerDetailPurchase);
        // The detail list's size does not depend on its contents, so the RecyclerView can skip
        // relayout on adapter changes.
        recyclerDetailPurchase.setHasFixedSize(true);
        lManager = new LinearLayoutManager(this);
        recyclerDetailPurchase.setLayoutManager(lManager);
        /*---------------*/

        llRememberCard = (LinearLayout) findViewById(R.id.ll_remember_card);
        swRememberCard = (CheckBox) findViewById(R.id.sw_remember_card);


    }

    private void getValues() {
        // consultResponse must be present in the Intent, because its register-card flag is read on
        // the next line.
        consultResponse = (ConsultResponse) getIntent().getSerializableExtra("consultResponse");
        showCheckBoxToRememberCard = consultResponse.getShowRegisterCard();
        Log.d(TAG, "showCheckBoxToRememberCard: " + showCheckBoxToRememberCard);

        arrCards = (ArrayList<Card>) getIntent().getSerializableExtra("arrCards");
        commerce = (Commerce) getIntent().getSerializableExtra("commerce");
        transactionInformation = (TransactionInformation) getIntent().getSerializableExtra("transactionInformation");
        personsBilling = (ArrayList<Person>) getIntent().getSerializableExtra("personsBilling");
        personsShipping = (ArrayList<Person>) getIntent().getSerializableExtra("personsShipping");
        taxes = (ArrayList<Tax>) getIntent().getSerializableExtra("taxes");
        products = (ArrayList<Product>) getIntent().getSerializableExtra("products");
        purchasesInformation = (ArrayList<PurchaseInformation>) getIntent().getSerializableExtra("purchasesInformation");
        brandList = (ArrayList<String>) getIntent().getSerializableExtra("brandList");

        /**
         * The key of the reserved fields list is "reservIdFields"
         */
        reservedFields = (ArrayList<DataReserved>) getIntent().getSerializableExtra("reservIdFields");
    }

    private void setWidgets() {
        // All brand logos start disabled; detectLogoBrand enables the one matching the digits
        // typed.
        imgVISA.setEnabled(false);
        imgAmericanExpress.setEnabled(false);
        imgCMR.setEnabled(false);
        imgDinersClub.setEnabled(false);
        imgMasterCard.setEnabled(false);

        carouselAdapter = new CarouselAdapter(this, arrCards);
        carouselCards.setAdapter(carouselAdapter);

        widthScreen = Util.getDisplayMetrics(this).widthPixels;

        // Deferred until the view has layout params, then stretched to the full screen width.
        imgLineRoundCover.post(new Runnable() {
            @Override
            public void run() {
                imgLineRoundCover.getLayoutParams().width = (int) widthScreen;
            }
        });

        /*set list in recycler*/
        adapter = new PurchaseAdapter(products, currencySymbol, this);
        recyclerDetailPurchase.setAdapter(adapter);

        // Without this listener the checkbox state is never copied into rememberCard.
        if (showCheckBoxToRememberCard.equals("1")) {
            swRememberCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        rememberCard = "1";
                    } else {
                        rememberCard = "0";
                    }
                }
            });
        }
    }

    private void listener() {
        // Both draggable views share onTouch, which tells them apart by view id.
        relCardStatus.setOnTouchListener(this);
        relAddCard.setOnTouchListener(this);

        /*ir al tutorial al click del botón ayuda*/
        ivHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial();
            }
        });
        /*--------------*/

        carouselCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Selection is the only way the carousel changes indexCard; saving a new card also resets
        // it to 0.
        carouselCards.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                indexCard = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected");
            }
        });
        carouselCards.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AdapterView<?> view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AdapterView<?> view, int scrollState) {
                // When scrolling stops and the summary is visible, the card at indexCard is shown
                // and scaled up; once scrolling starts, the card view is hidden and shrunk.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    //idle
                    if (linSummaryPay.getVisibility() == View.VISIBLE) {
                        if (arrCards.size() > 0) {
                            setCardInformation(indexCard);
                        }
                    }
                } else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    //touch scroll or fling
                    hiddenViewCardStatusDownReduceScale();
                }
            }
        });

        // Inserts spaces while typing; for 19-character brands spaces go after lengths 4, 9 and 14
        // ("1234 5678 9012 3456"), and for 17- or 16-character brands after 4 and 11 ("3400 000000
        // 00000" has 17).
        edtNumberCard.addTextChangedListener(new TextWatcher() {
            // Set in beforeTextChanged when characters are being removed and the text ends in a
            // space, so onTextChanged also drops the digit before that space.
            boolean deleteSpace;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideDetailInformation();
                deleteSpace = false;
                if (after == 0) {
                    String numberCard = s.toString();
                    if (numberCard.length() > 0) {
                        if (numberCard.substring(numberCard.length() - 1, numberCard.length()).equalsIgnoreCase(" ")) {
                            deleteSpace = true;
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Brand and limit are recomputed from the whole current text on each change, so
                // the logo and the length filter follow the first digits as they are typed.
                detectLogoBrand(detectBrand(edtNumberCard.getText().toString()));
                int limitCardNumber = detectLimitNumberCard(detectBrand(edtNumberCard.getText().toString()));
                if (limitCardNumber == 19) {
                    InputFilter userLengthFilter = new InputFilter.LengthFilter(limitCardNumber);
                    edtNumberCard.setFilters(new InputFilter[]{userLengthFilter});
                    if (count == 1) {
                        if (edtNumberCard.getText().toString().length() == 4) {
                            // Calling setText here re-enters this watcher with count equal to the
                            // new length, not 1 or 0, so the nested call adds no further space.
                            edtNumberCard.setText(edtNumberCard.getText().toString() + " ");
                        }
                        if (edtNumberCard.getText().toString().length() == 9) {
                            edtNumberCard.setText(edtNumberCard.getText().toString() + " ");
                        }
                        if (edtNumberCard.getText().toString().length() == 14) {
                            edtNumberCard.setText(edtNumberCard.getText().toString() + " ");
                        }
                    } else if (count == 0) {
                        String numberCard = s.toString();
                        // Backspacing over the auto-inserted space removes the digit before it as
                        // well: "1234 " becomes "1234" and is then set to "123".
                        if (numberCard.length() > 0 && deleteSpace) {
                            edtNumberCard.setText(numberCard.substring(0, (numberCard.length()) - 1));
                        }
                    }

                    // Each setText moves the cursor, so it is put back at the end after every
                    // change.
                    edtNumberCard.setSelection(edtNumberCard.getText().length());
                } else if (limitCardNumber == 17 || limitCardNumber == 16) {
                    InputFilter userLengthFilter = new InputFilter.LengthFilter(limitCardNumber);
                    edtNumberCard.setFilters(new InputFilter[]{userLengthFilter});

                    if (count == 1) {
                        if (edtNumberCard.getText().toString().length() == 4) {
                            edtNumberCard.setText(edtNumberCard.getText().toString() + " ");
                        }
                        if (edtNumberCard.getText().toString().length() == 11) {
                            edtNumberCard.setText(edtNumberCard.getText().toString() + " ");
                        }
                    } else if (count == 0) {
                        String numberCard = s.toString();
                        if (numberCard.length() > 0 && deleteSpace) {
                            edtNumberCard.setText(numberCard.substring(0, (numberCard.length()) - 1));
                        }
                    }

                    edtNumberCard.setSelection(edtNumberCard.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int limitCardNumber = detectLimitNumberCard(detectBrand(edtNumberCard.getText().toString()));

                // Once the text, spaces included, reaches the brand's limit (19 for a "1" card),
                // the field is validated and focus moves to the expiry.
                if (edtNumberCard.getText().toString().trim().length() >= limitCardNumber) {
                    validateField(edtNumberCard);
                    edtDateExpiration.requestFocus();
                }
            }
        });

        // Focusing an empty field resets it to the neutral border; any other focus change
        // re-validates it.
        edtNumberCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideDetailInformation();
                    if (edtNumberCard.getText().toString().trim().equalsIgnoreCase("")) {
                        edtNumberCard.setBackgroundResource(R.drawable.borderline_gray);
                    } else {
                        validateField(edtNumberCard);
                    }
                } else {
                    validateField(edtNumberCard);
                }
            }
        });

        // Enter validates a non-empty field and is consumed either way, so it does not move focus.
        edtNumberCard.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!edtNumberCard.getText().toString().trim().isEmpty()) {
                        validateField(edtNumberCard);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Inserts the slash after the month: typing "12" gives "12/", and the length filter stops
        // the text at five characters, as in "12/34".
        edtDateExpiration.addTextChangedListener(new TextWatcher() {
            boolean deleteSpace;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideDetailInformation();
                deleteSpace = false;
                if (after == 0) {
                    String dateExpiration = s.toString();
                    if (dateExpiration.length() > 0) {
                        // Backspacing when the text ends in the slash also removes the last month
                        // digit: "12/" goes to "12" and is then set to "1".
                        if (dateExpiration.substring(dateExpiration.length() - 1, dateExpiration.length()).equalsIgnoreCase("/")) {
                            deleteSpace = true;
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

            @Override
            public void afterTextChanged(Editable s) {
                // A full MM/YY triggers validation and moves focus to the CVV.
                if (edtDateExpiration.getText().toString().trim().length() >= 5) {
                    validateField(edtDateExpiration);
                    edtCVV.requestFocus();
                }
            }
        });

        edtDateExpiration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideDetailInformation();
                    if (edtDateExpiration.getText().toString().trim().equalsIgnoreCase("")) {
                        edtDateExpiration.setBackgroundResource(R.drawable.borderline_gray);
                    } else {
                        validateField(edtDateExpiration);
                    }
                } else {
                    validateField(edtDateExpiration);
                }
            }
        });

        edtDateExpiration.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!edtDateExpiration.getText().toString().trim().isEmpty()) {
                        validateField(edtDateExpiration);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The CVV limit comes from the typed number in add mode and from the selected card's brand
        // in edit mode, where the number field only shows a mask.
        edtCVV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideDetailInformation();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length filter is only set when at least one card exists; with no cards this
                // step leaves the filter unchanged.
                if (arrCards.size() > 0) {
                    int limitCVV;
                    if (stateCardInformation == 1) {
                        limitCVV = detectLimitCVV(detectBrand(edtNumberCard.getText().toString()));
                    } else {
                        Card card = arrCards.get(indexCard);
                        limitCVV = detectLimitCVV(card.getBrand());
                    }
                    InputFilter userLengthFilter = new InputFilter.LengthFilter(limitCVV);
                    edtCVV.setFilters(new InputFilter[]{userLengthFilter});
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike onTextChanged this does not check arrCards; edit mode is only entered
                // through updateCardExpiredNewPhone with a selected card, so indexCard is valid
                // there.
                int limitCVV;
                if (stateCardInformation == 1) {
                    limitCVV = detectLimitCVV(detectBrand(edtNumberCard.getText().toString()));
                } else {
                    Card card = arrCards.get(indexCard);
                    limitCVV = detectLimitCVV(card.getBrand());
                }

                // At full length (4 for brand "3", otherwise 3) the field is validated and the
                // keyboard closes.
                if (edtCVV.getText().toString().trim().length() >= limitCVV) {
                    validateField(edtCVV);
                    Util.hideSoftKeyboard(CardsAct.this);
                }
            }
        });

        edtCVV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideDetailInformation();
                    if (edtCVV.getText().toString().trim().equalsIgnoreCase("")) {
                        edtCVV.setBackgroundResource(R.drawable.borderline_gray);
                    } else {
                        validateField(edtCVV);
                    }
                } else {
                    validateField(edtCVV);
                }
            }
        });

        edtCVV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!edtCVV.getText().toString().trim().isEmpty()) {
                        validateField(edtCVV);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Toggles the CVV help inside the overlay, hiding the purchase detail if it was showing.
        btnInformationCVV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftKeyboard(CardsAct.this);
                if (linDetailCVV.getVisibility() == View.GONE) {
                    relDetailInformation.setVisibility(View.VISIBLE);
                    linDetailCVV.setVisibility(View.VISIBLE);
                    linDetailPurchase.setVisibility(View.GONE);
                    relDetailInformation.requestFocus();
                } else {
                    hideDetailInformation();
                }
            }
        });

        // Checks run in order and only the first failure is shown; the three number checks apply
        // only in add mode, because edit mode keeps the saved number.
        imgSaveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftKeyboard(CardsAct.this);
                String numberCard = edtNumberCard.getText().toString().trim();
                String dateExpiration = edtDateExpiration.getText().toString().trim();
                String CVV = edtCVV.getText().toString().trim();

                String brandDetected = detectBrand(numberCard);

                String numberCardWithoutSpaces = numberCard.replace(" ", "");
                // The length includes spaces, so a "1" card needs all 19 characters (16 digits and
                // 3 spaces) before the Luhn check is reached.
                if (numberCard.length() < detectLimitNumberCard(brandDetected) && stateCardInformation == 1) {
                    relMessageNumberCard.setVisibility(View.VISIBLE);
                    edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
                } else if (!Util.validationCardLuhn(numberCardWithoutSpaces) && stateCardInformation == 1) {
                    relMessageNumberCard.setVisibility(View.VISIBLE);
                    edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
                } else if (!validateBrand(brandDetected) && stateCardInformation == 1) {
                    relMessageNumberCard.setVisibility(View.VISIBLE);
                    edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
                } else if (dateExpiration.length() < 5) {
                    relMessageDateExpiration.setVisibility(View.VISIBLE);
                    edtDateExpiration.setBackgroundResource(R.drawable.borderline_red);
                    lblMessageDateExpiration.setText(R.string.date_expiration_format);
                } else if (!validateDateExpiration()) {
                    relMessageDateExpiration.setVisibility(View.VISIBLE);
                    edtDateExpiration.setBackgroundResource(R.drawable.borderline_red);
                    lblMessageDateExpiration.setText(R.string.date_expiration_passed);
                } else if (CVV.length() < 3) {
                    relMessageCVV.setVisibility(View.VISIBLE);
                    edtCVV.setBackgroundResource(R.drawable.borderline_red);
                } else if (brandDetected.equals("") && stateCardInformation == 1) {
                    relMessageNumberCard.setVisibility(View.VISIBLE);
                    edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
                } else {
                    // Parking the panel clears the fields, so the card is built from the values
                    // captured in the locals above, not from the EditTexts.
                    setViewAddCardStartPosition();
                    String expiryDate = dateExpiration.replace("/", "");

                    if (stateCardInformation == 1) {
                        // Only the last four digits are kept as the display number, while the full
                        // number and the CVV go into their own fields for payMe to encrypt for a
                        // new card.
                        String last4Numbers = numberCardWithoutSpaces.substring(numberCardWithoutSpaces.length() - 4);

                        Card newCard = new Card();
                        newCard.setBrand(brandDetected);
                        newCard.setCardType("");
                        newCard.setCardNumber(last4Numbers);
                        newCard.setBank("");
                        newCard.setCardExpired("");
                        newCard.setNew(true);
                        newCard.setExpiryDate(expiryDate);
                        newCard.setTokken2Mask(CVV);
                        newCard.setCardNumberComplete(numberCardWithoutSpaces);

                        // The new card goes to the front and the adapter is rebuilt, so indexCard
                        // 0 makes it the card payMe will charge.
                        arrCards.add(0, newCard);
                        carouselAdapter = new CarouselAdapter(CardsAct.this, arrCards);
                        carouselCards.setAdapter(carouselAdapter);
                        indexCard = 0;
                        if (arrCards.size() > 0) {
                            setCardInformation(indexCard);
                        }
                    } else if (stateCardInformation == 2) {
                        // Edit mode only replaces expiry and CVV and marks the card edited, which
                        // makes payMe send it as an update of the saved card.
                        arrCards.get(indexCard).setNew(false);
                        arrCards.get(indexCard).setEdited(true);
                        arrCards.get(indexCard).setExpiryDate(expiryDate);
                        arrCards.get(indexCard).setTokken2Mask(CVV);
                    }

                    mLlHelp.setVisibility(View.VISIBLE);
                    imgSaveCard.setVisibility(View.GONE);

                    carouselCards.setVisibility(View.VISIBLE);
                    imgPullBackground.setVisibility(View.VISIBLE);
                    relPayMe.setVisibility(View.VISIBLE);
                    imgPayMe.setVisibility(View.VISIBLE);
                    linDown.setVisibility(View.VISIBLE);

                    edtNumberCard.setText("");
                    edtDateExpiration.setText("");
                    edtCVV.setText("");
                }
            }
        });

        // Showing the purchase detail also hides the carousel, help row and footer logo; hiding it
        // restores all three.
        btnDetailPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftKeyboard(CardsAct.this);
                if (linDetailPurchase.getVisibility() == View.GONE) {
                    relDetailInformation.setVisibility(View.VISIBLE);
                    linDetailCVV.setVisibility(View.GONE);
                    linDetailPurchase.setVisibility(View.VISIBLE);
                    relCarrouselCards.setVisibility(View.GONE);
                    relDetailInformation.requestFocus();
                    mLlHelp.setVisibility(View.GONE);
                    ivPoweredPyame.setVisibility(View.GONE);
                } else {
                    hideDetailInformation();
                    mLlHelp.setVisibility(View.VISIBLE);
                    ivPoweredPyame.setVisibility(View.VISIBLE);
                    relCarrouselCards.setVisibility(View.VISIBLE);
                }
            }
        });

        btnCloseDetailPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDetailInformation();
                mLlHelp.setVisibility(View.VISIBLE);
                ivPoweredPyame.setVisibility(View.VISIBLE);
                relCarrouselCards.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * The commerce color is stored without the leading '#', which is added here; a value
     * parseColor cannot read throws.
     */
    private void setCommerce() {
        toolbar.setTitle(commerce.getCommerceName());
        toolbar.setBackgroundColor(Color.parseColor("#" + commerce.getCommerceColor()));

        String commerceLogoName;
        if (commerce.getCommerceLogo() != null && !commerce.getCommerceLogo().isEmpty()) {
            commerceLogoName = commerce.getCommerceLogo();
        } else {
            commerceLogoName = "logo_commerce";
        }
        // The logo name is looked up as a drawable in the library's package; an unknown name
        // returns 0 and the layout's default image stays.
        int id = getResources().getIdentifier(commerceLogoName, "drawable", "pe.jaltavex.api_payme_android");
        if (id != 0) {
            imgLogoCommerce.setImageResource(id);
        }

        String payButtonIconName;
        if (commerce.getPayButtonIcon() != null && !commerce.getPayButtonIcon().isEmpty()) {
            payButtonIconName = commerce.getPayButtonIcon();
        } else {
            payButtonIconName = "commerce_pay_button";
        }
        // Same lookup for the pay button image, falling back to a fixed drawable name when the
        // commerce gives none.
        int payButtonIconId = getResources().getIdentifier(payButtonIconName, "drawable", "pe.jaltavex.api_payme_android");
        if (payButtonIconId != 0) {
            imgPayMe.setImageResource(payButtonIconId);
        }
    }

    /**
     * All logos start hidden and each accepted code shows its logo; codes outside "1" to "5" are
     * ignored.
     */
    private void setBrands() {
        imgVISA.setVisibility(View.GONE);
        imgMasterCard.setVisibility(View.GONE);
        imgAmericanExpress.setVisibility(View.GONE);
        imgCMR.setVisibility(View.GONE);
        imgDinersClub.setVisibility(View.GONE);

        for (int i = 0; i < brandList.size(); i++) {
            switch (brandList.get(i)) {
                case "1": {
                    imgVISA.setVisibility(View.VISIBLE);
                    break;
                }
                case "2": {
                    imgMasterCard.setVisibility(View.VISIBLE);
                    break;
                }
                case "3": {
                    imgAmericanExpress.setVisibility(View.VISIBLE);
                    break;
                }
                case "4": {
                    imgCMR.setVisibility(View.VISIBLE);
                    break;
                }
                case "5": {
                    imgDinersClub.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    //por si hay mas tipos de tarjetas de la 6 para adelante
                    break;
                }
            }

        }
    }

    /**
     * Operation number comes from the first purchase entry, and the amount is split into integer
     * and decimal parts by getTotal.
     */
    private void setSummaryPay() {
        lblOperationNumber.setText("Orden N\u00b0 " + purchasesInformation.get(0).getOperationNumber());
        lblExchange.setText(currencySymbol);
        lblAmountEntire.setText(getTotal(1));
        lblAmountDecimal.setText(getTotal(2));
    }

    /**
     * Closes the overlay and both of its panes; the watchers and focus handlers call it on every
     * edit so help does not cover the fields.
     */
    private void hideDetailInformation() {
        relDetailInformation.setVisibility(View.GONE);
        linDetailCVV.setVisibility(View.GONE);
        linDetailPurchase.setVisibility(View.GONE);
    }

    /**
     * Case-insensitive linear search of brandList; returns false when no entry matches, so an
     * empty detected brand fails unless the list contains an empty code.
     */
    private boolean validateBrand(String brand) {
        boolean state;

        for (int i = 0; i < brandList.size(); i++) {
            if (brand.equalsIgnoreCase(brandList.get(i))) {
                state = true;
                return state;
            }
        }
        state = false;
        return state;
    }

    /**
     * Strips the slash so Util.validateDateExpiration receives four digits, for example "12/34"
     * becomes "1234".
     */
    private boolean validateDateExpiration() {
        boolean state;
        String expiryDate = edtDateExpiration.getText().toString().replace("/", "");

        state = Util.validateDateExpiration(expiryDate);

        return state;
    }

    /**
     * Needs at least two digits after removing spaces, so "4" returns "" while "41" returns "1";
     * prefixes are tested in order and an unmatched number returns "".
     */
    private String detectBrand(String numberCard) {
        //1: visa ---- 2:mastercard ---- 3: american express ---- 4: cmr ---- 5: diners club
        String brand = "";
        String numberCardWithoutSpaces = numberCard.replace(" ", "");
        if (numberCardWithoutSpaces.length() >= 2) {
            if (numberCardWithoutSpaces.startsWith("4")) {
                brand = "1";
            } else if (numberCardWithoutSpaces.startsWith("50") ||
                    numberCardWithoutSpaces.startsWith("51") ||
                    numberCardWithoutSpaces.startsWith("52") ||
                    numberCardWithoutSpaces.startsWith("53") ||
                    numberCardWithoutSpaces.startsWith("54") ||
                    numberCardWithoutSpaces.startsWith("55")) {
                brand = "2";
            } else if (numberCardWithoutSpaces.startsWith("34") ||
                    numberCardWithoutSpaces.startsWith("37")) {
                brand = "3";
            } else if (numberCardWithoutSpaces.startsWith("30") ||
                    numberCardWithoutSpaces.startsWith("36") ||
                    numberCardWithoutSpaces.startsWith("38") ||
                    numberCardWithoutSpaces.startsWith("39")) {
                brand = "5";
            } else if (numberCardWithoutSpaces.startsWith("627180") ||
                    numberCardWithoutSpaces.startsWith("627181") ||
                    numberCardWithoutSpaces.startsWith("627182") ||
                    numberCardWithoutSpaces.startsWith("627184")) {
                brand = "4";
            }
        }
        return brand;
    }

    /**
     * Enables exactly the logo matching the code and disables the rest; any other value, including
     * "", disables all five.
     */
    private void detectLogoBrand(String brand) {
        switch (brand) {
            case "1": {//visa
                imgVISA.setEnabled(true);
                imgAmericanExpress.setEnabled(false);
                imgCMR.setEnabled(false);
                imgDinersClub.setEnabled(false);
                imgMasterCard.setEnabled(false);
                break;
            }
            case "2": {//master card
                imgVISA.setEnabled(false);
                imgAmericanExpress.setEnabled(false);
                imgCMR.setEnabled(false);
                imgDinersClub.setEnabled(false);
                imgMasterCard.setEnabled(true);
                break;
            }
            case "3": {//american express
                imgVISA.setEnabled(false);
                imgAmericanExpress.setEnabled(true);
                imgCMR.setEnabled(false);
                imgDinersClub.setEnabled(false);
                imgMasterCard.setEnabled(false);
                break;
            }
            case "4": {//cmr
                imgVISA.setEnabled(false);
                imgAmericanExpress.setEnabled(false);
                imgCMR.setEnabled(true);
                imgDinersClub.setEnabled(false);
                imgMasterCard.setEnabled(false);
                break;
            }
            case "5": {//diners club
                imgVISA.setEnabled(false);
                imgAmericanExpress.setEnabled(false);
                imgCMR.setEnabled(false);
                imgDinersClub.setEnabled(true);
                imgMasterCard.setEnabled(false);
                break;
            }
            default: {
                imgVISA.setEnabled(false);
                imgAmericanExpress.setEnabled(false);
                imgCMR.setEnabled(false);
                imgDinersClub.setEnabled(false);
                imgMasterCard.setEnabled(false);
                break;
            }
        }
    }

    /**
     * Limits count the watcher's spaces: 19 is 16 digits plus 3 spaces, 17 is 15 digits plus 2,
     * and 16 is 14 digits plus 2.
     */
    private int detectLimitNumberCard(String brand) {
        int limitNumberCard = 19;
        switch (brand) {
            case "1": {
                limitNumberCard = 19;
                break;
            }
            case "2": {
                limitNumberCard = 19;
                break;
            }
            case "3": {
                limitNumberCard = 17;
                break;
            }
            case "4": {
                limitNumberCard = 19;
                break;
            }
            case "5": {
                limitNumberCard = 16;
                break;
            }
            default: {
                //no hay tarjeta seleccionada el maximo es 19
                limitNumberCard = 19;
                break;
            }
        }

        return limitNumberCard;
    }

    /**
     * Brand "3" allows 4 digits, every other code, including no brand, allows 3.
     */
    private int detectLimitCVV(String brand) {
        int limitCVV = 3;
        switch (brand) {
            case "1": {
                limitCVV = 3;
                break;
            }
            case "2": {
                limitCVV = 3;
                break;
            }
            case "3": {
                limitCVV = 4;
                break;
            }
            case "4": {
                limitCVV = 3;
                break;
            }
            case "5": {
                limitCVV = 3;
                break;
            }
            default: {
                //no hay tarjeta seleccionada el maximo es 3
                limitCVV = 3;
                break;
            }
        }

        return limitCVV;
    }

    /**
     * The save check is reset to gray first and only turns blue at the end when all three error
     * rows are hidden and all three fields are non-empty.
     */
    private void validateField(EditText editText) {
        imgSaveCard.setImageDrawable(getResources().getDrawable(R.drawable.check_gray));

        String numberCard = edtNumberCard.getText().toString().trim();
        String dateExpiration = edtDateExpiration.getText().toString().trim();
        String CVV = edtCVV.getText().toString().trim();

        String brandDetected = detectBrand(numberCard);

        String numberCardWithoutSpaces = numberCard.replace(" ", "");

        // Only the field passed in is re-checked, with the same rules and order as the save
        // handler, but the overall state below uses all three fields.
        if (editText == edtNumberCard) {
            if (numberCard.length() < detectLimitNumberCard(brandDetected) && stateCardInformation == 1) {
                relMessageNumberCard.setVisibility(View.VISIBLE);
                edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
            } else if (!Util.validationCardLuhn(numberCardWithoutSpaces) && stateCardInformation == 1) {
                relMessageNumberCard.setVisibility(View.VISIBLE);
                edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
            } else if (!validateBrand(brandDetected) && stateCardInformation == 1) {
                relMessageNumberCard.setVisibility(View.VISIBLE);
                edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
            } else {
                relMessageNumberCard.setVisibility(View.GONE);
                edtNumberCard.setBackgroundResource(R.drawable.borderline_blue);
            }
        } else if (editText == edtDateExpiration) {
            if (dateExpiration.length() < 5) {
                relMessageDateExpiration.setVisibility(View.VISIBLE);
                edtDateExpiration.setBackgroundResource(R.drawable.borderline_red);
                lblMessageDateExpiration.setText(R.string.date_expiration_format);
            } else if (!validateDateExpiration()) {
                relMessageDateExpiration.setVisibility(View.VISIBLE);
                edtDateExpiration.setBackgroundResource(R.drawable.borderline_red);
                lblMessageDateExpiration.setText(R.string.date_expiration_passed);
            } else {
                relMessageDateExpiration.setVisibility(View.GONE);
                edtDateExpiration.setBackgroundResource(R.drawable.borderline_blue);
            }
        } else if (editText == edtCVV) {
            if (CVV.length() < 3) {
                relMessageCVV.setVisibility(View.VISIBLE);
                edtCVV.setBackgroundResource(R.drawable.borderline_red);
            } else {
                relMessageCVV.setVisibility(View.GONE);
                edtCVV.setBackgroundResource(R.drawable.borderline_blue);
            }
        }

        /*validar si no hay tarjeta seleccionada en edicion*/
        if (brandDetected.equals("") && stateCardInformation == 1) {
            // In add mode a number with no recognised brand keeps the number error showing and
            // leaves the save check gray.
            relMessageNumberCard.setVisibility(View.VISIBLE);
            edtNumberCard.setBackgroundResource(R.drawable.borderline_red);
        } else {
            if (relMessageNumberCard.getVisibility() == View.GONE &&
                    relMessageDateExpiration.getVisibility() == View.GONE &&
                    relMessageCVV.getVisibility() == View.GONE) {
                // All fields valid and filled: the check turns blue and the keyboard closes,
                // signalling the save can be tapped.
                if (!edtNumberCard.getText().toString().trim().equalsIgnoreCase("") &&
                        !edtDateExpiration.getText().toString().trim().equalsIgnoreCase("") &&
                        !edtCVV.getText().toString().trim().equalsIgnoreCase("")) {
                    imgSaveCard.setImageDrawable(getResources().getDrawable(R.drawable.check_blue));
                    Util.hideSoftKeyboard(CardsAct.this);
                } else {
                    imgSaveCard.setImageDrawable(getResources().getDrawable(R.drawable.check_gray));
                }
            } else {
                imgSaveCard.setImageDrawable(getResources().getDrawable(R.drawable.check_gray));
            }
        }
    }

    /**
     * Hides the card view and its footer and shrinks it back to normal size if it was enlarged, so
     * the carousel can move freely.
     */
    private void hiddenViewCardStatusDownReduceScale() {
        linDown.setVisibility(View.GONE);
        relCardStatus.setVisibility(View.GONE);

        if (isScaleCard) {
            isScaleCard = false;
            relCardStatus.animate().scaleX(1F)
                    .scaleY(1F)
                    .setDuration(200)
                    .setListener(null)
                    .start();
        }
    }

    /**
     * Shows name, bank, logo and masked last digits of the card at index, then reveals and
     * enlarges the card view; callers check arrCards is non-empty first.
     */
    private void setCardInformation(int index) {
        lblNameCard.setVisibility(View.VISIBLE);
        lblNameBank.setVisibility(View.VISIBLE);
        lblMessage.setVisibility(View.INVISIBLE);
        mLlHelp.setVisibility(View.VISIBLE);
        imgPullBackground.setVisibility(View.VISIBLE);
        imgPayMe.setVisibility(View.VISIBLE);

        Card cardSelected = arrCards.get(index);
        lblNameCard.setText(cardSelected.getCardType());
        lblNameBank.setText(cardSelected.getBank());
        switch (cardSelected.getBrand()) {
            case "1": {
                imgLogoCard.setImageDrawable(getResources().getDrawable(R.drawable.logo_visa));
                break;
            }
            case "2": {
                imgLogoCard.setImageDrawable(getResources().getDrawable(R.drawable.logo_mastercard));
                break;
            }
            case "3": {
                imgLogoCard.setImageDrawable(getResources().getDrawable(R.drawable.logo_american_express));
                break;
            }
            case "4": {
                imgLogoCard.setImageDrawable(getResources().getDrawable(R.drawable.logo_cmr));
                break;
            }
            case "5": {
                imgLogoCard.setImageDrawable(getResources().getDrawable(R.drawable.logo_dinersclub));
                break;
            }
            default: {
                break;
            }
        }
        // cardNumber holds only the last four digits, which Util.fillFourAsterisks pads for
        // display.
        lblNumberCard.setText(Util.fillFourAsterisks(cardSelected.getCardNumber()));

        // A disabled card stays visible but covered, and onTouch refuses to drag it vertically.
        if (cardSelected.isEnable()) {
            viewCoverDisabled.setVisibility(View.GONE);
        } else {
            viewCoverDisabled.setVisibility(View.VISIBLE);
        }
        linDown.setVisibility(View.VISIBLE);
        relCardStatus.setVisibility(View.VISIBLE);

        // Scaling up only when not already scaled keeps repeated scroll stops from restarting the
        // animation.
        if (!isScaleCard) {
            isScaleCard = true;
            relCardStatus.animate().scaleX(scaleFactor)
                    .scaleY(scaleFactor)
                    .setDuration(200)
                    .setListener(null)
                    .start();
        }

    }

    /**
     * With duration 30 the ring gains 1 every 100 ms, about 300 steps over 30 s; any other
     * duration gains 6 every 10 ms, so from 120 it reaches the 300 cap in about 30 ticks.
     */
    private void animatePayMeBorder(boolean fromZero, int duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The end-of-request call passes false so the ring finishes from where the slow fill left
        // it.
        if (fromZero) {
            progressPayMeBorder.setProgress(0);
        }

        progressPayMeBorder.setMax(300);
        int progressToAdd;

        int interval;

        if (duration == 30) {
            progressToAdd = 1;
            interval = 100;
        } else {
            progressToAdd = 6;
            interval = 10;
        }

        final int finalProgressToAdd = progressToAdd;
        countDownTimer = new CountDownTimer(duration * 1000, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                int newProgress = progressPayMeBorder.getProgress() + finalProgressToAdd;
                if (newProgress < 300) {
                    progressPayMeBorder.setProgress(newProgress);
                } else {
                    progressPayMeBorder.setProgress(300);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Returns true to consume events for both views; unhandled action types return false, and
     * other views fall through to true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.relCardStatus) {
            final int pointerIndex = event.getActionIndex();
            final int pointerId = event.getPointerId(pointerIndex);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {

                    // The offset between the view's origin and the raw touch point keeps the card
                    // under the same spot of the finger during moves.
                    dXCardStatus = v.getX() - event.getRawX();
                    dYCardStatus = v.getY() - event.getRawY();

                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    } else {
                        mVelocityTracker.clear();
                    }
                    mVelocityTracker.addMovement(event);

                    break;
                }
                // A finger lift that was not a carousel drag decides between snapping back and
                // paying; ending a carousel drag does neither.
                case MotionEvent.ACTION_UP: {
                    if (!isDragCarousel) {
                        float yFinal = v.getY();
                        // The lowest drag position is the strip height minus 74 and 18 dp;
                        // releasing within 8 dp of it counts as paying, anything higher snaps back
                        // to the top.
                        if (yFinal < (heightImgPullBackground - px74 - px18 - px8)) {
                            v.animate()
                                    .y(px18)
                                    .setDuration(200)
                                    .setListener(null)
                                    .start();
                            relCardStatus.setVisibility(View.VISIBLE);
                            imgSuccessOrFail.setVisibility(View.GONE);
                        } else {

                            Card card = arrCards.get(indexCard);
                            llRememberCard.setVisibility(View.GONE);
                            // A card marked expired or with no stored CVV cannot be charged as is,
                            // so it snaps back and the panel opens in edit mode for new expiry and
                            // CVV.
                            if (card.getCardExpired().equalsIgnoreCase("1") || card.getTokken2Mask().equalsIgnoreCase("")) {
                                v.animate()
                                        .y(px18)
                                        .setDuration(0)
                                        .setListener(null)
                                        .start();
                                updateCardExpiredNewPhone(card);
                            } else {
                                v.animate()
                                        .y(heightImgPullBackground - px74 - px18)
                                        .setDuration(0)
                                        .setListener(null)
                                        .start();

                                // Hides the card view, carousel and panel so only the pay button
                                // and its ring show while the request runs.
                                relCardStatus.setVisibility(View.GONE);
                                imgSuccessOrFail.setVisibility(View.VISIBLE);

                                carouselCards.setVisibility(View.GONE);
                                relAddCard.setVisibility(View.GONE);
                                linCover.setVisibility(View.GONE);
                                imgDownSlide.setAlpha(0F);

                                // If payMe throws, the exception is only printed and no request is
                                // sent, yet the 30 s border fill below still starts.
                                try {
                                    payMe();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (PGPException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                animatePayMeBorder(true, 30);
                            }

                        }
                    }

                    takeFirstDrag = false;
                    isDragCarousel = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // New position of the card view derived from the raw touch plus the offset
                    // recorded on ACTION_DOWN.
                    float y = event.getRawY() + dYCardStatus;
                    float newXTemp = event.getRawX() + dXCardStatus;

                    if (!takeFirstDrag) {
                        takeFirstDrag = true;

                        // This is the same centred x as relAddCardMaxX, widthScreen / 2 minus 37
                        // converted through Util.pxFromDp, so it must stay in step with the value
                        // computed in onCreate.
                        float originX = widthScreen / 2 - Util.pxFromDp(getApplicationContext(), 37F);

                        // The first move decides the gesture: a start more than 2 dp left or right
                        // of the centred x means a carousel drag, otherwise a vertical pay drag.
                        if (newXTemp <= originX - px2 ||
                                newXTemp >= (originX + px2)) {
                            isDragCarousel = true;
                        } else {
                            isDragCarousel = false;
                        }
                    }

                    if (isDragCarousel) {
                        hiddenViewCardStatusDownReduceScale();

                        // Velocity is computed in pixels per 280 ms and passed as a fling, so the
                        // carousel follows the finger's horizontal speed.
                        mVelocityTracker.addMovement(event);
                        mVelocityTracker.computeCurrentVelocity(280);
                        carouselCards.onFling(null, null, VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId), 0);
                    } else {
                        // Vertical moves apply only to enabled cards and only strictly between the
                        // top position and the lowest allowed position; moves outside that range
                        // are dropped.
                        Card card = arrCards.get(indexCard);
                        if (card.isEnable()) {
                            if (y > px18 && y < (heightImgPullBackground - px74 - px18)) {
                                v.animate()
                                        .y(y)
                                        .setDuration(0)
                                        .setListener(null)
                                        .start();
                            }
                        }
                    }

                    break;
                }

                // The tracker is recycled on cancel and dropped. The next ACTION_DOWN obtains a
                // new one.
                case MotionEvent.ACTION_CANCEL: {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    break;
                }
                // Other action types, such as extra pointers, are not consumed and go to the
                // view's default handling.
                default: {
                    return false;
                }
            }
        } else if (v.getId() == R.id.relAddCard) {
            // Panel drags are only handled when saved cards exist; with none the panel stays open
            // and its events are consumed without action.
            if (arrCards.size() > 0) {
                linDown.setVisibility(View.GONE);
                relCardStatus.setVisibility(View.GONE);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        dXAddCard = v.getX() - event.getRawX();
                        dYAddCard = v.getY() - event.getRawY();
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        float x = event.getRawX() + dXAddCard;

                        // distanceX reduces to x minus the minimum x, so percentMove runs from 0
                        // when parked to 1 when open and y moves linearly from max to min;
                        // halfway, y sits midway.
                        float distanceX = (relAddCardMaxX - relAddCardMinX) - (relAddCardMaxX - x);
                        float percentMove = distanceX / (relAddCardMaxX - relAddCardMinX);
                        float newDistanceTop = (relAddCardMaxY - relAddCardMinY) * (1 - percentMove);

                        if (x > relAddCardMinX && x < relAddCardMaxX) {
                            v.animate()
                                    .x(x)
                                    .y(relAddCardMinY + newDistanceTop)
                                    .setDuration(0)
                                    .setListener(null)
                                    .start();
                        }

                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        float xFinal = v.getX();
                        // Release past the horizontal midpoint opens the panel in add mode,
                        // otherwise it parks; either way the remember-card row is then reset.
                        if (xFinal > (relAddCardMinX + (relAddCardMaxX - relAddCardMinX) / 2)) {
                            //card end position
                            setViewAddCardEndPosition(1);
                        } else {
                            //card start position
                            setViewAddCardStartPosition();
                        }
                        if (showCheckBoxToRememberCard.equals("1")) {
                            llRememberCard.setVisibility(View.VISIBLE);
                            swRememberCard.setChecked(false);
                            rememberCard = "0";
                        } else {
                            llRememberCard.setVisibility(View.GONE);
                        }
                        break;
                    }
                    default: {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Called when the card is expired or has no stored CVV, so the user must enter its data again
     *
     * @param card card to update
     */
    private void updateCardExpiredNewPhone(Card card) {
        // Opening in mode 2 clears the fields first, so the masked number and logo must be set
        // after this call.
        setViewAddCardEndPosition(2);

        // The number field is disabled in mode 2, so it only shows the masked last digits while
        // the user retypes expiry and CVV.
        edtNumberCard.setText(Util.fillFourAsterisks(card.getCardNumber()));
        edtDateExpiration.setText("");
        edtCVV.setText("");

        detectLogoBrand(card.getBrand());
    }

    /**
     * Parks the panel and restores the carousel view; it also clears all three fields, resets
     * their error rows and borders, and slides the card information row away.
     */
    private void setViewAddCardStartPosition() {
        Util.hideSoftKeyboard(CardsAct.this);
        relCardStatus.setVisibility(View.VISIBLE);
        linDown.setVisibility(View.VISIBLE);
        carouselCards.setVisibility(View.VISIBLE);
        imgLineRound.setVisibility(View.VISIBLE);
        imgPullBackground.setVisibility(View.VISIBLE);
        relPayMe.setVisibility(View.VISIBLE);
        linCover.setVisibility(View.VISIBLE);
        imgLineRoundCover.setVisibility(View.VISIBLE);
        imgDownSlide.setVisibility(View.VISIBLE);
        imgDownSlide.setAlpha(1F);
        imgSaveCard.setVisibility(View.GONE);

        // Parked position is minimum x and maximum y, matching the left end of the linear path
        // used while dragging.
        relAddCard.animate().x(relAddCardMinX).y(relAddCardMaxY).setDuration(200).setListener(null).start();

        edtNumberCard.setText("");
        edtDateExpiration.setText("");
        edtCVV.setText("");
        // An empty string yields no brand, which disables all five logos.
        detectLogoBrand(detectBrand(""));
        imgSaveCard.setImageDrawable(getResources().getDrawable(R.drawable.check_gray));

        /*delete error messages*/
        relMessageNumberCard.setVisibility(View.GONE);
        relMessageDateExpiration.setVisibility(View.GONE);
        relMessageCVV.setVisibility(View.GONE);
        edtNumberCard.setBackgroundResource(R.drawable.borderline_gray);
        edtDateExpiration.setBackgroundResource(R.drawable.borderline_gray);
        edtCVV.setBackgroundResource(R.drawable.borderline_gray);
        /*------------*/

        slideRightToLeftViewCardInformation();
        // lblMessage is set invisible rather than gone so it keeps its space in the layout.
        lblNameCard.setVisibility(View.VISIBLE);
        lblNameBank.setVisibility(View.VISIBLE);
        lblMessage.setVisibility(View.INVISIBLE);

        // Shrinks the panel only if it had been enlarged, then clears the flag so the next open
        // scales it up again.
        if (isScaleAddCard) {
            relAddCard.animate().scaleX(1F)
                    .scaleY(1F)
                    .setDuration(200)
                    .setListener(null)
                    .start();
            isScaleAddCard = false;
        }


    }

    /**
     * Sets the add (1) or edit (2) mode first, because the field-enable choice below and the CVV
     * watchers read stateCardInformation.
     */
    private void setViewAddCardEndPosition(int stateCard) {
        stateCardInformation = stateCard;

        Util.hideSoftKeyboard(CardsAct.this);
        mLlHelp.setVisibility(View.GONE);
        relCardStatus.setVisibility(View.GONE);
        linDown.setVisibility(View.GONE);
        carouselCards.setVisibility(View.GONE);
        imgLineRound.setVisibility(View.GONE);
        imgPullBackground.setVisibility(View.GONE);
        relPayMe.setVisibility(View.GONE);
        linCover.setVisibility(View.VISIBLE);
        imgLineRoundCover.setVisibility(View.GONE);
        imgDownSlide.setVisibility(View.GONE);
        imgDownSlide.setAlpha(0F);
        imgSaveCard.setVisibility(View.VISIBLE);

        // Open position is maximum x and minimum y, the right end of the dragging path.
        relAddCard.animate().x(relAddCardMaxX).y(relAddCardMinY).setDuration(200).setListener(null).start();

        edtNumberCard.setText("");
        edtDateExpiration.setText("");
        edtCVV.setText("");
        detectLogoBrand(detectBrand(""));

        /*delete error messages*/
        relMessageNumberCard.setVisibility(View.GONE);
        relMessageDateExpiration.setVisibility(View.GONE);
        relMessageCVV.setVisibility(View.GONE);
        edtNumberCard.setBackgroundResource(R.drawable.borderline_gray);
        edtDateExpiration.setBackgroundResource(R.drawable.borderline_gray);
        edtCVV.setBackgroundResource(R.drawable.borderline_gray);
        /*------------*/

        if (stateCardInformation == 1) {
            //agregar nueva tarjeta
            edtNumberCard.setEnabled(true);
        } else if (stateCardInformation == 2) {
            //editar tarjeta existente
            edtNumberCard.setEnabled(false);
        }

        slideLeftToRightViewCardInformation();
        lblNameCard.setVisibility(View.GONE);
        lblNameBank.setVisibility(View.GONE);
        lblMessage.setVisibility(View.INVISIBLE);


        // After the grow animation ends, focus goes to the number field in add mode or to the
        // expiry in edit mode, and the keyboard opens there.
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (edtNumberCard.isEnabled()) {
                    edtNumberCard.requestFocus();
                    Util.openSoftKeyboard(CardsAct.this, edtNumberCard);
                } else {
                    edtDateExpiration.requestFocus();
                    Util.openSoftKeyboard(CardsAct.this, edtDateExpiration);
                }
            }
        };

        // The listener is only attached when the panel grows, so if it is already enlarged no
        // field is focused here.
        if (!isScaleAddCard) {
            relAddCard.animate().scaleX(scaleFactor)
                    .scaleY(scaleFactor)
                    .setDuration(200)
                    .setListener(listener)
                    .start();
            isScaleAddCard = true;
        }
    }


    /**
     * Builds the authorize request from the card at indexCard and the order lists, then locks back
     * navigation and sends it; the reply comes through onResponse or the error callbacks.
     */
    private void payMe() throws JSONException, IOException, PGPException {

        // Each bean goes through Gson, which keeps only fields marked with Expose, and is reparsed
        // into a JSONObject so it can be nested in the request.
        JSONArray arrDicBilling = new JSONArray();
        for (Person person : personsBilling) {
            String stringPerson = gson.toJson(person);
            JSONObject jsonObjectPerson = new JSONObject(stringPerson);
            arrDicBilling.put(jsonObjectPerson);
        }

        JSONArray arrDicShipping = new JSONArray();
        for (Person person : personsShipping) {
            String stringPerson = gson.toJson(person);
            JSONObject jsonObjectPerson = new JSONObject(stringPerson);
            arrDicShipping.put(jsonObjectPerson);
        }

        JSONArray arrDicPurchase = new JSONArray();
        for (PurchaseInformation purchaseInformation : purchasesInformation) {
            String stringPurchaseInformation = gson.toJson(purchaseInformation);
            JSONObject jsonObjectPurchaseInformation = new JSONObject(stringPurchaseInformation);
            arrDicPurchase.put(jsonObjectPurchaseInformation);
        }

        JSONArray arrDicTaxes = new JSONArray();
        for (Tax tax : taxes) {
            String stringTax = gson.toJson(tax);
            JSONObject jsonObjectTax = new JSONObject(stringTax);
            arrDicTaxes.put(jsonObjectTax);
        }

        JSONArray arrDicProducts = new JSONArray();
        for (Product product : products) {
            String stringProduct = gson.toJson(product);
            JSONObject jsonObjectProduct = new JSONObject(stringProduct);
            arrDicProducts.put(jsonObjectProduct);
        }

        // Latitude and longitude are sent as fixed "0.0", and both the name and model fields carry
        // Build.MODEL.
        String macAddress = Util.getMacAddress(CardsAct.this);
        String latitude = "0.0";
        String longitude = "0.0";
        String nameDevice = Build.MODEL;
        String modelDevice = Build.MODEL;

        Card card = arrCards.get(indexCard);
        String registerCard;
        String typeOperationCard;
        String idCard;
        String cardNumberMask;
        String cardNumber;
        String brand;
        String typeCVV2;
        String CVV2;
        String expiryDate;

        // Three cases: a new card sends the full number, brand and the remember flag; edited and
        // saved cards send their id and masked number and differ only in the CVV type code.
        if (card.isNew()) {
            //agregar tarjeta
            registerCard = PGPUtils.encrypt(rememberCard, this);
            typeOperationCard = PGPUtils.encrypt("0", this);
            idCard = PGPUtils.encrypt("", this);
            cardNumberMask = PGPUtils.encrypt("", this);
            cardNumber = PGPUtils.encrypt(card.getCardNumberComplete(), this);
            brand = PGPUtils.encrypt(card.getBrand(), this);
            typeCVV2 = PGPUtils.encrypt("1", this);
            CVV2 = PGPUtils.encrypt(card.getTokken2Mask(), this);
            expiryDate = PGPUtils.encrypt(card.getExpiryDate(), this);
        } else if (card.isEdited()) {
            //editar tarjeta
            registerCard = PGPUtils.encrypt("0", this);
            typeOperationCard = PGPUtils.encrypt("1", this);
            idCard = PGPUtils.encrypt(card.getIdCard(), this);
            cardNumberMask = PGPUtils.encrypt(card.getCardNumber(), this);
            // For existing cards number and brand are plain empty strings, not encrypted values.
            cardNumber = "";
            brand = "";
            typeCVV2 = PGPUtils.encrypt("1", this);
            CVV2 = PGPUtils.encrypt(card.getTokken2Mask(), this);
            expiryDate = PGPUtils.encrypt(card.getExpiryDate(), this);
        } else {
            //proceso sin modificaciones
            registerCard = PGPUtils.encrypt("0", this);
            typeOperationCard = PGPUtils.encrypt("1", this);
            idCard = PGPUtils.encrypt(card.getIdCard(), this);
            cardNumberMask = PGPUtils.encrypt(card.getCardNumber(), this);
            cardNumber = "";
            brand = "";
            typeCVV2 = PGPUtils.encrypt("2", this);
            CVV2 = PGPUtils.encrypt(card.getTokken2Mask(), this);
            expiryDate = PGPUtils.encrypt(card.getExpiryDate(), this);
        }

        // idAcquirer, idEntCommerce, the token and the wallet code are sent as received; most
        // other scalar fields are encrypted here.
        JSONObject jsonObjectAuthorize = new JSONObject();
        jsonObjectAuthorize.put("idAcquirer", transactionInformation.getIdAcquirer());
        jsonObjectAuthorize.put("idEntCommerce", transactionInformation.getIdEntCommerce());
        jsonObjectAuthorize.put("tokken", consultResponse.getTokken());
        jsonObjectAuthorize.put("typeOperation", PGPUtils.encrypt("1", this));
        jsonObjectAuthorize.put("codAsoCardHolderWallet", consultResponse.getCodAsoCardHolderWallet());
        jsonObjectAuthorize.put("codCardHolderCommerce", PGPUtils.encrypt(transactionInformation.getCodCardHolderCommerce(), this));
        jsonObjectAuthorize.put("registerCard", registerCard);
        jsonObjectAuthorize.put("additionalObservations", PGPUtils.encrypt("-", this));

        jsonObjectAuthorize.put("billingData", arrDicBilling);
        jsonObjectAuthorize.put("shippingData", arrDicShipping);
        jsonObjectAuthorize.put("purchaseData", arrDicPurchase);
        jsonObjectAuthorize.put("taxes", arrDicTaxes);
        jsonObjectAuthorize.put("products", arrDicProducts);

        /**
         * Reserved fields
         */
        if (reservedFields != null && reservedFields.size() > 0) {
            // Reserved fields are sent as received, without encryption.
            JSONArray jsonArrayReserved = new JSONArray();
            for (DataReserved dataReserved : reservedFields) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("idReserved", dataReserved.getIdReserved());
                jsonObject.put("valueReserved", dataReserved.getValueReserved());

                jsonArrayReserved.put(jsonObject);
            }
            jsonObjectAuthorize.put("reservedFields", jsonArrayReserved);
        } else {
            // In org.json putting null removes the key, so the request then has no reservedFields
            // entry at all.
            jsonObjectAuthorize.put("reservedFields", null);
        }

        jsonObjectAuthorize.put("typeCVV2", typeCVV2);
        jsonObjectAuthorize.put("CVV2", CVV2);
        jsonObjectAuthorize.put("expiryDate", expiryDate);

        jsonObjectAuthorize.put("typeOperationCard", typeOperationCard);
        jsonObjectAuthorize.put("idCard", idCard);
        jsonObjectAuthorize.put("cardNumberMask", cardNumberMask);
        jsonObjectAuthorize.put("cardNumber", cardNumber);
        jsonObjectAuthorize.put("brand", brand);

        jsonObjectAuthorize.put("macAddress", PGPUtils.encrypt(macAddress, this));
        jsonObjectAuthorize.put("latitude", PGPUtils.encrypt(latitude, this));
        jsonObjectAuthorize.put("longitude", PGPUtils.encrypt(longitude, this));
        jsonObjectAuthorize.put("nameDevice", PGPUtils.encrypt(nameDevice, this));
        jsonObjectAuthorize.put("modelDevice", PGPUtils.encrypt(modelDevice, this));

        // Back is locked before the request is sent; the failure paths in onResponse unlock it,
        // and success ends with finish.
        showNavigationToolbar(false);
        backBloqueado = true;
        Services.getInstance(this).ws_authorize(this, jsonObjectAuthorize);
    }


    @Override
    public void onResponse(JSONObject response, int identifierWS) {
        // Any exception while parsing or decrypting ends in the catch below as a failed purchase
        // with a null response.
        if (identifierWS == Constants.WS_AUTHORIZE_ID) {
            try {
                Card card = arrCards.get(indexCard);

                AuthorizeResponse authorizeResponse = ParseServices.getInstance().parseAuthorize(response, this);
                String answerCode = authorizeResponse.getAnswerCode();
                String answerMessage = authorizeResponse.getAnswerMessage();

                String errorCode;
                String errorMessage;

                // These three error codes are used as sent, while any other code and its message
                // are decrypted first.
                if (authorizeResponse.getErrorCode().equalsIgnoreCase("999") ||
                        authorizeResponse.getErrorCode().equalsIgnoreCase("001") ||
                        authorizeResponse.getErrorCode().equalsIgnoreCase("022")) {
                    errorCode = authorizeResponse.getErrorCode();
                    errorMessage = authorizeResponse.getErrorMessage();
                } else {
                    errorCode = PGPUtils.decrypt(authorizeResponse.getErrorCode(), "", this);
                    errorMessage = PGPUtils.decrypt(authorizeResponse.getErrorMessage(), "", this);
                }

                // Date and hour are decrypted for all replies, including failures.
                String date = PGPUtils.decrypt(authorizeResponse.getDate(), "", this);
                String hour = PGPUtils.decrypt(authorizeResponse.getHour(), "", this);

                /**
                 * reserved fields
                 */
                ArrayList<DataReserved> reservedFields = authorizeResponse.getReservedFields();


                Log.d(TAG, "errorCode: " + errorCode);
                Log.d(TAG, "errorMessage: " + errorMessage);
                Log.d(TAG, "date: " + date);
                Log.d(TAG, "hour: " + hour);
                Log.d(TAG, "answerCode: " + answerCode);
                Log.d(TAG, "answerMessage: " + answerMessage);

                PayMeResponse payMeResponse = new PayMeResponse();
                payMeResponse.setErrorCode(errorCode);
                payMeResponse.setErrorMessage(errorMessage);
                payMeResponse.setDate(date);
                payMeResponse.setHour(hour);
                payMeResponse.setAnswerCode(answerCode);
                payMeResponse.setAnswerMessage(answerMessage);
                payMeResponse.setCodAsoCardHolderWallet(PGPUtils.decrypt(consultResponse.getCodAsoCardHolderWallet(), "", this));
                payMeResponse.setReservedFields(reservedFields);

                // On "000" the success data is added and the card bookkeeping is posted to run
                // after the success animation starts.
                if (errorCode.equalsIgnoreCase("000")) {
                    String cardNumber = authorizeResponse.getCardNumber();
                    String authorizedAmount = authorizeResponse.getAuthorizedAmount();
                    final String CVV2mask = authorizeResponse.getCVV2mask();
                    final String idCard = authorizeResponse.getIdCard();
                    String operationNumber = authorizeResponse.getOperationNumber();
                    String idTransaction = authorizeResponse.getIdTransaction();


                    Log.d(TAG, "authorizedAmount: " + authorizedAmount);
                    Log.d(TAG, "operationNumber: " + operationNumber);
                    Log.d(TAG, "idTransaction: " + idTransaction);

                    payMeResponse.setOperationNumber(operationNumber);
                    payMeResponse.setIdTransaction(idTransaction);
                    payMeResponse.setCardNumber(cardNumber);

                    // A handler on this thread, so the database work runs later on the same
                    // thread, after the current callback returns.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            CardDAO cardDAO = new CardDAO(CardsAct.this);
                            card.setIdCard(idCard);
                            Log.d(TAG, "rememberCard: " + rememberCard);
                            Log.d(TAG, "showCheckBoxToRememberCard: " + showCheckBoxToRememberCard);
                            // A new card is stored only when the checkbox was offered and checked,
                            // and then made the default; an edited card is always updated with the
                            // returned CVV mask and made the default.
                            if (card.isNew()) {
                                Log.d(TAG, "crear nuevo ");
                                if (showCheckBoxToRememberCard.equals("1")) {
                                    Log.d(TAG, "show ");
                                    if (rememberCard.equals("1")) {
                                        Log.d(TAG, "remember ");
                                        cardDAO.insertCard(card, card.getExpiryDate(), CVV2mask, false);
                                        //dejar como default
                                        cardDAO.updateLastUserCard(card, true);
                                    }
                                } else {
                                    Log.d(TAG, "no show ");
                                }

                            } else if (card.isEdited()) {
                                Log.d(TAG, "Editar ");
                                //editar la tarjeta por el ID
                                cardDAO.updateCard(card, CVV2mask);

                                //dejar como default
                                cardDAO.updateLastUserCard(card, true);
                            }
                        }
                    };
                    handler.post(runnable);

                    animatePayMeEndAuthorize(true, false, payMeResponse, getString(R.string.buying_processed));
                } else if (errorCode.equalsIgnoreCase("020")) {
                    animatePayMeEndAuthorize(false, false, payMeResponse, getString(R.string.buying_unprocessed));
                    showNavigationToolbar(true);
                    backBloqueado = false;
                } else if (errorCode.equalsIgnoreCase("025")) {
                    String idTransaction = authorizeResponse.getIdTransaction();
                    showNavigationToolbar(true);
                    backBloqueado = false;
                    if (!idTransaction.equalsIgnoreCase("")) {
                        if (card.getBrand().equalsIgnoreCase("1") &&
                                idTransaction.equalsIgnoreCase(purchasesInformation.get(0).getOperationNumber())) {
                            //change state for all cards VISA
                            for (int i = 0; i < arrCards.size(); i++) {
                                if (arrCards.get(i).getBrand().equalsIgnoreCase("1")) {
                                    arrCards.get(i).setEnable(false);
                                }
                            }
                            if (arrCards.size() > 0) {
                                setCardInformation(indexCard);
                            }
                            // The adapter is notified so the carousel redraws the cards just
                            // disabled.
                            carouselAdapter.notifyDataSetChanged();
                            animatePayMeEndAuthorize(false, false, payMeResponse, getString(R.string.buying_unprocessed));
                        } else if (!card.getBrand().equalsIgnoreCase("1") &&
                                idTransaction.equalsIgnoreCase(purchasesInformation.get(0).getOperationNumber())) {
                            //change state for all card cards except VISA
                            for (int i = 0; i < arrCards.size(); i++) {
                                if (!arrCards.get(i).getBrand().equalsIgnoreCase("1")) {
                                    arrCards.get(i).setEnable(false);
                                }
                            }
                            if (arrCards.size() > 0) {
                                setCardInformation(indexCard);
                            }
                            carouselAdapter.notifyDataSetChanged();
                            animatePayMeEndAuthorize(false, false, payMeResponse, getString(R.string.buying_unprocessed));
                        } else {
                            animatePayMeEndAuthorize(false, false, payMeResponse, getString(R.string.buying_unprocessed));
                        }
                    } else {
                        animatePayMeEndAuthorize(false, false, payMeResponse, getString(R.string.buying_unprocessed));
                    }
                } else {
                    animatePayMeEndAuthorize(false, false, payMeResponse, getString(R.string.buying_unprocessed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                animatePayMeEndAuthorize(false, false, null, getString(R.string.buying_unprocessed));

                /**
                 * if operation fail, permit to back activity
                 */
                showNavigationToolbar(true);
                backBloqueado = false;
            }
        } else if (identifierWS == Constants.WS_CONSULT_ID) {
            try {
                ConsultResponse newConsultResponse = ParseServices.getInstance().parseConsult(response, this);
                String ansCode;
                String ansDescription;
                if (newConsultResponse.getAnsCode().equalsIgnoreCase("999")) {
                    ansCode = newConsultResponse.getAnsCode();
                    ansDescription = newConsultResponse.getAnsDescription();
                } else {
                    ansCode = PGPUtils.decrypt(newConsultResponse.getAnsCode(), "", this);
                    ansDescription = PGPUtils.decrypt(newConsultResponse.getAnsDescription(), "", this);
                }

                Log.d(TAG, "ansCode: " + ansCode);
                Log.d(TAG, "ansDescription: " + ansDescription);

                // On "000" only the token and wallet code are refreshed and the user is asked to
                // try again; any other code returns the failure to the caller.
                if (ansCode.equalsIgnoreCase("000")) {
                    consultResponse.setTokken(newConsultResponse.getTokken());
                    consultResponse.setCodAsoCardHolderWallet(newConsultResponse.getCodAsoCardHolderWallet());
                    lblMessage.setTextColor(getResources().getColor(R.color.redValidation));
                    lblMessage.setText(R.string.try_again_tokken);
                } else {
                    lblMessage.setTextColor(getResources().getColor(R.color.redValidation));
                    lblMessage.setText(getResources().getString(R.string.generic_problem));
                    PayMeResponse payMeResponse = new PayMeResponse();
                    payMeResponse.setErrorCode(ansCode);
                    payMeResponse.setErrorMessage(ansDescription);
                    new Thread(runnableGoCommerce(false, payMeResponse)).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A network error on authorize shows failure and returns to the caller after the delay; a
     * consult error returns at once with code "999".
     */
    @Override
    public void onErrorResponse(VolleyError volleyError, int identifierWS) {
        if (identifierWS == Constants.WS_AUTHORIZE_ID) {
            animatePayMeEndAuthorize(false, false, null, getString(R.string.buying_unprocessed));
        } else if (identifierWS == Constants.WS_CONSULT_ID) {
            lblMessage.setTextColor(getResources().getColor(R.color.redValidation));
            lblMessage.setText(getResources().getString(R.string.generic_problem));
            PayMeResponse payMeResponse = new PayMeResponse();
            payMeResponse.setErrorCode("999");
            payMeResponse.setErrorMessage(getString(R.string.buying_unprocessed));
            new Thread(runnableGoCommerce(false, payMeResponse)).start();
        }
    }

    /**
     * A timeout returns to the caller straight away with the code and message supplied.
     */
    @Override
    public void onTimeOutError(String erroCode, String message) {
        PayMeResponse payMeResponse = new PayMeResponse();
        payMeResponse.setErrorCode(erroCode);
        payMeResponse.setErrorMessage(message);
        new Thread(runnableGoCommerce(false, payMeResponse)).start();
    }

    /**
     * The border switches to the fast fill to finish the ring before the status view animates.
     */
    private void animatePayMeEndAuthorize(boolean success, boolean canRetry, PayMeResponse payMeResponse, String message) {
        animatePayMeBorder(false, 1);
        animateViewCardStatus(success, canRetry, payMeResponse, message);
    }

    /**
     * Shows the success or fail icon and message, moves the card view to the top, and when that
     * animation ends either schedules the return to the caller or restores the carousel for a
     * retry.
     */
    private void animateViewCardStatus(final boolean success, final boolean canRetry, final PayMeResponse payMeResponse, String message) {
        if (success) {
            imgSuccessOrFail.setImageDrawable(getResources().getDrawable(R.drawable.success));
            lblMessage.setTextColor(getResources().getColor(R.color.greenSuccess));
        } else {
            imgSuccessOrFail.setImageDrawable(getResources().getDrawable(R.drawable.fail));
            lblMessage.setTextColor(getResources().getColor(R.color.redFail));
        }
        lblNameCard.setVisibility(View.GONE);
        lblNameBank.setVisibility(View.GONE);
        lblMessage.setVisibility(View.VISIBLE);
        lblMessage.setText(message);
        relCardStatus.setVisibility(View.VISIBLE);

        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without retry, the result goes back to the caller two seconds after the card
                // view settles.
                if (!canRetry) {
                    //volver al comercio con mensaje y retorno de datos
                    handler.postDelayed(runnableGoCommerce(success, payMeResponse), 2000);
                } else {
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lblMessage.setText(R.string.try_again_card);
                                    progressPayMeBorder.setProgress(0);
                                    relCardStatus.setVisibility(View.VISIBLE);
                                    imgSuccessOrFail.setVisibility(View.GONE);
                                    carouselCards.setVisibility(View.VISIBLE);
                                    relAddCard.setVisibility(View.VISIBLE);
                                    linCover.setVisibility(View.VISIBLE);
                                    imgDownSlide.setAlpha(1F);

                                    // In the retry path a "020" reply also requests a fresh
                                    // session through getCardsFromWS.
                                    if (payMeResponse.getErrorCode().equalsIgnoreCase("020")) {
                                        getCardsFromWS();
                                    }
                                }
                            });
                        }
                    };
                    handler.postDelayed(runnable, 2000);
                }
            }
        };
        relCardStatus.animate().y(px18).setDuration(200).setListener(listener).start();
    }

    /**
     * Requests the cards again because the session expired.
     */
    private void getCardsFromWS() {
        // Shows the session message, then sends a consult request built from the transaction data,
        // with each field encrypted.
        lblNameCard.setVisibility(View.GONE);
        lblNameBank.setVisibility(View.GONE);
        lblMessage.setVisibility(View.VISIBLE);
        lblMessage.setText(R.string.session_expired);

        String macAddress = Util.getMacAddress(CardsAct.this);
        String latitude = "0.0";
        String longitude = "0.0";
        String nameDevice = Build.MODEL;
        String modelDevice = Build.MODEL;

        try {
            String codAsoCardHolderWalletEncrypted = PGPUtils.encrypt(transactionInformation.getCodAsoCardHolderWallet(), this);
            String codCardHolderCommerceEncrypted = PGPUtils.encrypt(transactionInformation.getCodCardHolderCommerce(), this);
            String mailEncrypted = PGPUtils.encrypt(transactionInformation.getMail(), this);
            String nameCardholderEncrypted = PGPUtils.encrypt(transactionInformation.getNameCardholder(), this);
            String lastNameCardholderEncrypted = PGPUtils.encrypt(transactionInformation.getLastNameCardholder(), this);
            String macAddressEncrypted = PGPUtils.encrypt(macAddress, this);
            String latitudeEncrypted = PGPUtils.encrypt(latitude, this);

            String longitudeEncrypted = PGPUtils.encrypt(longitude, this);
            String nameDeviceEncrypted = PGPUtils.encrypt(nameDevice, this);
            String modelDeviceEncrypted = PGPUtils.encrypt(modelDevice, this);

            // An empty wallet code is sent as an empty string instead of an encrypted one.
            if (transactionInformation.getCodAsoCardHolderWallet().equalsIgnoreCase("")) {
                codAsoCardHolderWalletEncrypted = "";
            }

            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("idAcquirer", transactionInformation.getIdAcquirer());
            jsonObject.put("idEntCommerce", transactionInformation.getIdEntCommerce());
            jsonObject.put("codAsoCardHolderWallet", codAsoCardHolderWalletEncrypted);
            jsonObject.put("codCardHolderCommerce", codCardHolderCommerceEncrypted);
            jsonObject.put("mail", mailEncrypted);
            jsonObject.put("nameCardholder", nameCardholderEncrypted);
            jsonObject.put("lastNameCardholder", lastNameCardholderEncrypted);
            jsonObject.put("macAddress", macAddressEncrypted);
            jsonObject.put("latitude", latitudeEncrypted);
            jsonObject.put("longitude", longitudeEncrypted);
            jsonObject.put("nameDevice", nameDeviceEncrypted);
            jsonObject.put("modelDevice", modelDeviceEncrypted);

            Services.getInstance(this).ws_consult(this, jsonObject);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PGPException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns RESULT_OK in every case; the caller reads success from the "successful" extra, and
     * payMeResponse may be null after a parse failure.
     */
    private Runnable runnableGoCommerce(final boolean successful, final PayMeResponse payMeResponse) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("successful", successful);
                returnIntent.putExtra("payMeResponse", payMeResponse);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        };
        return runnable;
    }

    /**
     * Resets the row to x 0, slides it off to the left by a full screen width, and hides it and
     * the brand logos when the slide ends.
     */
    private void slideRightToLeftViewCardInformation() {
        linCardInformation.animate().x(0).setDuration(0).setListener(null).start();

        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                linCardInformation.setVisibility(View.GONE);
                linCompaniesCards.setVisibility(View.GONE);
            }
        };
        linCardInformation.animate().x(widthScreen * -1).setDuration(200).setListener(listener).start();
    }

    /**
     * Places the row off screen on the left, makes it and the logos visible, then slides it in to
     * x 0.
     */
    private void slideLeftToRightViewCardInformation() {
        linCardInformation.animate().x(widthScreen * -1).setDuration(0).setListener(null).start();
        linCardInformation.setVisibility(View.VISIBLE);
        linCompaniesCards.setVisibility(View.VISIBLE);
        linCardInformation.animate().x(0).setDuration(200).setListener(null).start();
    }

    private void showTutorial() {
        startActivity(new Intent(getApplicationContext(), TutorialAct.class));
    }

    /**
     * The key defaults to false, so the tutorial opens until something else stores true under
     * "showTutorial".
     */
    private boolean getShowTutorial() {
        return getSharedPreferences("SPreferences_PM", MODE_PRIVATE).getBoolean("showTutorial", false);
    }

    /**
     * Sums unit price times quantity, where quantity is a string parsed as a double and throws if
     * it is not numeric.
     */
    private String getTotal(int option) {
        double total = 0;
        String totalString;
        String totalDecimal;

        for (int i = 0; i < products.size(); i++) {
            total += products.get(i).getUnitPrice() * Double.parseDouble(products.get(i).getQuantity());
        }
        // The pattern has no minimum integer digits: 28.99 formats as "28.99", giving "28" and
        // ".99", while 0.5 formats as ".50", giving "" and ".50".
        DecimalFormat formatter = new DecimalFormat("######.00");
        totalString = formatter.format(total);

        if (option == 1) {
            // The split depends on the last three characters being the separator and two decimals,
            // which the ".00" pattern guarantees.
            totalDecimal = totalString.substring(0, totalString.length() - 3);
        } else if (option == 2) {
            totalDecimal = totalString.substring((totalString.length() - 3), totalString.length());
        } else {
            totalDecimal = totalString;
        }

        return totalDecimal;
    }

    /**
     * Moves the hint from its place down by the strip height minus 110 dp over 1.5 s and repeats
     * this indefinitely.
     */
    private void animateSlideDown() {
        final float distanceMove = heightImgPullBackground - px110;
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, distanceMove);
        animate.setDuration(1500);
        animate.setRepeatCount(Animation.INFINITE);
        imgDownSlide.setAnimation(animate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item goes through the same close-or-leave logic as back.
        switch (item.getItemId()) {
            case android.R.id.home:
                backOrHideAddCard();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // While a payment is in flight back does nothing, so the user cannot leave before the
        // reply.
        if (!backBloqueado) {
            backOrHideAddCard();
        }
    }

    /**
     * Builds a "090" response carrying the decrypted wallet code when one exists, then closes an
     * open panel if there are saved cards, or otherwise returns that response or simply finishes.
     */
    private void backOrHideAddCard() {
        PayMeResponse payMeResponse = new PayMeResponse();
        boolean isBackResponseComplete = false;
        if (consultResponse != null && consultResponse.getCodAsoCardHolderWallet() != null) {
            try {
                Log.i(CardsAct.class.getCanonicalName(), "El usuario cancelo la operacion y regresa al comercio. Se devolvera el codAsoCardHolder del usuario");

                payMeResponse.setErrorCode("090");
                payMeResponse.setErrorMessage("Cancelled Operation");
                payMeResponse.setCodAsoCardHolderWallet(PGPUtils.decrypt(consultResponse.getCodAsoCardHolderWallet(), "", this));

                isBackResponseComplete = true;
            } catch (Exception ex) {
                // If decrypting fails, the panel is closed when open or the activity finishes, and
                // the card-count logic below still runs afterwards.
                if (linCardInformation.getVisibility() == View.VISIBLE) {

                    relDetailInformation.setVisibility(View.GONE);
                    linDetailPurchase.setVisibility(View.GONE);
                    linDetailCVV.setVisibility(View.GONE);

                    llRememberCard.setVisibility(View.GONE);

                    mLlHelp.setVisibility(View.VISIBLE);
                    setViewAddCardStartPosition();
                } else {
                    finish();
                }
            }
        }

        // With saved cards, back first closes an open panel; only when the panel is already closed
        // does it leave the screen.
        if (arrCards.size() > 0) {
            if (linCardInformation.getVisibility() == View.VISIBLE) {
                relDetailInformation.setVisibility(View.GONE);
                linDetailPurchase.setVisibility(View.GONE);
                linDetailCVV.setVisibility(View.GONE);
                llRememberCard.setVisibility(View.GONE);
                mLlHelp.setVisibility(View.VISIBLE);
                setViewAddCardStartPosition();
            } else {
                if (isBackResponseComplete) {
                    new Thread(runnableGoCommerce(false, payMeResponse)).start();
                } else {
                    finish();
                }
            }
        } else {
            Log.v(TAG, "backOrHideAddCard");
            Util.hideSoftKeyboard(CardsAct.this);
            if (isBackResponseComplete) {
                new Thread(runnableGoCommerce(false, payMeResponse)).start();
            } else {
                finish();
            }
        }
    }
}
