/*
 * Static helpers for the payment screens: a SHA-512 hex signature over joined strings,
 * soft-keyboard control, reading asset text, Wi-Fi MAC lookup, card number and expiry checks,
 * dp-to-pixel conversion, masking and answer-code classification. The methods share no state. The
 * expiry check reads the current two-digit year and month through getCurrentYear and
 * getCurrentMonth.
 */
package pe.jaltavex.api_payme_android.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	/**
	 * Returns null for a null or empty argument list or when hashing fails; otherwise it returns a
	 * 128-character lowercase hex string.
	 */
	public static String generateSHA2Signature(String... signatureElements){
		
		String shaSignature = null;
		
		if(signatureElements != null && signatureElements.length > 0){
			
			try {
				StringBuffer encryptData = new StringBuffer();
				
				for(int n = 0; n < signatureElements.length; n++){
					// Null elements count as empty text and are also replaced in the caller's
					// array, so ("a", null, "b") hashes the same as "ab".
					signatureElements[n] = signatureElements[n] == null ? "" : signatureElements[n];
					encryptData.append(signatureElements[n]);					
				}
				
				MessageDigest md = MessageDigest.getInstance("SHA-512");

				byte[] mdbytes = md.digest(encryptData.toString().getBytes());
			 
				StringBuffer shaHexa = new StringBuffer();
				for (int i = 0; i < mdbytes.length; i++) {
					// Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
					// so byte 0x0a becomes "0a" and every byte yields exactly two digits.
					shaHexa.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
				}
			 
				shaSignature = shaHexa.toString();
				
			} catch (Exception e) {
				Log.e("SHA2", e.getMessage(), e);
				shaSignature = null;
			}			
		}
		
		return shaSignature;
	}
	
	public static void hideSoftKeyboard(Activity pActivity){

		// Without a focused view there is no window token to pass, so nothing is done.
		if(pActivity.getCurrentFocus()!=null){
			InputMethodManager inputMethodManager = (InputMethodManager) pActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(pActivity.getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	public static void openSoftKeyboard(Activity pActivity, EditText editText){
		InputMethodManager imm = (InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
	

	public static String getTextFromFile(String assetFileName, Context pCx) {
		String tContents = "";
		try {
			InputStream stream = pCx.getAssets().open(assetFileName);
			// The whole file is read in one read sized by available(); any IOException leaves the
			// result as an empty string.
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (IOException e) {
		}
		return tContents;
	}
	
	public static final String getMacAddress(final Context context){
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = manager.getConnectionInfo();
	    return info.getMacAddress() == null ? "" : info.getMacAddress();
	}
	
	/**
	 * Metodo para validar el numero de tarjeta.
	 *
	 * @param cardNumber
	 * @return
	 */
	public static boolean validationCardLuhn(String cardNumber){
		boolean luhn = false;

		if(cardNumber != null){
			try{
				// Rejects text that is not a whole number fitting in a long, including the empty
				// string.
				Long.parseLong(cardNumber);
			} catch (Exception e){
				return luhn;
			}

			// The last digit is the check digit. The rest is reversed so that index 0 is the digit
			// next to it, which Luhn doubles.
			String temp = cardNumber.substring(0, cardNumber.length() - 1);
			byte[] arr = new byte[temp.length()];
			byte[] arr1 = new byte[temp.length()];
			for(int i = 0; i < temp.length(); i++){
				arr[i] = Byte.parseByte(temp.charAt(temp.length() - (i + 1)) + "");
			}

			for(int i = 0; i < arr.length; i++){
				arr[i] = (byte) (i % 2 == 0 ? arr[i] * 2 : arr[i] * 1);
			}

			for(int i = 0; i < arr1.length; i++){
				// A doubled value above 9 has 9 subtracted, which equals adding its two digits: 16
				// becomes 7.
				arr1[i] = (byte) (arr[i] > 9 ? arr[i] - 9 : arr[i]);
			}
			int s = 0;
			for(int i = 0; i < arr1.length; i++){
				s += arr1[i];
			}
			// For "79927398713" the sum is 67, so the expected check digit is 10 - 7 = 3 and the
			// result is true.
			luhn = cardNumber.endsWith(s % 10 == 0 ? "0" : "" + (10 - s % 10));
		}

		return luhn;
	}
	
	/**
	 * Retorna si la fecha de tarjeta ingresada es valida.
	 * 
	 * @param CardExpiryDate
	 * @return True -> Si la fecha de tarjeta ingresada es valida.
	 * 		   False -> Si no la fecha de tarjeta ingresada no es valida. 
	 */
	public static boolean validateDateExpiration(String CardExpiryDate) {
		boolean isValid = true;

		String month = CardExpiryDate.substring(0, 2);
		String year = CardExpiryDate.substring(2, 4);

		if(month.length() == 2 && year.length() == 2){
			// Expects "MMYY". Fewer than four characters make substring throw. In the current
			// year, a month before the current one is invalid; a past year is always invalid; a
			// month outside 01-12 is always invalid.
			if(Integer.parseInt(getCurrentYear()) == Integer.parseInt(year)){
				if (Integer.parseInt(getCurrentMonth()) > Integer.parseInt(month) || Integer.parseInt(month) > 12)
					isValid = false;
			} else {
				if(Integer.parseInt(getCurrentYear()) < Integer.parseInt(year)){
					if(Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12){
						isValid = false;
					}
				}else{
					isValid = false;
				}
			}
		}else {
			isValid = false;
		}

		return isValid;
	}

	public static String getCurrentYear(){

		DateFormat df = new SimpleDateFormat("yyyy");
		Date date = new Date();
		String dateReturn =  df.format(date);

		// Keeps the last two digits of the four-digit year to match the YY part of an expiry date.
		return dateReturn.substring(2, 4);

	}


	public static String getCurrentMonth(){

		DateFormat df = new SimpleDateFormat("MM");
		Date date = new Date();
		String dateReturn = df.format(date);
		// A zero-padded month from "01" to "12", which validateDateExpiration compares as an
		// integer.
		return dateReturn;
	}

	/**
	 * Convierte un valor en dp a pixeles segun la densidad de pantalla.
	 *
	 * @param context
	 * @param dpValue
	 * @return valor convertido a pixeles
	 */
	public static float pxFromDp(final Context context, final float dpValue) {
		Resources res = context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		// Scales by densityDpi over the 160 dpi baseline: 10 dp on a 480 dpi screen gives 30 px.
		float px = (metrics.densityDpi * dpValue) / DisplayMetrics.DENSITY_DEFAULT;
		return px;
	}


	public static DisplayMetrics getDisplayMetrics(Context pContext) {
		Resources res = pContext.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		return metrics;
	}

	public static String fillFourAsterisks(String lastFourDigits){
		// Given "1234", returns "**** 1234"; the input is not checked or trimmed.
		return  "**** "+lastFourDigits;
	}

	/**
	 * Checks the answer code against the known error codes.
	 *
	 * @param ansCode
	 * @return true if is a success reponse, false otherwise.
	 */
	public static boolean isAnSuccessResponse(String ansCode){

		// The error codes are "999" and "001" to "027"; any other code, including "000", counts as
		// success.
		String codesError[] = { "999", "001", "002", "003", "004", "005", "006", "007", "008", "009",
				"010", "011", "012", "013", "014", "015", "016", "017", "018",
				"019", "020", "021", "022", "023", "024", "025", "026", "027" };

		for (String response : codesError){
			if (ansCode.equalsIgnoreCase(response)) return false;
		}
		return true;
	}
}
