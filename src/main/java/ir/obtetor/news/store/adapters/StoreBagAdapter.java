/*
 * Shows each bag entry with its title, price and quantity, image, and any selected variation fees.
 * Tapping a row opens that product's page. The delete button asks for confirmation, then removes
 * the entry by position from this adapter's list and from ShoppingBag. The bag change callback
 * then recomputes the total on the bag screen through its static refreshPrice. The list given to
 * the constructor is the one this adapter changes in place.
 */
package ir.obtetor.news.store.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import ir.obtetor.news.Config;
import ir.obtetor.news.R;
import ir.obtetor.news.store.ShoppingBag;
import ir.obtetor.news.store.ShoppingBag.ShoppType;
import ir.obtetor.news.store.StoreOneProductActivity;
import ir.obtetor.news.store.StoreShoppingBagActivity;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class StoreBagAdapter extends RecyclerView.Adapter<StoreBagAdapter.HHolder> {

    private final TypedValue mTypedValue = new TypedValue();
    private List<ShoppType> mValues;
    private Context context;

    /**
     * Only a default; the constructor always replaces it with its lay argument.
     */
    int LayOut = R.layout.one_news_large;

    public StoreBagAdapter(Context c, int lay, List<ShoppType> items) {
        c.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        context = c;
        mValues = items;
        LayOut = lay;
    }

    public ShoppType getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public StoreBagAdapter.HHolder onCreateViewHolder(ViewGroup parent,
                                                                            int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayOut, parent, false);
        HHolder viewHolder = new HHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HHolder appHolder, final int position) {
        final ShoppType app = getValueAt(position);
        appHolder.name.setText(app.product.title);
        // An empty price string leaves only the quantity part, and a Count of 0 is shown as 1. For
        // price "25000" and Count 0 the text is the formatted 25000 followed by " (1 " plus the
        // unit string and ")".
        String price = "";
        if(!"".equals(app.product.price))
            price= Config.feeFormat(context,app.product.price);
        price += " (" + (app.Count == 0 ? 1 : app.Count) + " " + context.getString(R.string.store_unit) + ")";
        appHolder.price.setText(price);
        // Alpha is set in both branches because a recycled holder may still be dimmed from an
        // out-of-stock item.
        if (!app.product.in_stock)
            appHolder.mView.setAlpha(0.5f);
        else
            appHolder.mView.setAlpha(1.0f);

        // The decode size follows the layout: 350 by 350 for the large product layout, 150 by 150
        // for any other.
        if (LayOut == R.layout.store_one_product_large) {
            Glide.with(context).load(app.product.getImageURL()).asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888).fitCenter()
                    .override(350, 350).into(appHolder.icon);
        } else {
            Glide.with(context).load(app.product.getImageURL()).asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888).fitCenter()
                    .override(150, 150).into(appHolder.icon);
        }
        // Each selected variation becomes one row: its key, a newline, the pair's first value, " :
        // ", and the pair's second value formatted as a fee. Old rows are removed first because
        // the holder may be recycled.
        if (app.variations_selected != null && app.variations_selected.size() > 0) {
            appHolder.fees.setVisibility(View.VISIBLE);
            appHolder.fees.removeAllViews();
            for (String key : app.variations_selected.keySet()) {
                View v = LayoutInflater.from(context).inflate(R.layout.store_one_fees, null);
                TextView t = (TextView) v.findViewById(R.id.store_attrs_title);
                t.setText(key + "\n" + app.variations_selected.get(key).first + " : " + Config.feeFormat(context, app.variations_selected.get(key).second.intValue()));
                appHolder.fees.addView(v);
            }

        } else {
            // GONE hides fee rows left by an earlier bind and frees their space.
            appHolder.fees.setVisibility(View.GONE);

        }
        appHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation text fills the delete_bag pattern with the product title, using
                // Locale.US formatting.
                String q = String.format(Locale.US,context.getString(R.string.delete_bag),app.product.title);
                Config.showConfirm(context.getString(R.string.delete), q, context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position was captured when the row was bound and is used for both
                        // removals. notifyDataSetChanged rebinds every row, so each delete
                        // listener gets its row's new position; for example, after removing
                        // position 1, the item that was at 2 is rebound with 1.
                        mValues.remove(position);
                        ShoppingBag.Remove(position, new ShoppingBag.BagChange(){
                            @Override
                            public void OnBagChanges(List<ShoppType> bag) {
                                StoreShoppingBagActivity.refreshPrice();
                            }
                        }, context);
                        notifyDataSetChanged();
                    }
                });
            }
        });

        appHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoreOneProductActivity.class);
                // The product page is opened by the product's id.
                intent.putExtra(StoreOneProductActivity.IntentKeys.ProductID, app.product.id);
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Appends to the shared list and redraws all rows.
     */
    public void addAll(Collection<? extends ShoppingBag.ShoppType> collection) {
        mValues.addAll(collection);
        notifyDataSetChanged();
    }


    /**
     * Caches each row's views, found once per inflated row, so binding does not search the view
     * tree again.
     */
    class HHolder extends RecyclerView.ViewHolder {
        public ImageView icon = null;
        public TextView price = null;
        public TextView name = null;
        public ImageButton delete = null;
        public View mView;
        public LinearLayout fees;

        public HHolder(View view) {
            super(view);
            mView = view;
            icon = (ImageView) view.findViewById(R.id.store_product_icon);
            price = (TextView) view.findViewById(R.id.store_product_price);
            name = (TextView) view.findViewById(R.id.store_product_name);
            delete = (ImageButton) view.findViewById(R.id.store_bag_delete);
            fees = (LinearLayout) view.findViewById(R.id.store_onebag_fees);
        }

        @Override
        public String toString() {
            return name.getText().toString();
        }
    }
}
