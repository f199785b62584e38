/*
 * Logs a user in through Login.saveUSER, opens a post's comments, and sends a comment through the
 * dialog that send_comment shows, reading the dialog's views by id. The sent comment is then read
 * back from the test site's data with HomeTest.find. Finally the screen is opened again with the
 * site stopped and no network.
 */
package ir.obtetor.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import bejo.jsonapi.Res.ResAuthors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A post's comments; a rated comment of a logged-in user reaches the site; a too-short
 * one is refused.
 */
public class CommentTest extends AppTestBase {

    @Test
    public void commentsSentAndRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The saved author's id, 4, is what the sent comment must carry as its user.
        Login.saveUSER(app, "demo", "demo-pass", new Gson().fromJson("{status:ok,authors:[{id:4,name:demo}]}", ResAuthors.class));
        CommentActivity comments = start(CommentActivity.class, new Intent(app, CommentActivity.class).putExtra("id", 105));
        waitForText(comments, "Neda\n2024/05/06\nWhich hall has the children's books?\nSara Ahmadi\n2024/05/06\nHall 6, on the ground floor.");

        comments.send_comment(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.input_dialog_text);
        ViewGroup buttons = dialog.findViewById(R.id.config_dialog_buttons);
        text.setText("Friday?");
        // The test treats the second child of the button row as the send button.
        buttons.getChildAt(1).performClick();
        assertEquals(app.getString(R.string.input_is_short), toast());
        // A refused comment leaves the dialog open, so the text can be fixed.
        assertTrue(dialog.isShowing());

        text.setText("Is the fair open on Friday?");
        ((RatingBar) dialog.findViewById(R.id.config_input_rating)).setRating(4);
        buttons.getChildAt(1).performClick();
        // Sending runs in the background, so the test waits for the success toast before reading
        // the site.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.send_ok_comment).equals(toast());
            }
        });
        // The sent comment is looked up in the site's data under id 6.
        JsonObject sent = HomeTest.find(site, "comments", 6);
        assertEquals("Is the fair open on Friday?", sent.get("content").getAsString());
        assertEquals(105, sent.get("post_id").getAsInt());
        assertEquals(4, sent.get("user").getAsInt());
        assertEquals(4f, sent.get("rating").getAsFloat(), 0);

        // Without a network the screen shows the comments it saved.
        site.stop();
        goOffline();
        waitForText(start(CommentActivity.class, new Intent(app, CommentActivity.class).putExtra("id", 105)), "Hall 6, on the ground floor.");
    }
}
