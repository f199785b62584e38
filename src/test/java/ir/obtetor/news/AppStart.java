/*
 * Runs the app as a launch would, against a local Site on the port of the app's endpoint setting,
 * and leaves its first screen to be looked at. The launcher activity is found through the package
 * manager's launch intent and set up. The main looper is then idled in 50 ms steps until
 * firstPictureLoaded sees a picture, and idled one more second. printTexts then prints the visible
 * texts before the window is drawn into a PNG. The Site is stopped in a finally block, so a
 * failure does not leave it listening.
 */
package ir.obtetor.news;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.Site;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): not a test. Starts the site stand-in on loopback, then the launcher activity
 * with its Application as Android would, runs the main looper until the home screen has its posts
 * and the first one's picture (ten seconds at most), prints the texts on screen and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Site listens on the port of the endpoint the app reads from its resources, so the
        // app's requests reach it unchanged.
        Site site = Site.start(Uri.parse(app.getString(R.string.site_api_endpoint)).getPort());
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The activity class comes from the launch intent, so the screen is whatever the
            // manifest launches.
            Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(main, launch).setup().get();
            View root = activity.getWindow().getDecorView();
            // 200 rounds of idling plus a 50 ms sleep bound the wait at about ten seconds. The
            // loop ends early once the picture shows, and nothing fails if it never does.
            for (int i = 0; i < 200 && !firstPictureLoaded(root); i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One more second of looper time lets work posted after the picture run before the
            // screen is captured.
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            printTexts(root);
            // The bitmap takes the window's laid-out size, which follows the qualifiers of the
            // Config annotation.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            site.stop();
        }
    }

    /** True once the first list's first row shows its picture (Glide's, not the placeholder). */
    private static boolean firstPictureLoaded(View v) {
        // The first RecyclerView with rows, in depth-first order, decides alone: its first row's
        // avatar must hold a GlideDrawable. Other views are searched through their children.
        if (v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > 0) {
            ImageView picture = ((RecyclerView) v).getChildAt(0).findViewById(R.id.avatar);
            return picture != null && picture.getDrawable() instanceof GlideDrawable;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (firstPictureLoaded(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    private static void printTexts(View v) {
        // Hidden views and all their children are skipped; empty texts are not printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printTexts(((ViewGroup) v).getChildAt(i));
    }
}
