package org.litepal;

/**
 * Stand-in for LitePal 1.x's org.litepal.LitePalDB (no registry serves it): only a database name,
 * with ".db" added as LitePal does.
 */
public class LitePalDB {
    private final String dbName;

    private LitePalDB(String dbName) {
        this.dbName = dbName.endsWith(".db") ? dbName : dbName + ".db";
    }

    public static LitePalDB fromDefault(String dbName) {
        return new LitePalDB(dbName);
    }

    public String getDbName() {
        return dbName;
    }
}
