/*
 * A RecyclerView adapter over a list of comments that the caller owns. Each bind fills four views
 * of an HHolder from one Comment. The name comes from JA_Config.getCommentName, the date string is
 * shown as given, the HTML content goes through Config.htmlString, and the avatar loads through
 * Glide from the comment's author. Rows set no click listener. addAll appends to the shared list
 * and redraws all rows with notifyDataSetChanged.
 */
package ir.obtetor.news.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bejo.jsonapi.Author;
import bejo.jsonapi.Comment;

import com.bumptech.glide.Glide;

import ir.obtetor.news.Config;
import ir.obtetor.news.JA_Config;
import ir.obtetor.news.R;

import java.util.Collection;
import java.util.List;

/**
 * Shows a post's comments: the writer's avatar and name, the date and the text.
 */
public class RecyAdapterComment extends RecyclerView.Adapter<RecyAdapterComment.HHolder> {
    private final TypedValue mTypedValue = new TypedValue();
    private List<Comment> mValues;
    /**
     * Default layout; the constructor replaces it with its layout argument.
     */
    int LayOut = R.layout.one_comment;
    private Context context;

    /**
     * list is the RecyclerView that shows the comments; binding does not need it.
     */
    public RecyAdapterComment(Context context, int layout, List<Comment> items, RecyclerView list) {
        // Resolves the theme's selectableItemBackground attribute into mTypedValue.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.context = context;
        // Held by reference, so addAll also changes the caller's list.
        mValues = items;
        LayOut = layout;
    }

    public Comment getValueAt(int position) {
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
        final Comment comment = getValueAt(position);
        // A guest's comment has no author; its plain name is shown and the default avatar.
        appHolder.name.setText(JA_Config.getCommentName(comment));
        // The date is shown exactly as the comment holds it; this adapter does no formatting.
        appHolder.date.setText(comment.date);
        // The content is passed through Config.htmlString rather than set as the raw string.
        appHolder.content.setText(Config.htmlString(comment.content));
        // The avatar is requested at 100 by 100 pixels, smaller than the 150 the author list uses;
        // Glide replaces any earlier request on this recycled ImageView.
        Glide.with(context).load(Author.getAvatarURL(comment.author, false))
                .override(100, 100).placeholder(R.drawable.drawer_header_profile)
                .dontAnimate().fitCenter().into(appHolder.avatar);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * List.addAll throws on a null collection; an empty one still triggers a full redraw.
     */
    public void addAll(Collection<? extends Comment> collection) {
        mValues.addAll(collection);
        notifyDataSetChanged();
    }

    class HHolder extends RecyclerView.ViewHolder {
        public ImageView avatar = null;
        public TextView name = null;
        public TextView date = null;
        public TextView content = null;
        public View mView = null;

        public HHolder(View view) {
            super(view);
            mView = view;
            avatar = (ImageView) view.findViewById(R.id.one_comment_avatar);
            name = (TextView) view.findViewById(R.id.one_comment_name);
            date = (TextView) view.findViewById(R.id.one_comment_date);
            content = (TextView) view.findViewById(R.id.one_comment_content);
        }

        @Override
        public String toString() {
            // Returns the comment text as currently shown, the result of the last bind.
            return content.getText().toString();
        }
    }
}
