/*
 * Shows each EventTag as a button labelled with its title. A click hands the tag's event string to
 * Config.OpenIntent. The adapter keeps the caller's list rather than a copy, so addAll appends to
 * that same list before redrawing every row.
 */
package ir.obtetor.news.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import bejo.jsonapi.EventTag;

import ir.obtetor.news.Config;
import ir.obtetor.news.R;

import java.util.Collection;
import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.HHolder> {
    private final TypedValue mTypedValue = new TypedValue();
    private List<EventTag> mValues;
    int LayOut = R.layout.one_tag;
    private Context context;

    public TagsAdapter(Context context, List<EventTag> items) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.context = context;
        // Stores the caller's list itself, so additions made by the caller or through addAll are
        // seen by both.
        mValues = items;
    }

    public EventTag getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public HHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayOut, parent, false);
        return new HHolder(view);
    }

    @Override
    public void onBindViewHolder(final HHolder appHolder, final int position) {
        final EventTag app = getValueAt(position);
        appHolder.btn.setText(app.title);
        // The listener is replaced on every bind, so a recycled button opens the event of the tag
        // now at its position.
        appHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.OpenIntent(app.event, context, null,  true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void addAll(Collection<? extends EventTag> collection) {
        mValues.addAll(collection);
        notifyDataSetChanged();
    }

    class HHolder extends RecyclerView.ViewHolder {
        public Button btn = null;
        public View mView = null;

        public HHolder(View view) {
            super(view);
            mView = view;
            btn = (Button) view.findViewById(R.id.one_tag_button);
        }

        @Override
        public String toString() {
            // Concatenating with "" turns the button's CharSequence text into a String.
            return "" + btn.getText();
        }
    }
}
