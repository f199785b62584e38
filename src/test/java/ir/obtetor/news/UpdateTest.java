package ir.obtetor.news;

import android.app.Application;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Update: the home screen offers the update when the site's version code is above the installed
 * app's (the seed sends 1, the app's own; the installed one is lowered to 0 here).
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
    }
}
