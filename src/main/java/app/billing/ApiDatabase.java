/*
 * Opens or creates an SQLite file named apis.db in the app's files directory and makes sure an
 * apis table with API, Provider and a TimesUsed counter exists. execute runs statements that
 * return nothing, and query returns a Cursor; both log the SQL and share the one database handle.
 */
package app.billing;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.ContextHelper;

public class ApiDatabase extends ContextHelper {

    public SQLiteDatabase database;

    public ApiDatabase(Context context) {
        super(context);

        String path = context.getFilesDir() + "/apis.db";
        try {
            // If opening throws, the exception is only logged and database stays null, so execute
            // and query then throw NullPointerException.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        } catch (Exception exception) {
            log("Failed opening SQLite db: " + exception.toString());
        }
        log ("Opened: " + path);
        // IF NOT EXISTS lets this run on every construction without failing on an existing table;
        // rows inserted without TimesUsed get 0.
        String qry = "CREATE TABLE IF NOT EXISTS apis ( " +
                "API TEXT, " +
                "Provider TEXT, " +
                "TimesUsed INTEGER NOT NULL DEFAULT 0 " +
                ")";
        execute(qry);
    }

    public void execute (String query) {
        log("Insert query: " + query);
        database.execSQL(query);
    }

    public Cursor query (String query) {
        log("Query: " + query);
        return database.rawQuery(query, null);
    }
}
