package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for LitePal 1.x's org.litepal.LitePal (no registry serves it): holds the context and
 * the database in use, an SQLite file "&lt;name&gt;.db" ("litepal.db" until {@link #use} switches).
 */
public class LitePal {
    private static Context context;
    private static String dbName = "litepal.db";
    private static SQLiteDatabase database;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
        database = null;
    }

    /**
     * Switches to another database; later calls open it, with its tables made on first use.
     */
    public static synchronized void use(LitePalDB litePalDB) {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
        dbName = litePalDB.getDbName();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
