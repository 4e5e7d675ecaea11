/*
 * Reads and writes saved cards in the card table created by PayMeDBHelper, mapping each row to a
 * Card bean and back. The constructor opens one writable database that every method shares until
 * closeDd closes it, so closeDd must be the last call. Rows are found by the idCard text, and
 * lastUse is stored as 0 or 1 and turned back into a boolean on read.
 */
package pe.jaltavex.api_payme_android.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pe.jaltavex.api_payme_android.bean.Card;
import pe.jaltavex.api_payme_android.database.PayMeDBHelper;

public class CardDAO {

    private SQLiteDatabase mSQLiteDatabase;

    /**
     * id_auto is left out, so a distinct query over these columns folds together rows whose listed
     * values are all identical.
     */
    private final String[] ALL_COLUMNS = {
            "idCard",
            "brand",
            "cardNumber",
            "expiryDate",
            "tokken2Mask",
            "lastUse"
    };

    public CardDAO(Context context) {
        PayMeDBHelper mPayMeDBHelper = new PayMeDBHelper(context);
        mSQLiteDatabase = mPayMeDBHelper.getWritableDatabase();
    }

    /**
     * Returns every stored card, or an empty list; the cursor is closed inside
     * convertCursorToList.
     */
    public ArrayList<Card> getCards() {
        Cursor mCursor = mSQLiteDatabase.query(true, "card", ALL_COLUMNS, null, null, null, null, null, null);
        return convertCursorToList(mCursor);
    }

    /**
     * Guarda la tarjeta con su fecha de expiracion, tokken y marca de ultimo uso.
     * @param card
     * @param wsRcExpiryDate
     * @param wsRcTokken2Mask
     * @param wsRcLastUse
     */
    public void insertCard(Card card, String wsRcExpiryDate, String wsRcTokken2Mask, boolean wsRcLastUse) {
        // The passed Card is changed in place before it is written, so the caller's object also
        // gets the new expiry date, token and last-use flag.
        card.setExpiryDate(wsRcExpiryDate);
        card.setTokken2Mask(wsRcTokken2Mask);
        card.setLastUse(wsRcLastUse);

        // insert returns the new row id, or -1 on failure; the result is only logged, so the
        // caller is not told about a failed insert.
        long status = mSQLiteDatabase.insert("card", null, convertCardToContentValues(card));
        Log.v("CardDao", "status = " + status);
    }

    public void updateCard(Card itemCard, String tempTkn){
		String strFilter = "idCard=?";

		ContentValues args = new ContentValues();
		args.put("expiryDate", itemCard.getExpiryDate());
		args.put("tokken2Mask", tempTkn);
		
		// Only expiryDate and tokken2Mask change, on every row whose idCard matches; the returned
		// row count is only logged.
		int success = mSQLiteDatabase.update("card", args, strFilter, new String[]{ itemCard.getIdCard() });
		Log.v("DAO", "update success = " + success);
	}
    
    /**
     * Marca la tarjeta indicada como ultima usada, desmarcando las demas.
     * @param card
     * @param cardLastUse
     */
    public void updateLastUserCard(Card card, boolean cardLastUse) {

        int isNewLastUseCard = (cardLastUse) ? 1 : 0;

        // Clearing every row first keeps at most one card marked; with cardLastUse false, the
        // second statement leaves all cards unmarked.
        mSQLiteDatabase.execSQL("UPDATE card SET lastUse=0");
        mSQLiteDatabase.execSQL("UPDATE card SET lastUse=" + isNewLastUseCard + " WHERE idCard=?", new Object[]{ card.getIdCard() });

    }

    /**
	 * Valida si existe la tarjeta en la BD.
	 * @param card
	 * @return existe
	 */
    public boolean isInDB(Card card){
		boolean existe = true;
		
		// A null id returns false without querying.
		if(card.getIdCard() != null){
			String[] selectionArgs = { card.getIdCard() };
			Cursor mCursor = mSQLiteDatabase.query(true, "card", ALL_COLUMNS, "idCard = ? ", selectionArgs, null, null, null, null);

			List<Card> arrCards = convertCursorToList(mCursor);
			existe = arrCards.size() > 0;
		}else{
			existe = false;
		}

		return existe;
	}

    public void closeDd() {
        mSQLiteDatabase.close();
    }

    private ArrayList<Card> convertCursorToList(Cursor mCursor) {

        ArrayList<Card> arrCards = new ArrayList<>();
        if  (mCursor.moveToFirst()) {
            do {
                // Null expiryDate and brand come back as empty strings, while null cardNumber and
                // tokken2Mask stay null.
                String expiredDate = mCursor.getString(mCursor.getColumnIndex("expiryDate")) == null ? "" : mCursor.getString(mCursor.getColumnIndex("expiryDate"));
                String brand = mCursor.getString(mCursor.getColumnIndex("brand")) == null ? "" : mCursor.getString(mCursor.getColumnIndex("brand"));

                Card cardItem =  new Card();
                cardItem.setIdCard(mCursor.getString(mCursor.getColumnIndex("idCard")));
                cardItem.setBrand(brand);
                cardItem.setCardNumber(mCursor.getString(mCursor.getColumnIndex("cardNumber")));
                cardItem.setExpiryDate(expiredDate);
                cardItem.setTokken2Mask(mCursor.getString(mCursor.getColumnIndex("tokken2Mask")));

                // This class always writes lastUse as 0 or 1, so only the value 1 maps to true.
                Integer lastUses = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("lastUse")));
                boolean lastUse = (lastUses == 1);
                cardItem.setLastUse(lastUse);
                arrCards.add(cardItem);
            } while (mCursor.moveToNext());
        }
        // The cursor is closed here, so callers must not reuse it.
        mCursor.close();

        return arrCards;
    }

    private ContentValues convertCardToContentValues(Card card){
        ContentValues contentValues = new ContentValues();
        contentValues.put("idCard", card.getIdCard());
        contentValues.put("cardNumber", card.getCardNumber());
        contentValues.put("expiryDate", card.getExpiryDate());
        contentValues.put("tokken2Mask", card.getTokken2Mask());
        contentValues.put("brand", card.getBrand());
        contentValues.put("lastUse", card.isLastUse() ? 1 : 0);
        return contentValues;
    }
}
