package ir.obtetor.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import bejo.request.ApiProvider;
import bejo.woo.WcApi;
import standin.Site;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the site stand-in on the loopback port of the app's settings, fresh
 * process-wide state of the app, and waiting on the main looper for the site's replies.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected Site site;

    @Before
    public void startSite() throws Exception {
        site = Site.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.site_api_endpoint)).getPort());
        ApiProvider.apiInstance = null;
        RecyListFragment.listFragments.clear();
        MainActivity.showedSplash = true;
        WcApi.setTimeStamp(null);
        // The file provider keeps its folders for the process; each test has folders of its own.
        Field providerFolders = FileProvider.class.getDeclaredField("sCache");
        providerFolders.setAccessible(true);
        ((Map<?, ?>) providerFolders.get(null)).clear();
    }

    @After
    public void stopSite() {
        site.stop();
    }

    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(25);
        }
        assertTrue("timed out waiting", done.call());
    }

    /** The device loses its network. */
    protected static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every visible text of the activity's window, one a line. */
    protected static String texts(Activity activity) {
        StringBuilder b = new StringBuilder();
        collect(activity.getWindow().getDecorView(), b);
        return b.toString();
    }

    /** Idles the main looper until the activity's window shows the text. */
    protected static void waitForText(final Activity activity, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity).contains(text);
            }
        });
    }

    /** The text of the latest toast (the app's toasts have their own view), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.config_toast_text)).getText().toString();
    }

    protected static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** Writes target/shots/NAME.png of the activity's window, to look at a screen. */
    protected static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/shots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/shots/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
