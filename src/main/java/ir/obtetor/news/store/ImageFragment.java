/*
 * Shows one image, loaded by URL with Glide into a zoomable ImageView, with loading shown either
 * by an inline progress bar or by a progress dialog. URL, index, layout, click event and progress
 * mode are set through setters before the view is created, because onCreateView reads them.
 * Cancelling the dialog finishes the host activity, and tapping the image passes the stored index
 * back to the click event.
 */
package ir.obtetor.news.store;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ir.obtetor.news.Config;
import ir.obtetor.news.ImageZoomHelper;
import ir.obtetor.news.R;
import ir.obtetor.news.adapters.SelectDialogEvent;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ImageFragment extends Fragment {

    /**
     * Passed to Glide as the image model. It stays empty until setImageFragment is called.
     */
    public String URL = "";
    private MaterialProgressBar progress;
    private ImageView image_view;
    private ProgressDialog progressDialog;

    private SelectDialogEvent event;
    /**
     * The position this fragment was given; it is handed back unchanged when the image is tapped.
     */
    private int INDEX;

    public void setOnClickEvent(SelectDialogEvent ev) {
        event = ev;
    }

    /**
     * Read only in onCreateView and the Glide listener, so it must be set before the view is
     * created.
     */
    private boolean is_progress_dialog = false;

    public void setProgressDialog(boolean res) {
        is_progress_dialog = res;
    }

    /**
     * Whatever layout is used must contain views with the ids fab and image_view, or the casts and
     * calls below fail.
     */
    private int LayOut = R.layout.image_fragment;

    public void setLayout(int layout) {
        LayOut = layout;
    }

    public void setImageFragment(String URL, int index) {
        this.URL = URL;
        INDEX = index;
    }

    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayOut, container, false);
        progress = (MaterialProgressBar) view.findViewById(R.id.fab);
        if (Build.VERSION.SDK_INT >= 21) {
            view.setNestedScrollingEnabled(true);
        }
        if (is_progress_dialog) {
            progress.setVisibility(View.GONE);
            // In dialog mode the inline bar is hidden at once and this dialog is used instead.
            progressDialog = Config.getProgressDialog(getContext(), R.string.waiting, true, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling the wait closes the whole activity, not just the dialog.
                    getActivity().finish();
                }
            });
        }

        getData();

        return view;
    }


    private void getData() {
        image_view = (ImageView) view.findViewById(R.id.image_view);
        ImageZoomHelper.setViewZoomable(image_view);
        // The value is in pixels and keeps the view from collapsing to zero height before a bitmap
        // arrives.
        image_view.setMinimumHeight(400);
        if (event != null) {
            image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image click reuses the select-dialog callback and passes null as its
                    // dialog.
                    event.onSelect(INDEX, null);
                }
            });
        }
        RequestListener<String, Bitmap> requestListener = new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // On a load failure the inline bar stays visible and the dialog closes.
                if (!is_progress_dialog) progress.setVisibility(View.VISIBLE);
                else progress.setVisibility(View.GONE);
                if (progressDialog != null) progressDialog.dismiss();
                // Returning false leaves Glide to run its normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (!is_progress_dialog) progress.setVisibility(View.GONE);
                else if (progressDialog != null) progressDialog.dismiss();
                // Returning false lets Glide place the bitmap into image_view as usual.
                return false;
            }
        };

        // This placeholder icon stays until Glide replaces it with the loaded bitmap.
        image_view.setImageResource(R.drawable.ic_image);

        // The image is decoded as a full-colour ARGB_8888 bitmap and scaled with fitCenter to fit
        // inside the view.
        Glide.with(getContext()).load(URL).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).fitCenter().listener(requestListener).into(image_view);
    }

}
