/*
 * Maps ISO 4217 numeric currency codes to display symbols by building the enum constant's name
 * from the code.
 */
package pe.jaltavex.api_payme_android.util;

import android.util.Log;

public enum Currency {
    ISO_068("Bs."),
    ISO_604("S/"),
    ISO_840("$");

    private final String symbol;

    Currency(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public static String getCurrencySymbol(String currencyCode){

        String symbol="S/";

        try{
            // "840" becomes ISO_840 and "$". An unknown code such as "978", or null, makes valueOf
            // throw, which is logged and leaves the default "S/".
            Currency currency = Currency.valueOf("ISO_" + currencyCode);
            symbol = currency.getSymbol();
        }catch (IllegalArgumentException e){
            Log.e("CURRENCY",e.getMessage(),e);
        }
        return symbol;
    }
}
