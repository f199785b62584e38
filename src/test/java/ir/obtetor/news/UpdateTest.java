package ir.obtetor.news;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Update: the home screen offers the update when the site's version code is above the installed
 * app's (the seed sends 1, the app's own; the installed one is lowered to 0 here), and its button
 * takes the update from the download to the installer.
 */
public class UpdateTest extends AppTestBase {

    @Test
    public void aNewerVersionAtTheSiteIsOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(UpdateApplication.checkExistUpdate(app, 1));
        assertTrue(UpdateApplication.checkExistUpdate(app, 2));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(0);
        final MainActivity main = start(MainActivity.class, null);
        waitUntil(() -> ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter() != null);
        String shown = texts(main);
        assertTrue(shown, shown.contains(main.getString(R.string.update_alert) + "\n" + main.getString(R.string.update)));

        // Its button downloads the site's package of this app and hands it to the installer.
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://ir.obtetor.news.update/external_files/apk_ir.obtetor.news.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
