/*
 * Builds the store home screen as one vertical list: an optional slider row, an optional event-tag
 * row, then one row per category. The constructor flattens these into mValues in that order.
 * getItemViewType tells the rows apart by the kind of entry, and onCreateViewHolder and
 * onBindViewHolder switch on that type to inflate and fill the matching holder. A category row
 * shows a horizontal strip of products through setCategoryProducts, which shares the CASH table
 * across binds. The slider row casts context to FragmentActivity, so the adapter needs an activity
 * of that kind.
 */
package ir.obtetor.news.store.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bejo.jsonapi.Category;
import bejo.jsonapi.EventTag;
import bejo.jsonapi.Slider;
import bejo.woo.Res.ProductModels.Image;
import bejo.woo.Res.ProductModels.Product;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.tmall.ultraviewpager.UltraViewPager;

import ir.obtetor.news.Config;
import ir.obtetor.news.Extensions;
import ir.obtetor.news.R;
import ir.obtetor.news.adapters.ImageChipsAdapter;
import ir.obtetor.news.adapters.ImagePagerAdapter;
import ir.obtetor.news.adapters.SelectDialogEvent;
import ir.obtetor.news.adapters.TagsAdapter;
import ir.obtetor.news.store.ImageFragment;
import ir.obtetor.news.store.StoreProductsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

public class StoreCategoryAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * 0 or 1 as the tags layout.
     */
    private static final int ITEM_TYPE_CATEGORY = 0;
    private static final int ITEM_TYPE_SLIDER = 1;
    private static final int ITEM_TYPE_TAGS = 2;
    /**
     * Filled once in the constructor with the theme's selectableItemBackground attribute.
     */
    private final TypedValue mTypedValue = new TypedValue();
    /**
     * Mixed row list: each entry is a List<Slider>, a List<EventTag>, or a Category, and
     * getItemViewType decides which by checking the entry.
     */
    private List<Object> mValues;
    /**
     * Keyed by category slug. It keeps the first product list seen for each slug, so a later
     * rebind that has no products can still show them, or hide the row if that list was empty.
     */
    private Hashtable<String, List<Product>> CASH = new Hashtable<String, List<Product>>();
    /**
     * Used for Glide loads, starting activities, reading colours, and as a FragmentActivity for
     * the slider's fragment manager.
     */
    private Context context;

    /**
     * Null or empty slider and tag lists are skipped, so any list row holds at least one element,
     * which getItemViewType relies on. items must not be null, because ArrayList.addAll throws on
     * a null collection.
     */
    public StoreCategoryAdapter(Context context, List<Category> items, List<Slider> sliders, List<EventTag> eventtags) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.context = context;
        mValues = new ArrayList<>();
        if (sliders != null && sliders.size() > 0)
            mValues.add(sliders);
        if (eventtags != null && eventtags.size() > 0)
            mValues.add(eventtags);
        mValues.addAll(items);
    }

    /**
     * Returns the raw entry, so callers must cast by view type.
     */
    public Object getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_one_category, parent, false);

            return new HHolder(view);
        } else if (viewType == ITEM_TYPE_SLIDER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_one_slider, parent, false);

            return new HHolderSlider(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_recycle_view, parent, false);
            return new HHolderTags(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder H, final int position) {
        int TV_type = getItemViewType(position);
        // Slider row: one image fragment per slide is placed in a new pager adapter on every bind.
        if (TV_type == ITEM_TYPE_SLIDER) { //slider
            final List<Slider> sliders = (List<Slider>) getValueAt(position);
            // Pads short lists by repeating the first slide until there are more than three
            // entries: 1 slide becomes 4, 3 slides become 4, and 4 or more stay as they are. This
            // changes the list held in mValues, so the padding stays there for later binds.
            while (sliders.size() <= 3)
                sliders.add(sliders.get(0));
            final HHolderSlider holder = (HHolderSlider) H;
            holder.imagePager.setAlwaysDrawnWithCacheEnabled(true);
            ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
            int index = 0;
            for (final Slider slide : sliders) {
                Image image = new Image();
                image.src = slide.url;
                ImageFragment imageFragment = new ImageFragment();
                // index gives each fragment its position in the pager, counting from 0.
                imageFragment.setImageFragment(image.src, index++);
                // Only slides with a non-empty intent string get a click handler, which opens that
                // intent through Config.OpenIntent.
                if (slide.intent.length() > 0) {
                    imageFragment.setOnClickEvent(new SelectDialogEvent<Integer>() {
                        @Override
                        public void onSelect(Integer item, Dialog dialog) {
                            Config.OpenIntent(slide.intent, context, null, true);
                        }
                    });
                }
                pagerAdapter.addFragment(imageFragment, image);
            }
            holder.imagePager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            holder.imagePager.setAdapter(pagerAdapter);
            holder.imagePager.initIndicator();
            holder.imagePager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(context.getResources().getColor(R.color.color_btns))
                    .setNormalColor(context.getResources().getColor(R.color.color_btns_txt))
                    .setMargin(0, 0, 0, 7)
                    .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                            , 2, context.getResources().getDisplayMetrics()));
            holder.imagePager.getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            holder.imagePager.getIndicator().build();
            // Infinite looping is turned on before setCurrentItem. The starting item is the
            // adapter's count, and the pager auto-scrolls every 5000 ms.
            holder.imagePager.setInfiniteLoop(true);
            holder.imagePager.setAutoScroll(5000);
            holder.imagePager.setCurrentItem(holder.imagePager.getAdapter().getCount());
        } else if (TV_type == ITEM_TYPE_TAGS) {
            HHolderTags holder = (HHolderTags) H;
            // The third argument true reverses the layout, so the horizontal tag strip starts at
            // the end edge. The category rows use the same setting.
            LinearLayoutManager mLayoutManager =
                    new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
            List<EventTag> eventTags = (List<EventTag>) getValueAt(position);
            TagsAdapter mAdapter = new TagsAdapter(context, eventTags);
            holder.scroll.setLayoutManager(mLayoutManager);
            holder.scroll.setAdapter(mAdapter);
        } else {
            final Category category = (Category) getValueAt(position);
            HHolder holder = (HHolder) H;
            // Looks up the parent among all rows, so the parent must be present in mValues for its
            // title to appear.
            Category parent = category.getParent(mValues);
            // The chip strip shows only when the category has sliders. Otherwise it is GONE, so a
            // recycled holder does not show old chips.
            boolean is_slider = (category.sliders != null && category.sliders.size() > 0);
            holder.sliders.setVisibility(is_slider ? View.VISIBLE : View.GONE);
            if (is_slider) {
                LinearLayoutManager mLayoutManager =
                        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                ImageChipsAdapter mAdapter = new ImageChipsAdapter(context, category.sliders);
                holder.sliders.setLayoutManager(mLayoutManager);
                holder.sliders.setAdapter(mAdapter);
            }
            // A recycled holder hides the countdown of its earlier category.
            if (category.timedown > 0) {
                holder.counter_time.setVisibility(View.VISIBLE);
                Config.startTimeDown(holder.counter_time, category.timedown);
            } else
                holder.counter_time.setVisibility(View.GONE);
            // With the parent label setting on and a parent found, the name shows as "Parent •
            // Child". Otherwise it shows only the category title.
            if (Extensions.ShowLBLStoreParentCategore())
                holder.name.setText((parent != null ? parent.title + " • " : "") + category.title);
            else
                holder.name.setText(category.title);
            // Only http or https images load. Anything else hides the icon. A null image throws.
            if (category.image.startsWith("http")) {
                holder.icon.setVisibility(View.VISIBLE);
                Glide.with(context).load(category.image).asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888).override(150, 150)
                        .fitCenter().into(holder.icon);
            } else
                holder.icon.setVisibility(View.GONE);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, true);
            holder.products.setLayoutManager(mLayoutManager);
            // Done after the layout manager is set, because the strip gets its adapter inside
            // setCategoryProducts.
            setCategoryProducts(holder.products, holder, position);
            holder.other.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(context, StoreProductsActivity.class);
                    String catname = category.slug;
                    // A category with id -999 sends an empty slug instead of its own. The title is
                    // still sent as the display name.
                    if (category.id == -999)
                        catname = "";
                    intent.putExtra(StoreProductsActivity.IntentKeys.CATEGORE, catname);
                    intent.putExtra(StoreProductsActivity.IntentKeys.CATEGORENAME, category.title);
                    context.startActivity(intent);
                }
            });

        }

    }
    @Override
    public int getItemViewType(int position) {
        // An ArrayList whose first element is a Slider is the slider row. Any other ArrayList is
        // the tags row, and every other entry is a category. A slider or tag list that is not an
        // ArrayList would be treated as a category.
        if (mValues.get(position) instanceof ArrayList<?>) {
            if (((ArrayList<?>) mValues.get(position)).get(0) instanceof Slider)
                return ITEM_TYPE_SLIDER;
            return ITEM_TYPE_TAGS;
        }
        return ITEM_TYPE_CATEGORY;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Adds categories after the rows already present and redraws the whole list.
     */
    public void addAll(Collection<? extends Category> arrayList) {
        mValues.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are ignored. A negative position still reaches List.remove.
     */
    public void remove(int position) {
        if (position < mValues.size()) {
            mValues.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Fills the horizontal product strip from the category's own products, or falls back to the
     * cached list for its slug. A row whose known product list is empty gets hidden.
     */
    private void setCategoryProducts(RecyclerView products, HHolder holder, int position) {
        final Category category = (Category) getValueAt(position);
        // Resets visibility first, because a recycled holder may have been hidden for an empty
        // category.
        holder.mView.setVisibility(View.VISIBLE);
        if (category.products != null) {
            // The small product layout is picked by resource name. StoreProductAdapter falls back
            // to the large layout if that name does not resolve.
            StoreProductAdapter mAdapter = new StoreProductAdapter(context, "store_one_product_small", category.products);
            products.setAdapter(mAdapter);
            holder.products.setVisibility(View.VISIBLE);
            // An empty product list hides the whole row, not just the strip.
            if (category.products.size() == 0)
                holder.mView.setVisibility(View.GONE);
            // Only the first list seen for a slug is cached, and later lists never replace it.
            // Example: slug "x" first bound with 5 products caches those 5. A later bind where
            // products is null then shows the same 5.
            if (!CASH.containsKey(category.slug))
                CASH.put(category.slug, category.products);
        } else {
            String CATEGORE = category.slug;
            // INVISIBLE keeps the strip's space. If the slug is not cached, the strip stays
            // invisible and keeps whatever adapter a recycled holder last had.
            holder.products.setVisibility(View.INVISIBLE);
            if (CASH.containsKey(CATEGORE)) {
                if (CASH.get(CATEGORE).size() == 0) {
                    // Hidden as above: the list may not change while it binds this row.
                    holder.mView.setVisibility(View.GONE);
                    return;
                }
                StoreProductAdapter mAdapter = new StoreProductAdapter(context, "store_one_product_small",
                        CASH.get(CATEGORE));
                products.setAdapter(mAdapter);
                holder.products.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the auto-scrolling image pager for the slider row.
     */
    public static class HHolderSlider extends RecyclerView.ViewHolder {
        public UltraViewPager imagePager;

        public HHolderSlider(View root) {
            super(root);
            imagePager = (UltraViewPager) root.findViewById(R.id.store_image_slider);
            ViewGroup.LayoutParams imagePagerLayoutParams = imagePager.getLayoutParams();
            Pair<Integer, Integer> screen = Config.getScreenSize(root.getContext());
            // The pager is sized from the smaller screen side at a 2:1 ratio. Example: a 1080×1920
            // screen gives a 1080 wide by 540 high pager, in either orientation.
            int x_min = (screen.first > screen.second ? screen.second : screen.first);
            imagePagerLayoutParams.width = x_min;
            imagePagerLayoutParams.height = x_min / 2;
            // The row fills the list's width, and its height wraps the pager.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            root.setLayoutParams(params);
            imagePager.setClickable(true);
        }

        @Override
        public String toString() {
            return "Slider";
        }
    }

    /**
     * Holds the views of one category row. mView is the row root, which is hidden when the
     * category has no products.
     */
    class HHolder extends RecyclerView.ViewHolder {
        public ImageView icon = null;
        public View other = null;
        public TextView name = null;
        public RecyclerView products = null;
        public RecyclerView sliders = null;
        public LinearLayout counter_time = null;
        public View mView;

        public HHolder(View view) {
            super(view);
            mView = view;
            icon = (ImageView) view.findViewById(R.id.store_category_icon);
            // other is the "continue" view, and its click opens the full product list for the
            // category.
            other = view.findViewById(R.id.store_category_countinu);
            name = (TextView) view.findViewById(R.id.store_category_name);
            products = (RecyclerView) view.findViewById(R.id.store_category_products);
            sliders = (RecyclerView) view.findViewById(R.id.store_category_sliders);
            // counter_time is the countdown container, shown only when the category's timedown is
            // above zero.
            counter_time = (LinearLayout) view.findViewById(R.id.counter_time);
        }

        @Override
        public String toString() {
            return name.getText().toString();
        }
    }

    /**
     * Holds the horizontal RecyclerView that lists event tags.
     */
    class HHolderTags extends RecyclerView.ViewHolder {
        public RecyclerView scroll;

        public HHolderTags(View root) {
            super(root);
            scroll = (RecyclerView) root.findViewById(R.id.horizontal_recycle_view);
        }

        @Override
        public String toString() {
            return "Tags:";
        }
    }
}
