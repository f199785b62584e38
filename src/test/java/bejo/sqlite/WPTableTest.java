/*
 * Checks WPTable's single stored text through separate instances on one Context, so each read
 * comes from the database rather than from an object's memory. Afterwards it deletes the database,
 * checks that a new one already has the table before any text is set, and sets a text just long
 * enough to count as present.
 */
package bejo.sqlite;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * WPTable keeps one text in the app's database, the last one set; it counts as present past 20
 * characters.
 */
@RunWith(RobolectricTestRunner.class)
public class WPTableTest {

    @Test
    public void storesAndReadsItsTextThroughTheDatabase() {
        Context c = RuntimeEnvironment.getApplication();
        WPTable empty = new WPTable(c);
        // With no text stored, getText gives an empty string and existTxt is false.
        assertEquals("", empty.getText());
        assertFalse(empty.existTxt());

        new WPTable(c).setText("Twenty characters ok");
        WPTable again = new WPTable(c);
        assertEquals("Twenty characters ok", again.getText());
        // A text of exactly 20 characters does not count as present.
        assertFalse(again.existTxt());
        again.setText("A second text replaces the first");
        assertEquals("A second text replaces the first", new WPTable(c).getText());
        assertFalse(again.db.existTable("NoSuchTable"));

        // The database is closed before its file is deleted; the next WPTable then builds it anew.
        again.db.close();
        c.deleteDatabase("JoAppDB");
        WPTable fresh = new WPTable(c);
        assertTrue(fresh.db.existTable("WPTable")); // created with the database, no row yet
        fresh.setText("Twenty-one characters");
        // 21 characters is the shortest text existTxt accepts.
        assertTrue(new WPTable(c).existTxt());
    }
}
