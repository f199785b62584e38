/*
 * Fills a RecyclerView with a mixed list: an optional list of sliders at position 0, followed by
 * posts. Each entry's view type is a layout resource id, so the same value picks the layout to
 * inflate and the holder to bind. A slider entry becomes either an auto-scrolling pager of
 * ImageFragments or a horizontal list of image chips, depending on is_slider_circle. A post row
 * shows its title, date, excerpt, author, comment marker and a Glide thumbnail. A click opens a
 * product, an intent or the post page, and a long click leads to the comments.
 */
package ir.obtetor.news.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bejo.jsonapi.JsonAPI;
import bejo.jsonapi.Post;
import bejo.jsonapi.Slider;
import bejo.woo.Res.ProductModels.Image;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.tmall.ultraviewpager.UltraViewPager;

import ir.obtetor.news.CommentActivity;
import ir.obtetor.news.Config;
import ir.obtetor.news.JA_Config;
import ir.obtetor.news.OnePageActivity;
import ir.obtetor.news.R;
import ir.obtetor.news.store.ImageFragment;
import ir.obtetor.news.store.StoreOneProductActivity;
import ir.obtetor.news.store.adapters.StoreCategoryAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecyAdapterPost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final TypedValue mTypedValue = new TypedValue();
    /**
     * Holds mixed Objects: the constructor puts at most one List<Slider> first and Post items
     * after it, while addAll may append entries of any type.
     */
    private List<Object> mValues;
    /**
     * These three fields are layout resource ids that also serve as view types, which lets
     * onCreateViewHolder inflate viewType directly.
     */
    int POST_LAYOUTS = R.layout.one_news_large;
    int SLIDER_LAYOUTS = R.layout.one_slider_news;
    int SLIDER_CIRCLE_LAYOUTS = R.layout.store_one_slider;
    boolean is_slider_circle = false;
    private Context context;
    /**
     * Square pixel size passed to Glide's override; 0 selects the large thumbnail and skips
     * resizing.
     */
    private int thumb_size = 200;


    /**
     * The slider list is stored only when it is non-empty, so position 0 is a slider only if one
     * was given. items must be non-null, since ArrayList.addAll throws on null.
     */
    public RecyAdapterPost(Context context, String layout, List<Post> items, List<Slider> sliders, boolean is_slider_circle) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.is_slider_circle = is_slider_circle;
        mValues = new ArrayList<>();
        if (sliders != null && sliders.size() > 0) {
            mValues.add(sliders);
        }
        mValues.addAll(items);
        // The layout name is passed to Config.getStringResourceByName, with
        // R.layout.one_news_large as the default argument.
        POST_LAYOUTS = Config.getStringResourceByName(
                context,
                "layout",
                layout,
                R.layout.one_news_large);
        // The integer resource name is built from the layout name: layout "one_news_large" asks
        // for "thumb_size_one_news_large".
        int id = Config.getStringResourceByName(
                context,
                "integer",
                "thumb_size_" + layout,
                R.integer.thumb_size_one_news_large);
        thumb_size = context.getResources().getInteger(id > 0 ? id : 200);
        this.context = context;
    }

    public Object getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Any List entry is treated as a slider, and the flag chooses between the circle pager and
        // the chip list.
        if (mValues.get(position) instanceof List)
            return is_slider_circle ? SLIDER_CIRCLE_LAYOUTS : SLIDER_LAYOUTS;
        else
            return POST_LAYOUTS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The circle slider reuses StoreCategoryAdapter's holder. Every other type, including
        // SLIDER_LAYOUTS, inflates the layout id carried by viewType and is wrapped in a
        // PostHolder.
        if (viewType == SLIDER_CIRCLE_LAYOUTS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_one_slider, parent, false);
            return new StoreCategoryAdapter.HHolderSlider(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType, parent, false);
            return new PostHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Object app = getValueAt(position);
        int type = getItemViewType(position);
        if (type == SLIDER_CIRCLE_LAYOUTS) {
            final List<Slider> mSliders = (List<Slider>) app;
            // Pads the list in place by repeating the first slide until it has at least four
            // entries, so two slides [a, b] become [a, b, a, a]. The padded list stays in mValues,
            // so later binds of the same entry find it already long enough.
            while (mSliders.size() <= 3)
                mSliders.add(mSliders.get(0));
            final StoreCategoryAdapter.HHolderSlider appHolderSlider = (StoreCategoryAdapter.HHolderSlider) holder;

            appHolderSlider.imagePager.setAlwaysDrawnWithCacheEnabled(true);
            // Requires context to be a FragmentActivity; a new pager adapter and new fragments are
            // built on every bind.
            ImagePagerAdapter mAdapter = new ImagePagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
            //add slider
            int i = 0;
            // Each slide becomes an ImageFragment given its running index. A click handler is set
            // only when the slide's intent string is non-empty.
            for (final Slider slide : mSliders) {
                Image img = new Image();
                img.src = slide.url;
                ImageFragment frag = new ImageFragment();
                frag.setImageFragment(img.src, i);
                i++;
                if (slide.intent.length() > 0) {
                    frag.setOnClickEvent(new SelectDialogEvent<Integer>(){
                        @Override
                        public void onSelect(Integer index, Dialog dialog) {
                            Config.OpenIntent(slide.intent, RecyAdapterPost.this.context, null,  true);
                        }
                    });
                }
                mAdapter.addFragment(frag, img);
            }

            appHolderSlider.imagePager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            appHolderSlider.imagePager.setAdapter(mAdapter);

            // The indicator must be created before getIndicator() is configured, and build() runs
            // after its colours, margin and gravity are set. The radius is 2dp converted to
            // pixels.
            appHolderSlider.imagePager.initIndicator();
            appHolderSlider.imagePager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(context.getResources().getColor(R.color.color_btns))
                    .setNormalColor(context.getResources().getColor(R.color.color_btns_txt))
                    .setMargin(0, 0, 0, 7)
                    .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));

            appHolderSlider.imagePager.getIndicator().setGravity(Gravity.CENTER | Gravity.BOTTOM);
            appHolderSlider.imagePager.getIndicator().build();
            // Loops endlessly and auto-scrolls every 5000 ms.
            appHolderSlider.imagePager.setInfiniteLoop(true);
            appHolderSlider.imagePager.setAutoScroll(5000);
            // Starts the pager at an index equal to the adapter's count.
            appHolderSlider.imagePager.setCurrentItem(appHolderSlider.imagePager.getAdapter().getCount());
        } else if (type == SLIDER_LAYOUTS) {
            final List<Slider> mSliders = (List<Slider>) app;
            final PostHolder appHolder = (PostHolder) holder;
            // reverseLayout is true, so the chips are laid out starting from the end of the
            // horizontal list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
            // The root view of the SLIDER_LAYOUTS layout must be a RecyclerView for this cast to
            // work.
            RecyclerView slider = (RecyclerView) appHolder.mView;
            ImageChipsAdapter adapter = new ImageChipsAdapter(context, mSliders);
            slider.setLayoutManager(layoutManager);
            slider.setAdapter(adapter);
        } else if (type == POST_LAYOUTS) {
            final Post post = (Post) app;
            final PostHolder appHolder = (PostHolder) holder;
            appHolder.title.setText(Config.htmlString(post.title));

            // Keeps only the text before the first space, so "12 34" shows as "12"; a value with
            // no space is shown unchanged.
            String datee = post.date;
            if (datee.contains(" ")) {
                String[] datees = datee.split(" ");
                datee = datees[0];
            }
            appHolder.date.setText(datee);
            // Clears the recycled holder's old image first, so it does not linger if no URL is
            // found or the load throws.
            appHolder.icon.setImageDrawable(null);
            // Shortens the excerpt with a limit of 150 and a "..." suffix.
            appHolder.short_txt.setText(Config.getShortString(post.excerpt, 150, "..."));
            appHolder.author.setText(JA_Config.getAuthorName(post.author));
            appHolder.post_has_comment.setVisibility(post.comment_count > 0 ? View.VISIBLE : View.GONE);

            try {
                // A thumb_size of 0 selects the large thumbnail, any other value the small one. An
                // empty URL hides the icon, and any exception is swallowed, leaving the icon
                // cleared.
                String imageURL = Config.trim(thumb_size == 0 ? JA_Config.getThumbLarg(post) : JA_Config.getThumbSmall(post));
                if (!"".equals(imageURL)) {
                    DrawableTypeRequest<String> glide = Glide.with(context).load(imageURL);
                    // asBitmap gives a new request object, which is the one loaded into the view.
                    BitmapTypeRequest<String> glide1 = glide.asBitmap();
                    // Each setting is applied to glide1 before into(): ARGB_8888 decoding, a
                    // placeholder, and with the default 200 an override to a 200×200 box.
                    // fitCenter keeps the aspect ratio inside that box.
                    glide1.format(DecodeFormat.PREFER_ARGB_8888);
                    glide1.placeholder(R.drawable.alt_256);
                    if (thumb_size > 0) {
                        glide1.override(thumb_size, thumb_size);// resize image
                    }
                    glide1.fitCenter()
                            .dontAnimate();
                    glide1.into(appHolder.icon);
                    appHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    appHolder.icon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

            appHolder.mView.setLongClickable(true);
            appHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing is checked in order. "product" opens StoreOneProductActivity only
                    // when JsonAPI.UsingWoocommerce is set, otherwise a toast is shown.
                    // "joapp_intent" passes post.url to Config.OpenIntent. Any other type opens
                    // OnePageActivity with the id and modified value. Both animated starts cast
                    // context to Activity and pass the row's icon.
                    if (post.type.equals("product")) { //goto one product
                        if (JsonAPI.UsingWoocommerce) {
                            Intent intent = new Intent(context, StoreOneProductActivity.class);
                            intent.putExtra(StoreOneProductActivity.IntentKeys.ProductID, post.id);
                            Config.startActivityAnimation((Activity) context, intent, appHolder.icon);
                        } else {
                            Config.showToastDefault(context, context.getString(R.string.empty_data));
                        }
                        return;
                    }
                    if (post.type.equals("joapp_intent")) {
                        Config.OpenIntent(post.url, context, null, true);
                        return;
                    }
                    Intent intent = new Intent(context, OnePageActivity.class);
                    intent.putExtra(OnePageActivity.IntentKeys.ID, post.id);
                    intent.putExtra(OnePageActivity.IntentKeys.MODIFIED, post.modified);
                    Config.startActivityAnimation((Activity) context, intent, appHolder.icon);
                }
            });

            appHolder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With comments, CommentActivity opens in view mode. Without comments, a
                    // snackbar offers a write action that also sets WRITE_OPEN.
                    if (post.comment_count > 0) {
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra(CommentActivity.IntentKeys.ID, post.id);
                        intent.putExtra(CommentActivity.IntentKeys.IS_OPEN, true);
                        context.startActivity(intent);
                    } else {
                        View.OnClickListener onclik_comment = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, CommentActivity.class);
                                intent.putExtra(CommentActivity.IntentKeys.ID, post.id);
                                intent.putExtra(CommentActivity.IntentKeys.IS_OPEN, true);
                                intent.putExtra(CommentActivity.IntentKeys.WRITE_OPEN, true);
                                context.startActivity(intent);
                            }
                        };
                        Config.showSnackbarDefault(
                                context, v,
                                context.getString(R.string.comment_empty),
                                context.getString(R.string.write_comment),
                                Snackbar.LENGTH_LONG,
                                onclik_comment,
                                null, 0);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Appends the entries and redraws the whole list. Any List among them is shown as a slider
     * wherever it lands.
     */
    public void addAll(Collection<? extends Object> collection) {
        mValues.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder. For a slider layout, fields whose ids that layout
     * lacks stay null and only mView is used.
     */
    class PostHolder extends RecyclerView.ViewHolder {
        public ImageView icon = null;
        public ImageView post_has_comment = null;
        public TextView title = null;
        public TextView short_txt = null;
        public TextView date = null;
        public TextView author = null;
        public View mView = null;

        public PostHolder(View view) {
            super(view);
            mView = view;
            icon = (ImageView) view.findViewById(R.id.avatar);
            post_has_comment = (ImageView) view.findViewById(R.id.post_has_comment);
            date = (TextView) view.findViewById(R.id.text_date);
            title = (TextView) view.findViewById(R.id.text1);
            short_txt = (TextView) view.findViewById(R.id.text_short_txt);
            author = (TextView) view.findViewById(R.id.text_author);
        }

        @Override
        public String toString() {
            return title.getText().toString();
        }
    }
}
