/*
 * A RecyclerView adapter over a list of Slider objects held by reference. onCreateViewHolder
 * inflates the fixed chip layout into an HHolder. onBindViewHolder loads the slider's url into the
 * circular image through Glide, then sets or clears the row's click listener depending on whether
 * the slider has an intent. getItemCount and getValueAt read the same list, so a caller that
 * changes it must notify the adapter.
 */
package ir.obtetor.news.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bejo.jsonapi.Slider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.obtetor.news.Config;
import ir.obtetor.news.R;

import java.util.List;

/**
 * Shows sliders as a row of round image chips; tapping a chip opens its slider's intent.
 */
public class ImageChipsAdapter extends RecyclerView.Adapter<ImageChipsAdapter.HHolder> {
    /**
     * The constructor resolves the theme's selectableItemBackground attribute into this value.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private List<Slider> mValues;
    /**
     * Fixed chip layout; unlike the list adapters below, the constructor takes no layout argument.
     */
    int LayOut = R.layout.screens_one_chip;
    private Context context;

    public ImageChipsAdapter(Context context, List<Slider> items) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.context = context;
        mValues = items;
    }

    public Slider getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public HHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayOut, parent, false);
        return new HHolder(view);
    }

    @Override
    public void onBindViewHolder(final HHolder appHolder, int position) {
        // The slider is final so the click listener can capture it.
        final Slider slide = getValueAt(position);
        // CircleImageView draws bitmaps only, so the image is loaded as a bitmap without animation.
        Glide.with(context).load(slide.url).asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888).placeholder(R.drawable.alt_144)
                .dontAnimate().centerCrop().override(200, 200).into(appHolder.image);
        // As with the slider pages, a chip with an empty intent is not clickable.
        if (slide.intent.length() > 0) {
            // A new listener is set on each bind, so a recycled chip opens the slider it now
            // shows.
            appHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Config.OpenIntent(slide.intent, context, null, true);
                }
            });
        } else {
            // On Android, setOnClickListener makes a view clickable even when the listener is
            // null, so setClickable(false) must come after it. Without both calls, a recycled chip
            // that showed a slider with an intent would still react to taps.
            appHolder.mView.setOnClickListener(null);
            appHolder.mView.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    class HHolder extends RecyclerView.ViewHolder {
        public CircleImageView image = null;
        public View mView = null;

        public HHolder(View view) {
            super(view);
            mView = view;
            // The chip layout must contain a CircleImageView with the id screens_chip_image; the
            // cast fails for any other view type.
            image = (CircleImageView) view.findViewById(R.id.screens_chip_image);
        }
    }
}
