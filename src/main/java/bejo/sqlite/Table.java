/*
 * Base of the app's tables: a subclass sets the name and the SQL and then calls
 * init() to open the database with them.
 */
package bejo.sqlite;

import android.content.Context;

public class Table {
    protected Context context;
    public String TableName;
    public String CREATE_SQL;
    public String UPGRADE_SQL;
    public DB db;

    public Table(Context context) {
        this.context = context;
    }

    public void init() {
        db = new DB(context, CREATE_SQL, UPGRADE_SQL);
    }
}
