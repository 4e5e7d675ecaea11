/*
 * Creates and versions the local SQLite database that keeps saved cards in a single card table.
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when DATABASE_VERSION rises.
 */
package pe.jaltavex.api_payme_android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PayMeDBHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "payme.db";

    /**
     * idCard has no unique constraint, so the same card id can be stored in several rows; id_auto
     * is the only key.
     */
    private static final String SQL_CREATE_CARD_TABLE =
            "CREATE TABLE card ( " +
                    "id_auto INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "idCard TEXT," +
                    "brand TEXT," +
                    "cardNumber TEXT," +
                    "expiryDate TEXT," +
                    "tokken2Mask TEXT," +
                    "lastUse INTEGER" + " )";

    private static final String SQL_DELETE_CARD_TABLE =
            "DROP TABLE IF EXISTS card";

    public PayMeDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    public void onCreate(SQLiteDatabase db) {
        Log.v("PayMeDBHelper", "onCreate");
        db.execSQL(SQL_CREATE_CARD_TABLE);

    }

    /**
     * Upgrading drops the card table and rebuilds it empty, so every stored card is lost on a
     * version bump.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_CARD_TABLE);
        onCreate(db);
    }
}
