/*
 * Fills a RecyclerView with product cards. The card layout is chosen by resource name when the
 * adapter is built and is used for every item. Each bind sets the title, an optional short
 * description, the price, a struck-through regular price, the featured badge, the stock state and
 * the image. A tap opens StoreOneProductActivity with the product id. The adapter keeps the
 * caller's list itself, so addAll adds to that same list.
 */
package ir.obtetor.news.store.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bejo.woo.Res.ProductModels.Product;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import ir.obtetor.news.Config;
import ir.obtetor.news.R;
import ir.obtetor.news.store.StoreOneProductActivity;

import java.util.Collection;
import java.util.List;

public class StoreProductAdapter extends RecyclerView.Adapter<StoreProductAdapter.HHolder> {
    private final TypedValue mTypedValue = new TypedValue();
    private List<Product> mValues;
    /**
     * Layout inflated for every card. It also chooses the image size and placeholder at bind time.
     */
    int LayOut = R.layout.store_one_product_large;
    private Context context;
    public StoreProductAdapter(Context context, String Res, List<Product> items) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.context = context;
        mValues = items;
        // Looks up a layout named Res and falls back to the large card if the name does not
        // resolve.
        LayOut = Config.getStringResourceByName(context, "layout", Res, R.layout.store_one_product_large);
    }

    public Product getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public HHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayOut, parent, false);
        return new HHolder(view);
    }

    @Override
    public void onBindViewHolder(final HHolder holder, int position) {
        final Product product = getValueAt(position);
        holder.name.setText(product.title);
        // Not every card layout has a description view. When present, it shows the short
        // description cut to 300 characters with "..." added.
        if (holder.description != null)
            holder.description.setText(Config.getShortString(product.short_description, 300, "..."));
        // An empty price string shows as blank instead of being formatted.
        holder.price.setText(("".equals(product.price) ? "" : Config.feeFormat(context, product.price)));
        // The old price shows only when a regular price exists and differs from the current price.
        // Example: price "80" with regular "100" shows 100 struck through next to 80. Equal values
        // hide it.
        if (product.regular_price != null && !product.regular_price.equals("") && product.price != null && !product.price.equals(product.regular_price)) {
            holder.price_old.setVisibility(View.VISIBLE);
            holder.price_old.setText(Config.feeFormat(null, product.regular_price));
        } else
            holder.price_old.setVisibility(View.GONE);
        holder.featured.setVisibility(product.featured ? View.VISIBLE : View.GONE);
        // Comes after the price is set, so for an item out of stock the price text becomes the
        // not-in-stock label and the old price is hidden again.
        if (!product.in_stock) {
            holder.price.setText(R.string.not_in_stock);
            holder.price.setTextColor(context.getResources().getColor(R.color.card_title));
            holder.price_old.setVisibility(View.GONE);
        } else
            holder.price.setTextColor(context.getResources().getColor(R.color.card_details));
        // The large layout loads 350 px images with a 256 placeholder. Any other layout loads 200
        // px images with a 144 placeholder.
        if (LayOut == R.layout.store_one_product_large) {
            Glide.with(context).load(product.getImageURL()).asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888).placeholder(R.drawable.alt_256)
                    .dontAnimate().fitCenter().override(350, 350).into(holder.icon);
        } else {
            Glide.with(context).load(product.getImageURL()).asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888).placeholder(R.drawable.alt_144)
                    .dontAnimate().fitCenter().override(200, 200).into(holder.icon);
        }

        // Only the product id is passed, so the detail screen works from that id alone.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, StoreOneProductActivity.class);
                intent.putExtra(StoreOneProductActivity.IntentKeys.ProductID, product.id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Appends to the shared list and redraws every card.
     */
    public void addAll(Collection<? extends Product> arrayList) {
        mValues.addAll(arrayList);
        notifyDataSetChanged();
    }

    class HHolder extends RecyclerView.ViewHolder {
        public ImageView icon = null;
        public TextView price = null;
        public TextView price_old;
        public TextView name = null;
        public TextView description = null;
        public View mView;
        public View featured;

        public HHolder(View view) {
            super(view);
            mView = view;
            icon = (ImageView) view.findViewById(R.id.store_product_icon);
            price = (TextView) view.findViewById(R.id.store_product_price);
            price_old = (TextView) view.findViewById(R.id.store_product_price_old);
            name = (TextView) view.findViewById(R.id.store_product_name);
            description = (TextView) view.findViewById(R.id.store_product_description);
            // The strike-through is set once when the holder is created and stays for every bind.
            // Each card layout used needs a store_product_price_old view, or this line throws.
            price_old.setPaintFlags(price_old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            featured = view.findViewById(R.id.store_product_featured);
        }

        @Override
        public String toString() {
            return name.getText().toString();
        }
    }
}
