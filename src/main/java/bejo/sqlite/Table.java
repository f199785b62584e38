/*
 * Base of the app's tables: a subclass sets the name and the SQL (text, not paths) and then calls
 * init() to open the database with them.
 */
package bejo.sqlite;

import android.content.Context;

public class Table {
    protected Context context;
    public String TableName;
    public String CRETAE_SQL_PATH;
    public String UPGRADE_SQL_PATH;
    public DB db;

    public Table(Context context) {
        this.context = context;
    }

    public void init() {
        db = new DB(context, CRETAE_SQL_PATH, UPGRADE_SQL_PATH);
    }
}
