/*
 * Starts the viewer the way the app does, through Config.showImage, then takes the intent
 * Robolectric recorded and runs it. The pager and its dots are read by id. One page is fetched
 * from the adapter to check its URL and the picture it loads.
 */
package ir.obtetor.news;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ir.obtetor.news.adapters.ImagePagerAdapter;
import ir.obtetor.news.store.ImageFragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image viewer: the images Config.showImage gives it, one page each with page dots.
 */
public class ImageViewerTest extends AppTestBase {
    /**
     * Picture URLs point at the test site's endpoint.
     */
    private final String IMG = RuntimeEnvironment.getApplication().getString(R.string.site_api_endpoint) + "img/";

    @Test
    public void showsTheGivenImagesOnePageEach() throws Exception {
        ImageViewerActivity a = show(IMG + "red.png?w=300&h=200", IMG + "green.png?w=300&h=200", IMG + "blue.png?w=200&h=300");
        ViewPager pager = a.findViewById(R.id.imageviewr_imagespager);
        TabLayout dots = a.findViewById(R.id.tabDots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getTabCount());
        assertEquals(View.VISIBLE, dots.getVisibility());

        pager.setCurrentItem(2);
        // Idling the main looper runs the pending work, so the dots can follow the pager.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, dots.getSelectedTabPosition());
        ImageFragment page = (ImageFragment) ((ImagePagerAdapter) pager.getAdapter()).getItem(2);
        assertEquals(IMG + "blue.png?w=200&h=300", page.URL);
        final ImageView image = page.getView().findViewById(R.id.image_view);
        // The picture loads asynchronously, so the test waits until a bitmap is set.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        Drawable d = image.getDrawable();
        // For the 200 by 300 picture, 200 × 3 = 600 = 300 × 2. The check compares proportions, so
        // it holds whatever scale the drawable is given.
        assertEquals(d.getIntrinsicWidth() * 3, d.getIntrinsicHeight() * 2);
    }

    @Test
    public void oneImageHasNoDots() {
        TabLayout dots = show(IMG + "red.png?w=300&h=200").findViewById(R.id.tabDots);
        // With a single image the dots are hidden.
        assertEquals(View.GONE, dots.getVisibility());
    }

    /** The viewer as Config.showImage starts it. */
    private ImageViewerActivity show(String... images) {
        Application app = RuntimeEnvironment.getApplication();
        Config.showImage(app, Arrays.asList(images));
        Intent shown = shadowOf(app).getNextStartedActivity();
        return start(ImageViewerActivity.class, shown);
    }
}
