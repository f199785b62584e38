/*
 * Keeps one piece of text in a single-row SQLite table, through the db helper it inherits from
 * Table. setText replaces the stored row, getText reads it back, and existTxt checks that the text
 * is longer than 20 characters. Each public method first creates the table if it is missing.
 */
package bejo.sqlite;

import android.content.ContentValues;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class WPTable extends Table {
    public WPTable(Context c) {
        super(c);
        TableName="WPTable";
        CREATE_SQL="CREATE TABLE \"WPTable\" (" +
                "\"_id\" "+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
                "\"txt\" "+" TEXT);";

        UPGRADE_SQL=CREATE_SQL;
        init();
    }
    public void setText(String txt)
    {
        if (!db.existTable(TableName)) {
            db.onCreate(db.getWritableDatabase() );
        }
        ContentValues cv = new ContentValues();

        cv.put("txt",txt);

        // The table keeps one row: the text set last replaces the one before it.
        db .getWritableDatabase().delete(TableName, null, null);
        // "_id" is passed as the nullColumnHack. With AUTOINCREMENT, each new row gets a new id
        // even though the old rows were deleted.
        db .getWritableDatabase().insert(TableName, "_id", cv);
    }

    public String getText()
    {
        if (!db.existTable(TableName)) {
            db.onCreate(db.getWritableDatabase() );
        }

        List<HashMap<String, Object>> dt= db.select("select * from "+TableName);
        // Only a table holding exactly one row yields text; an empty table gives "".
        if (dt.size()!=1)
            return "";
        // select maps only INTEGER and TEXT columns, so "txt" is in the map only when it holds a
        // string.
        return dt.get(0).get("txt").toString();
    }
    public boolean existTxt(){
        if (!db.existTable(TableName)) {
            db.onCreate(db.getWritableDatabase() );
        }
        String txt=getText();
        // Text of 20 characters or fewer counts as absent: a 20-character string gives false and a
        // 21-character one gives true.
        return (txt.length()>20);
    }
}
