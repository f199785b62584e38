/*
 * A RecyclerView adapter over a list of authors that the caller owns. Each bind writes the name
 * from JA_Config.getAuthorName and loads the avatar through Glide from Author.getAvatarURL. It
 * then sets a click listener that builds an IndexActivity intent with the author's id, the
 * authors_index type and the same name. addAll appends to the shared list and calls
 * notifyDataSetChanged, so every visible row is bound again, not only the new ones.
 */
package ir.obtetor.news.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bejo.jsonapi.Author;

import com.bumptech.glide.Glide;

import ir.obtetor.news.IndexActivity;
import ir.obtetor.news.JA_Config;
import ir.obtetor.news.R;

import java.util.Collection;
import java.util.List;

/**
 * Shows the site's authors with avatar and name; tapping one opens that author's posts in
 * IndexActivity.
 */
public class RecyAdapterAuthor extends RecyclerView.Adapter<RecyAdapterAuthor.HHolder> {
    private final TypedValue mTypedValue = new TypedValue();
    private List<Author> mValues;
    /**
     * Default layout; the constructor replaces it with its layout argument.
     */
    int LayOut = R.layout.one_author;
    private Context context;

    public RecyAdapterAuthor(Context context, int layout, List<Author> items) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.context = context;
        // Held by reference, so addAll also changes the caller's list.
        mValues = items;
        LayOut = layout;
    }

    public Author getValueAt(int position) {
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
        final Author author = getValueAt(position);
        // The name is computed once per bind and captured by the listener, so the title of the
        // opened screen matches the text shown in the row.
        final String name = JA_Config.getAuthorName(author);
        appHolder.name.setText(name);
        // Glide's into cancels the request made earlier for the same ImageView, so a recycled row
        // does not show the previous author's avatar once it loads; the placeholder shows until
        // this avatar loads.
        Glide.with(context).load(Author.getAvatarURL(author, false))
                .override(150, 150).placeholder(R.drawable.drawer_header_profile)
                .dontAnimate().fitCenter().into(appHolder.avatar);

        // Set again on every bind, which replaces the listener of the author the holder showed
        // before.
        appHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IndexActivity reads the author id as text and shows the name as its title.
                Intent intent = new Intent(context, IndexActivity.class);
                // Concatenating with an empty string turns the id into text; for example, 12
                // becomes "12".
                intent.putExtra(IndexActivity.IntentKeys.VALUE, author.id + "");
                intent.putExtra(IndexActivity.IntentKeys.TYPE, IndexActivity.TypeIndexs.authors_index);
                intent.putExtra(IndexActivity.IntentKeys.TITLE, name);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * List.addAll throws on a null collection; an empty one leaves the rows as they are but still
     * redraws them.
     */
    public void addAll(Collection<? extends Author> collection) {
        mValues.addAll(collection);
        notifyDataSetChanged();
    }

    class HHolder extends RecyclerView.ViewHolder {
        public ImageView avatar = null;
        public TextView name = null;
        public View mView = null;

        public HHolder(View view) {
            super(view);
            mView = view;
            avatar = (ImageView) view.findViewById(R.id.one_author_avatar);
            name = (TextView) view.findViewById(R.id.one_author_name);
        }

        @Override
        public String toString() {
            // Returns the name as currently shown, which is the value written by the last bind.
            return name.getText().toString();
        }
    }
}
