/*
 * A RecyclerView adapter over a list of string pairs that the caller owns. Each bind shows the
 * pair's second text. It then sets a listener that starts IndexActivity with the first text as the
 * value, the dates_index type and the second text as the title. addAll appends to the shared list
 * and redraws every row with notifyDataSetChanged.
 */
package ir.obtetor.news.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.obtetor.news.IndexActivity;
import ir.obtetor.news.R;

import java.util.Collection;
import java.util.List;

/**
 * Shows the date archive; each pair is the value that selects a date's posts (first) and its label
 * (second). Tapping a date opens its posts in IndexActivity.
 */
public class RecyAdapterDate extends RecyclerView.Adapter<RecyAdapterDate.HHolder> {
    private final TypedValue mTypedValue = new TypedValue();
    private List<Pair<String, String>> mValues;
    /**
     * Default layout; the constructor replaces it with its layout argument.
     */
    int LayOut = R.layout.one_date;
    private Context context;

    public RecyAdapterDate(Context context, int layout, List<Pair<String, String>> items) {
        // Resolves the theme's selectableItemBackground attribute into mTypedValue.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.context = context;
        // Held by reference, so addAll also changes the caller's list.
        mValues = items;
        LayOut = layout;
    }

    public Pair<String, String> getValueAt(int position) {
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
        // Only second is displayed; first reaches nothing but the intent. For a pair (v, label),
        // the row shows label, and a tap sends v as VALUE and label as TITLE.
        final Pair<String, String> date = getValueAt(position);
        appHolder.title.setText(date.second);
        // Set again on every bind, so a recycled row opens the date it currently shows.
        appHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IndexActivity.class);
                intent.putExtra(IndexActivity.IntentKeys.VALUE, date.first);
                intent.putExtra(IndexActivity.IntentKeys.TYPE, IndexActivity.TypeIndexs.dates_index);
                intent.putExtra(IndexActivity.IntentKeys.TITLE, date.second);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * List.addAll throws on a null collection; an empty one still triggers a full redraw.
     */
    public void addAll(Collection<? extends Pair<String, String>> collection) {
        mValues.addAll(collection);
        notifyDataSetChanged();
    }

    class HHolder extends RecyclerView.ViewHolder {
        public TextView title = null;
        public View mView = null;

        public HHolder(View view) {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.one_date_title);
        }

        @Override
        public String toString() {
            // Returns the label as currently shown, the pair's second text from the last bind.
            return title.getText().toString();
        }
    }
}
