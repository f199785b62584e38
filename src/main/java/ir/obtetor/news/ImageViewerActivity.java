/*
 * Shows a set of images as swipeable pages, one fragment per image, with a dot strip and pinch
 * zoom. onCreate creates the zoom helper, reads the image URLs from the launching intent and
 * passes control to initImageViewer. initImageViewer either builds the pager or, when no usable
 * URL remains, shows a toast and closes the screen. Every touch event goes to the zoom helper
 * first, and its listener is attached only between onResume and onPause.
 */
package ir.obtetor.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import bejo.woo.Res.ProductModels.Image;

import ir.obtetor.news.adapters.ImagePagerAdapter;
import ir.obtetor.news.store.ImageFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ImageViewerActivity extends AppCompatActivity {
    public class IntentKeys {
        public static final String IMAGES = "IMAGES";
    }

    String[] IMAGES = null;
    private ViewPager imagePager;

    ImageZoomHelper imageZoomHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imageviewr);

        imageZoomHelper = new ImageZoomHelper(this);

        onZoomListener = new ImageZoomHelper.OnZoomListener() {
            @Override
            public void onImageZoomStarted(View view) {

            }

            @Override
            public void onImageZoomEnded(View view) {

            }
        };

        //با استفاده از اینتنت می توانید تصاویر را پاس بدید...
        IMAGES = Config.getIntentStringArray(this, IntentKeys.IMAGES);

        // An intent with no image array falls back to a single entry: the "url" value read for a
        // VIEW action.
        if (IMAGES.length == 0) {
            IMAGES = new String[]{Config.getIntentPathString(this, Intent.ACTION_VIEW, "url")};
        }

        initImageViewer();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initImageViewer() {

        // With nothing to show, the user is told and the screen closes rather than showing an
        // empty pager.
        if (IMAGES == null || IMAGES.length == 0) {
            Config.showToastDefault(this, getString(R.string.empty_data));
            finish();
            return;
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabDots);

        // A single image needs no page dots, so the strip is hidden.
        if (IMAGES.length == 1) {
            tabLayout.setVisibility(View.GONE);
        }

        imagePager = (ViewPager) findViewById(R.id.imageviewr_imagespager);
        imagePager.setAlwaysDrawnWithCacheEnabled(true);

        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());

        // i counts only the images actually added, so fragment indexes stay contiguous when null
        // or blank entries are skipped.
        int i = 0;

        for (String img : IMAGES) {
            // Null or blank URLs are skipped, so four entries with one blank give three pages
            // indexed 0 to 2.
            if (img == null || img.trim().isEmpty()) continue;

            Image IMG = new Image();
            IMG.src = img;

            ImageFragment imgf = new ImageFragment();
            imgf.setProgressDialog(true);
            imgf.setImageFragment(img, i);

            adapter.addFragment(imgf, IMG);
            i++;
        }
        // Every entry was blank, so the same toast-and-finish path as an empty array applies.
        if (i == 0) {
            Config.showToastDefault(this, getString(R.string.empty_data));
            finish();
            return;
        }

        imagePager.setAdapter(adapter);
        // Any failure while linking the dots is ignored, and the pager still swipes without them.
        try {
            tabLayout.setupWithViewPager(imagePager);
        } catch (Exception e) {
//do nothing
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // When the zoom helper handles an event, it is not passed on, so child views such as the
        // pager don't receive it during a zoom.
        return imageZoomHelper.onDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }


    ImageZoomHelper.OnZoomListener onZoomListener;

    @Override
    protected void onResume() {
        super.onResume();
        // The listener's callbacks are empty. It is attached here and removed in onPause, so the
        // helper holds it only while the screen is in the foreground.
        imageZoomHelper.addOnZoomListener(onZoomListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageZoomHelper.removeOnZoomListener(onZoomListener);
    }
}
