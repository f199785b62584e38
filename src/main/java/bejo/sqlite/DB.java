package bejo.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DB extends SQLiteOpenHelper {

    static String DataBaseName = "JoAppDB";
    static int DB_VERSION = 1;

    String CREATE = "";
    String UPGRADE="";


    /**
     * Both arguments are SQL text, and each is run in a single execSQL call, so
     * each may hold only one statement.
     */
    public DB(Context context,String CREATE_SQL,String UPGRADE_SQL) {
        super(context, DataBaseName, null, DB_VERSION);

        this.UPGRADE=UPGRADE_SQL;
        this.CREATE=CREATE_SQL;
    }


    // ************************************************************************************************************
    // If you want create or updating the database only once, place it either in the onCreate() or onUpgrade() method
    // ************************************************************************************************************

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(UPGRADE);
    }


    public void docommand(String command)
    {
        SQLiteDatabase d= this.getWritableDatabase();
        d.execSQL(command);
    }
    /**
     * Keeps only INTEGER and TEXT columns; NULL, REAL and BLOB values are left out of the row map.
     * A failing query or an empty result gives an empty list.
     */
    public List<HashMap<String, Object>> select(String q) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;

        List<HashMap<String, Object>> result = new ArrayList<>();
        try {
            // On a failing query the empty list goes back at once.
            cursor = db.rawQuery(q, null);
        } catch (Exception ex) {
            return result;
        }
        int count = cursor.getCount();

        if (count == 0) {
            cursor.close();
            return result;
        }

        cursor.moveToFirst();
        do {
            HashMap<String, Object> h = new HashMap<>();
            String [] col =  cursor.getColumnNames();
            for (String c : col) {
                int index = cursor.getColumnIndex(c);
                int val = cursor.getType(index);
                // Integer columns are read with getInt, so values beyond the int range are
                // truncated.
                if (val ==  Cursor.FIELD_TYPE_INTEGER)
                    h.put(c, cursor.getInt(index));
                else if(val ==  Cursor.FIELD_TYPE_STRING)
                    h.put(c, cursor.getString(index));
            }
            result.add(h);
            cursor.moveToNext();
        } while (!cursor.isAfterLast());
        cursor.close();

        return result;
    }
    /**
     * Gives null when opening or querying fails; callers must check for it.
     */
    public Cursor selectCursor(String q) {

        try{
        SQLiteDatabase db = this.getReadableDatabase();

        return db.rawQuery(q, null);
        }
        catch (Exception ex)
        {
            return null;
        }


    }


    /**
     * Looks the name up in sqlite_master, which lists every table, with or without rows.
     */
    public boolean existTable(String TableName) {
        Cursor res;
        try {
            res = getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{TableName});
        } catch (Exception ex) {
            res = null;
        }

        if (res == null)
            return false;
        boolean exists = res.getCount() > 0;
        res.close();
        return exists;
    }
}
