/*
 * Lists product attributes, with each row showing the attribute's name and then one inflated text
 * view per option appended to the row's linear layout. Because rows are recycled, each bind strips
 * the option views added by the previous bind before adding new ones.
 */
package ir.obtetor.news.store.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bejo.woo.Res.ProductModels.Attribute;

import ir.obtetor.news.R;

import java.util.Collection;
import java.util.List;

public class StoreAttribiuteAdapter extends RecyclerView.Adapter<StoreAttribiuteAdapter.HHolder> {

    private final TypedValue mTypedValue = new TypedValue();
    private List<Attribute> mValues;
    private Context context;

    int LayOut = R.layout.store_one_attribiute;

    public StoreAttribiuteAdapter(Context c, int lay, List<Attribute> items) {
        c.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        context = c;
        mValues = items;
        LayOut = lay;
    }

    public Attribute getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public StoreAttribiuteAdapter.HHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayOut, parent, false);
        HHolder viewHolder = new HHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HHolder appHolder, int position) {
        final Attribute app = getValueAt(position);
        appHolder.name.setText(app.name);
        // The first child of the layout is kept and every later child removed; without this, a
        // recycled row would pile up options from each attribute it showed before.
        if (appHolder.grid.getChildCount() > 1)
            appHolder.grid.removeViews(1, appHolder.grid.getChildCount() - 1);

        // Each option gets its own inflated view, so an attribute with three options adds three
        // children after the kept first one.
        for (String opt : app.options) {
            View v = LayoutInflater.from(context).inflate(R.layout.store_txt_attribiute, null);
            TextView t = (TextView) v.findViewById(R.id.store_attrs_title);
            t.setText(opt);
            appHolder.grid.addView(v);
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Appends to the same list passed to the constructor, then redraws every row.
     */
    public void addAll(Collection<? extends Attribute> collection) {
        mValues.addAll(collection);
        notifyDataSetChanged();
    }


    class HHolder extends RecyclerView.ViewHolder {
        public TextView name = null;
        public View mView;
        public LinearLayout grid;

        public HHolder(View view) {
            super(view);
            mView = view;
            name = (TextView) view.findViewById(R.id.store_attrs_title);
            grid = (LinearLayout) view.findViewById(R.id.store_attrs_lin);

        }

        @Override
        public String toString() {
            return name.getText().toString();
        }
    }
}
