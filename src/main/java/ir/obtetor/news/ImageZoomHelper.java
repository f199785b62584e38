package ir.obtetor.news;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinch zoom of images. A view marked by setViewZoomable is copied into an overlay on the
 * activity's window when two fingers touch it; the copy is scaled and moved with the fingers and
 * removed, showing the view again, when a finger lifts. The activity passes its touches through
 * onDispatchTouchEvent first.
 */
public class ImageZoomHelper {

    public interface OnZoomListener {
        void onImageZoomStarted(View view);

        void onImageZoomEnded(View view);
    }

    private Activity activity;
    private List<OnZoomListener> zoomListeners = new ArrayList<>();
    private View zoomableView = null;
    private ImageView zoomImage = null;
    private float startDistance;
    private float startMidX;
    private float startMidY;

    public ImageZoomHelper(Activity activity) {
        this.activity = activity;
    }

    public static void setViewZoomable(View view) {
        view.setTag(R.id.screens_zoomable, Boolean.TRUE);
    }

    public void addOnZoomListener(OnZoomListener listener) {
        zoomListeners.add(listener);
    }

    public void removeOnZoomListener(OnZoomListener listener) {
        zoomListeners.remove(listener);
    }

    /**
     * Returns true while a zoom runs (the event is then used here and must not reach the views).
     */
    public boolean onDispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (zoomImage == null) {
            if (action == MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount() == 2) {
                View view = findZoomableView(activity.getWindow().getDecorView(), ev.getX(0), ev.getY(0));
                if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                    startZoom(view, ev);
                    return true;
                }
            }
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE && ev.getPointerCount() >= 2) {
            float scale = Math.max(1f, distance(ev) / startDistance);
            zoomImage.setScaleX(scale);
            zoomImage.setScaleY(scale);
            zoomImage.setTranslationX((ev.getX(0) + ev.getX(1)) / 2 - startMidX);
            zoomImage.setTranslationY((ev.getY(0) + ev.getY(1)) / 2 - startMidY);
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            endZoom();
        }
        return true;
    }

    /**
     * The top-most visible marked view under the point (window coordinates), or null.
     */
    private View findZoomableView(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (x < location[0] || y < location[1] || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight())
            return null;
        if (view.getTag(R.id.screens_zoomable) != null)
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findZoomableView(group.getChildAt(i), x, y);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private void startZoom(View view, MotionEvent ev) {
        // The views under the fingers get a cancel first, so a pager or list stops its own gesture.
        // It is sent before the zoom state is set, because the decor view passes it through the
        // activity back to this helper.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        activity.getWindow().getDecorView().dispatchTouchEvent(cancel);
        cancel.recycle();

        int[] location = new int[2];
        view.getLocationInWindow(location);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        zoomImage = new ImageView(activity);
        zoomImage.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = location[0];
        params.topMargin = location[1];
        ((ViewGroup) activity.getWindow().getDecorView()).addView(zoomImage, params);

        startDistance = Math.max(1f, distance(ev));
        startMidX = (ev.getX(0) + ev.getX(1)) / 2;
        startMidY = (ev.getY(0) + ev.getY(1)) / 2;
        // Scaling is about the point between the fingers.
        zoomImage.setPivotX(startMidX - location[0]);
        zoomImage.setPivotY(startMidY - location[1]);

        zoomableView = view;
        view.setVisibility(View.INVISIBLE);
        for (OnZoomListener listener : new ArrayList<>(zoomListeners))
            listener.onImageZoomStarted(view);
    }

    private void endZoom() {
        View view = zoomableView;
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(zoomImage);
        view.setVisibility(View.VISIBLE);
        zoomImage = null;
        zoomableView = null;
        for (OnZoomListener listener : new ArrayList<>(zoomListeners))
            listener.onImageZoomEnded(view);
    }

    private static float distance(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }
}
