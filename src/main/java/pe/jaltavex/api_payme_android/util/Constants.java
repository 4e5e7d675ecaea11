/*
 * Shared constants for the payment library: request and response keys, answer and error codes,
 * card brand ids and names, request ids and service routes. The values are plain strings or ints
 * compared by equality, so any changed value must still match the other side of the exchange.
 * Several keys are the same strings as the card table's column names.
 */
package pe.jaltavex.api_payme_android.util;

public class Constants {
	/**
	 * API CALLER 
	 **/
	public static final int RESULT_API = 24;
	public static final int RESULT_APIRC = 124;
	
	public static final int TIMEOUT_ANIMATION = 30;

	/**
	 * PayMeDBHelper opens its own DATABASE_NAME, not this name.
	 */
	public static final String TAG_NAME_DB = "PayMeDB.db";

	public static final String SP_NAME = "SPreferences_PM";
	public static final String SO_PREFIX = "ANDROID--";

	/**
	 * Virtual Visa 
	 */
	public static final String KEY = "REPLACE_WITH_KEY";

	/**
	 * These hold file names, not key contents.
	 */
	public static final String KEY_PRIVATE = "key_private.asc";
	public static final String KEY_PUBLIC = "key_public.asc";

	/**
	 * A DecimalFormat pattern with exactly two decimals and no forced integer digit: 5 formats as
	 * "5.00" and 0.5 as ".50".
	 */
	public static final String DECIMAL_FORMAT = "######.00";

	public static final String EMPTY = "";

	/**
	 * SP TUTORIAL
	 */	
	public static final String SP_SHOW_TUTORIAL = "showTutorial";
	
	/**
	 * BANDERA SHOW_REGISTER_CARD
	 */
	public static final String SHOW_REGISTER_CARD = "1";

	/**
	 * TAGS RESTCLIENT
	 */

	/**
	 * TAG USED TO CALL THE BD VISA VIRTUAL.
	 */
	public static final String TAG_TOKEN = "tokken";
	public static final String TAG_SHOW_REGISTER_CARD = "showRegisterCard";
	/**
	 * TAG_ID_CARD, TAG_CARD_NUMBER and TAG_BRAND hold the same strings as the idCard, cardNumber
	 * and brand columns of the card table.
	 */
	public static final String TAG_ID_CARD = "idCard";
	public static final String TAG_LIST_CARDS = "listCards";
	public static final String TAG_RESERV_ID = "idReserved";
	public static final String TAG_RESERV_VALUE = "valueReserved";
	public static final String TAG_RESERV_ID_FIELDS = "reservedFields";
	
	/**
	 * TAG USED TO CALL THE AUTHORIZE VIRTUAL.
	 */
	public static final String TAG_OPERATION_NUMBER = "operationNumber";
	public static final String TAG_COD_ASO_CARD_HORDER_WALLET = "codAsoCardHolderWallet";
	public static final String TAG_ANS_CODE = "ansCode";
	public static final String TAG_ANS_DESCRIPTION = "ansDescription";
	public static final String TAG_DATE = "date";
	public static final String TAG_HOUR = "hour";
	
	/**
	 * TAG USED TO CALL THE WEB SERVICE REGISTER CARD OF APIRC.
	 */
	public static final String TAG_NAME_CARD_HOLDER = "nameCardholder";
	public static final String TAG_LAST_NAME_CARD_HOLDER = "lastnameCardholder";
	public static final String TAG_CVV2_MASK = "CVV2mask";
	public static final String TAG_CARD_NUMBER = "cardNumber";
	public static final String TAG_CARD_EXPIRED = "cardExpired";
	public static final String TAG_ID_ADDRESS = "idAddress";
	public static final String TAG_BRAND = "brand";
	public static final String TAG_BANK = "bank";
	public static final String TAG_ANSWER_CODE = "answerCode";
	public static final String TAG_PRIMARY_CARD = "primaryCard";
	public static final String TAG_ANSWER_MESSAGE = "answerMessage";

	/**
	 * POSIBLES TAGS DESDE ESQUEMA VISA VIRTUAL.
	 */

	public static final String TAG_ID_TRANSACTION = "idTransaction";
	
	public static final String TAG_ERROR_CODE = "errorCode";
	/**
	 * The key for the error description is errorMessage, so match on the value, not on the
	 * constant's name.
	 */
	public static final String TAG_ERROR_DESCRIPTION = "errorMessage";
    
	public static final String TAG_BRAND_LIST = "brandList";
	public static final String TAG_CARD_TYPE = "cardType";
	
	public static final String TAG_CARD_DESCRIPTION = "cardDescription";
	public static final String TAG_NEED_AUTHORIZATION = "needAutorization";
	public static final String TAG_AUTHORIZED_AMOUNT = "authorizedAmount";
	
	/**
	 * GENERIC RANGE OF ANS_CODES FROM PAY-ME SYSTEM 
	 * */
	public static final String CODE_ERROR = "999";
	
	/**
	 * FOR THE FIRST MODULE OF VISA VIRTUAL ERRORS
	 * */
	public static final String CODE_COMMERCE_REQUIRED = "001";

	/**
	 * FOR THE SECOND MODULE OF API RC ERRORS
	 * */
	public static final String CODE_ANSWER_SUCCESS = "000";
	/**
	 * Codes 018 to 025 below are among those Util.isAnSuccessResponse reports as errors, as are
	 * CODE_ERROR "999" and CODE_COMMERCE_REQUIRED "001"; "000" is not in that list, so it counts
	 * as success there.
	 */
	public static final String CODE_TOKKEN_INVALID = "020";
	public static final String CODE_NO_CARDS_FOUND = "021";
	public static final String CODE_NO_COMMERCE_FOUND = "022";
	public static final String CODE_KEY_NOT_REGISTER = "018";
	public static final String CODE_TRANSACION_REFUSED = "025";
	
	/**
	 * CONSTANTS FOR SHOW ERROR */
	public static final String DESC_ERROR = "Error, Try later.";
	
	/**
	 * BRANDS: ID's & NAMES
	 * */
	public static final String ID_VISA = "1";
	/**
	 * Brand ids and names pair by suffix, so id "2" goes with "MC"; both are strings and are
	 * compared as text.
	 */
	public static final String ID_MASTERCARD = "2";
	public static final String ID_AMERICANEXPRESS = "3";
	public static final String ID_CMR = "4";
	public static final String ID_DINERSCLUB = "5";
	
	public static final String NAME_VISA = "VISA";
	public static final String NAME_MASTERCARD = "MC";
	public static final String NAME_AMERICANEXPRESS = "AMEX";
	public static final String NAME_CMR = "CMR";
	public static final String NAME_DINERSCLUB = "DN";
	
	/** 
	 * REMEMBER CARD*/
	public static final String DONT_REMEMBER_CARD = "0"; 
	/**
	 * The remember flag is held as the text "0" or "1", not as a boolean.
	 */
	public static final String REMEMBER_CARD = "1";

	/**
	 * Timeout for request server
	 */
	public static final int TIMEOUT = 20;
	
	/**
	 *IDs FOR USE API REQUEST( VOLLEY API). 
	 */
	public static final int WS_CONSULT_ID = 1;
	/**
	 * The values 1 to 3 must stay distinct for any code that tells requests apart by this id.
	 */
	public static final int WS_AUTHORIZE_ID = 2;
	public static final int WS_REGISTER_CARD_ID = 3;
	
	/**
	 * WEB SERVICE ROUTES FOR USE API REQUEST( VOLLEY API).
	 *  
	 * */
	
	/**
	 * PRODUCTION
	 * */
	public static final String WEB_SERVICES = "https://www.wallet-service.example/WALLETWS/rest/mobile/";
	/**
	 * Each full route repeats its base: consult and authorize extend WEB_SERVICES, and
	 * registerCardWallet extends WEB_SERVICES_APIRC. A change to a base must be copied into the
	 * routes below it.
	 */
	public static final String WEB_SERVICES_APIRC = "https://www.wallet-service.example/WALLETWS/rest/serviceapp/";
	public static final String WS_CONSULT = "https://www.wallet-service.example/WALLETWS/rest/mobile/consulte";
	public static final String WS_AUTHORIZE = "https://www.wallet-service.example/WALLETWS/rest/mobile/authorize";
	public static final String WS_REGISTER_CARD = "https://www.wallet-service.example/WALLETWS/rest/serviceapp/registerCardWallet";

	/**
	 * IMAGES NAMES 
	 * */
	public static final String COMMERCE_LOGO 	= "logo_commerce";
	public static final String COMMERCE_PAY_ICON= "commerce_pay_button";
}
