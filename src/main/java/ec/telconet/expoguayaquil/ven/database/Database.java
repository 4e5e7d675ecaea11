/*
 * Opens the local SQLite file through ORMLite, with a single Persona table. The table is created
 * on first open. Any version change drops it and creates it again, so its rows are lost.
 * CleanPersona empties the table and keeps its schema.
 */
package ec.telconet.expoguayaquil.ven.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ec.telconet.expoguayaquil.ven.model.Persona;

import java.sql.SQLException;

/**
 * Base de datos local (ORMLite) con la tabla persona del usuario que inició sesión.
 */
public class Database extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "ven.db";
    /**
     * Changing this number runs onUpgrade at the next open, which wipes the stored personas.
     */
    private static final int DATABASE_VERSION = 1;

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Persona.class);
        } catch (SQLException e) {
            Log.e(Database.class.getSimpleName(), "No se pudo crear la tabla persona", e);
            // The callback can't throw SQLException, so the failure is wrapped in an unchecked
            // exception and opening the database fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true ignores the error when the table does not exist yet.
            TableUtils.dropTable(connectionSource, Persona.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(Database.class.getSimpleName(), "No se pudo actualizar la tabla persona", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Borra todos los registros de la tabla persona.
     */
    public void CleanPersona() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), Persona.class);
    }
}
