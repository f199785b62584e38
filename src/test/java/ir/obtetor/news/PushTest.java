/*
 * Feeds messages to MyPushListener as a started service, each as a "json" extra, and reads back
 * from Robolectric's record the activity it started, if any. The message's intent value is either
 * a JSON string naming an activity class with its extras, or a plain URL.
 */
package ir.obtetor.news;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: a message's intent (an app screen as JSON, or a link) is opened when it arrives.
 */
public class PushTest extends AppTestBase {

    @Test
    public void aMessagesIntentOrLinkIsOpened() throws Exception {
        // The intent value is itself JSON inside a string, which is why the escaping is doubled.
        Intent post = push("{\"intent\":\"{\\\"class\\\":\\\"OnePageActivity\\\",\\\"extras\\\":{\\\"id\\\":101}}\"}");
        assertEquals(OnePageActivity.class.getName(), post.getComponent().getClassName());
        // A service has no task of its own, so the intent needs the new-task flag.
        assertTrue((post.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        OnePageActivity page = start(OnePageActivity.class, post);
        waitUntil(() -> texts(page).contains("City opens new metro line"));

        String url = page.getString(R.string.site_api_endpoint) + "?p=102";
        Intent link = push("{\"intent\":\"" + url + "\"}");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(url), link.getData());
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A message with no intent value starts nothing.
        assertNull(push("{}"));
        assertNull(push("{\"title\":\"No action\"}"));
    }

    /** Starts the push listener with the message as the push service would; the activity it started. */
    private static Intent push(String json) {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent(app, MyPushListener.class).putExtra("json", json);
        Robolectric.buildService(MyPushListener.class, message).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }
}
