/*
 * Binds each Pair item into a recycled row. getView inflates the layout only when the ListView has
 * no row to reuse, keeps that row's two TextViews in a SelectHolder stored as the view's tag, then
 * fills the texts and passes the row to the optional event. Rows that are reused skip inflation
 * and findViewById, so every row this adapter makes must carry a SelectHolder tag.
 */
package ir.obtetor.news.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.obtetor.news.R;

import java.util.List;

/**
 * Rows of Config's select dialogs: the pair's first text as title and its second text below it,
 * hidden when empty. The event's OnView sees every row after it is bound.
 */
public class AdapterSelectDialog extends ArrayAdapter<Pair<String, String>> {
    /**
     * Layout resource inflated for each new row; it is the same id the constructor passes to
     * ArrayAdapter.
     */
    int LayOut;
    /**
     * May be null, in which case rows are bound without the callback.
     */
    private SelectDialogEvent<Integer> event;
    private LayoutInflater inflater;

    public AdapterSelectDialog(Context context, int layout, List<Pair<String, String>> items, SelectDialogEvent<Integer> event) {
        super(context, layout, items);
        LayOut = layout;
        this.event = event;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectHolder holder;
        // A null convertView means there is no row to reuse; any other view came from here
        // earlier, so its tag is the holder created below.
        if (convertView == null) {
            convertView = inflater.inflate(LayOut, parent, false);
            holder = new SelectHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (SelectHolder) convertView.getTag();
        Pair<String, String> item = getItem(position);
        holder.title.setText(item.first);
        holder.sub.setText(item.second);
        // Example: the pair ("Sort", "") sets the subtitle to GONE, so the row takes only the
        // title's height; a null second text does the same.
        holder.sub.setVisibility(item.second == null || item.second.length() == 0 ? View.GONE : View.VISIBLE);
        // The callback runs after both texts and the visibility are set, so changes it makes to
        // the row are not overwritten by this method.
        if (event != null)
            event.OnView(position, parent, convertView, holder);
        return convertView;
    }

    public static class SelectHolder {
        public View mView;
        public TextView title;
        public TextView sub;

        /**
         * Both lookups run once per inflated row; findViewById returns null if the layout lacks
         * either id.
         */
        public SelectHolder(View view) {
            mView = view;
            title = (TextView) view.findViewById(R.id.select_dialog_text);
            sub = (TextView) view.findViewById(R.id.select_dialog_sub);
        }
    }
}
