/*
 * Static helpers for a news client, shared by several screens. Most of them pick image URLs from a
 * Post: first from its named thumbnail sizes, then from its attachments, then from the plain
 * thumbnail string, each in its own order of preference. Other helpers derive display names for
 * authors and comments and rebuild the navigation menu from categories and custom event tags. The
 * rest resize bitmaps and prepare a folder on external storage, which sets the static CachePath
 * and CreateFolderCach read elsewhere, so CreatePrivatePath has to run before either is read.
 */
package ir.obtetor.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;

import bejo.jsonapi.Attachment;
import bejo.jsonapi.Author;
import bejo.jsonapi.Category;
import bejo.jsonapi.Comment;
import bejo.jsonapi.EventTag;
import bejo.jsonapi.Post;
import bejo.jsonapi.ThumbnailNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JA_Config {

    /**
     * Result of the last CreatePrivatePath call: true once the folder exists or was just created,
     * false after a failed mkdirs or any exception.
     */
    public static boolean CreateFolderCach = false;

    /**
     * Scales each axis on its own, so the aspect ratio is not kept; for example 200x100 to 100x100
     * gives factors 0.5 and 1.0. Filtering is off (false), so pixels are sampled without
     * smoothing.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // createBitmap can hand back the same instance when nothing changes; only a new copy frees
        // the source, so callers must not use bm after this returns unless they got it back.
        if (resizedBitmap != bm)
            bm.recycle();
        return resizedBitmap;
    }
    public static String CachePath;
    public static void CreatePrivatePath(final Context context){
        try{
            // The folder sits at the root of external storage, named after the app's package, and
            // is kept in CachePath even when creation fails.
            CachePath = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName();
            File f = new File(CachePath);
            // Any existing path counts as ready and sets the flag without calling mkdirs; only a
            // missing path is created.
            if (!f.exists() && !f.isDirectory()) {
                if (f.mkdirs())
                    CreateFolderCach = true;
                else
                    CreateFolderCach = false;
            }else {
                CreateFolderCach = true;
            }
        }
        catch (Exception e){
            CreateFolderCach = false;
            e.printStackTrace();
        }
    }
    /**
     * Prefers the smallest usable image. The order is the trimmed plain thumbnail, then the named
     * sizes from thumbnail up to full, then the first attachment that has any size. A URL counts
     * as usable only when it is longer than 6 characters. Returns "" for a null post or when
     * nothing qualifies.
     */
    public static String getThumbSmall(Post p){
        if (p == null)
            return "";
        if (Config.trim(p.thumbnail).length() > 6 )
            return p.thumbnail;
        if (p.thumbnail_images != null){
            if (p.thumbnail_images.thumbnail != null && p.thumbnail_images.thumbnail.url.length() > 6)
                return p.thumbnail_images.thumbnail.url;
            if (p.thumbnail_images.medium != null && p.thumbnail_images.medium.url.length() > 6)
                return p.thumbnail_images.medium.url;
            if (p.thumbnail_images.post_thumbnail != null && p.thumbnail_images.post_thumbnail.url.length() > 6)
                return p.thumbnail_images.post_thumbnail.url;
            if (p.thumbnail_images.large != null && p.thumbnail_images.large.url.length() > 6)
                return p.thumbnail_images.large.url;
            if (p.thumbnail_images.full != null && p.thumbnail_images.full.url.length() > 6)
                return p.thumbnail_images.full.url;
        }
        if (p.attachments != null && p.attachments.size() > 0){
            // Returns from the first attachment with a usable size; attachments with null images
            // are skipped, and later ones are never looked at.
            for (Attachment a : p.attachments){
                if (a.images != null){
                    if (a.images.post_thumbnail != null && a.images.post_thumbnail.url.length() > 6)
                        return a.images.post_thumbnail.url;

                    if (a.images.thumbnail != null && a.images.thumbnail.url.length() > 6)
                        return a.images.thumbnail.url;

                    if (a.images.medium != null && a.images.medium.url.length() > 6)
                        return a.images.medium.url;

                    if (a.images.large != null && a.images.large.url.length() > 6)
                        return a.images.large.url;

                    if (a.images.full != null && a.images.full.url.length() > 6)
                        return a.images.full.url;
                }
            }
        }
        return "";
    }
    /**
     * Attachments are searched from full down to thumbnail, and the plain thumbnail comes last,
     * unless first_orginall asks for it first.
     */
    public static String getThumbSize(Post p, int BestSize, boolean first_orginall, boolean SmallPriority){
        if (p == null)
            return "";

        if (p.thumbnail_images != null) {
            // This early return is reached only when thumbnail_images is present, and it checks
            // the untrimmed length.
            if (first_orginall && p.thumbnail.length() > 6)
                return p.thumbnail;

            if (SmallPriority) {
                List<Pair<ThumbnailNode, Integer>> l = new ArrayList<>();
                ThumbnailNode Larged = null;
                ThumbnailNode Smalled = null;

                if (p.thumbnail_images.full != null && p.thumbnail_images.full.url.length() > 6)
                    l.add(new Pair<>(p.thumbnail_images.full, BestSize - p.thumbnail_images.full.width));
                if (p.thumbnail_images.large != null && p.thumbnail_images.large.url.length() > 6)
                    l.add(new Pair<>(p.thumbnail_images.large, BestSize - p.thumbnail_images.large.width));
                if (p.thumbnail_images.medium != null && p.thumbnail_images.medium.url.length() > 6)
                    l.add(new Pair<>(p.thumbnail_images.medium, BestSize - p.thumbnail_images.medium.width));
                if (p.thumbnail_images.post_thumbnail != null && p.thumbnail_images.post_thumbnail.url.length() > 6)
                    l.add(new Pair<>(p.thumbnail_images.post_thumbnail, BestSize - p.thumbnail_images.post_thumbnail.width));
                if (p.thumbnail_images.thumbnail != null && p.thumbnail_images.thumbnail.url.length() > 6)
                    l.add(new Pair<>(p.thumbnail_images.thumbnail, BestSize - p.thumbnail_images.thumbnail.width));

                for (Pair<ThumbnailNode, Integer> t : l) {
                    if (Larged == null)
                        Larged = t.first;
                    if (Smalled == null)
                        Smalled = t.first;
                }
            }
        }
        // Same largest-first walk as getThumbLarg except that full is tried before large; the
        // first attachment with any usable size wins.
        if (p.attachments != null && p.attachments.size() > 0){
            for (Attachment a : p.attachments){
                if (a.images != null){
                    if (a.images.full != null && a.images.full.url.length() > 6)
                        return a.images.full.url;
                    if (a.images.large != null && a.images.large.url.length() > 6)
                        return a.images.large.url;
                    if (a.images.medium != null && a.images.medium.url.length() > 6)
                        return a.images.medium.url;
                    if (a.images.post_thumbnail != null && a.images.post_thumbnail.url.length() > 6)
                        return a.images.post_thumbnail.url;
                    if (a.images.thumbnail != null && a.images.thumbnail.url.length() > 6)
                        return a.images.thumbnail.url;
                }
            }
        }
        if (Config.trim(p.thumbnail).length() > 6 )
            return p.thumbnail;
        return "";
    }
    /**
     * Collects one URL for the featured image plus one per attachment that has images, each
     * choosing the first usable size from large, full, medium, post_thumbnail, thumbnail. For
     * example, a post whose featured image has large, and two attachments with only medium, gives
     * three URLs. Entries are not deduplicated.
     */
    public static List<String> getAllUrl(Post p){
        List<String> res = new ArrayList<>();
        if (p == null)
            return res;
        if (p.thumbnail_images != null){
            if (p.thumbnail_images.large != null && p.thumbnail_images.large.url.length() > 6)
                res.add(p.thumbnail_images.large.url);
            else
                if (p.thumbnail_images.full != null && p.thumbnail_images.full.url.length() > 6)
                    res.add(p.thumbnail_images.full.url);
                else
                    if (p.thumbnail_images.medium != null && p.thumbnail_images.medium.url.length() > 6)
                        res.add(p.thumbnail_images.medium.url);
                    else
                        if (p.thumbnail_images.post_thumbnail != null && p.thumbnail_images.post_thumbnail.url.length() > 6)
                            res.add(p.thumbnail_images.post_thumbnail.url);
                        else
                            if (p.thumbnail_images.thumbnail != null && p.thumbnail_images.thumbnail.url.length() > 6)
                                res.add(p.thumbnail_images.thumbnail.url);
        }
        if (p.attachments != null && p.attachments.size() > 0){
            for (Attachment a : p.attachments){
                if (a.images != null){
                    if (a.images.large != null && a.images.large.url.length() > 6)
                        res.add(a.images.large.url);
                    else if (a.images.full != null && a.images.full.url.length() > 6)
                        res.add(a.images.full.url);
                    else if (a.images.medium != null && a.images.medium.url.length() > 6)
                        res.add(a.images.medium.url);
                    else if (a.images.post_thumbnail != null && a.images.post_thumbnail.url.length() > 6)
                        res.add(a.images.post_thumbnail.url);
                    else if (a.images.thumbnail != null && a.images.thumbnail.url.length() > 6)
                        res.add(a.images.thumbnail.url);
                }
            }
        }
        // The plain thumbnail is a fallback only, added when neither the featured sizes nor any
        // attachment produced a URL.
        if (res.size() == 0 && Config.trim(p.thumbnail).length() > 6 )
            res.add(p.thumbnail);
        return res;
    }
    /**
     * Mirror of getThumbSmall with the order reversed: large first, then full, medium,
     * post_thumbnail, thumbnail. The plain thumbnail string comes last here instead of first.
     */
    public static String getThumbLarg(Post p){
        if (p == null)
            return "";
        if (p.thumbnail_images != null){
            if (p.thumbnail_images.large != null && p.thumbnail_images.large.url.length() > 6)
                return p.thumbnail_images.large.url;
            if (p.thumbnail_images.full != null && p.thumbnail_images.full.url.length() > 6)
                return p.thumbnail_images.full.url;
            if (p.thumbnail_images.medium != null && p.thumbnail_images.medium.url.length() > 6)
                return p.thumbnail_images.medium.url;
            if (p.thumbnail_images.post_thumbnail != null && p.thumbnail_images.post_thumbnail.url.length() > 6)
                return p.thumbnail_images.post_thumbnail.url;
            if (p.thumbnail_images.thumbnail != null && p.thumbnail_images.thumbnail.url.length() > 6)
                return p.thumbnail_images.thumbnail.url;
        }
        if (p.attachments != null && p.attachments.size() > 0){
            for (Attachment a : p.attachments){
                if (a.images != null){
                    if (a.images.large != null && a.images.large.url.length() > 6)
                        return a.images.large.url;
                    if (a.images.full != null && a.images.full.url.length() > 6)
                        return a.images.full.url;
                    if (a.images.medium != null && a.images.medium.url.length() > 6)
                        return a.images.medium.url;
                    if (a.images.post_thumbnail != null && a.images.post_thumbnail.url.length() > 6)
                        return a.images.post_thumbnail.url;
                    if (a.images.thumbnail != null && a.images.thumbnail.url.length() > 6)
                        return a.images.thumbnail.url;
                }
            }
        }
        if (Config.trim(p.thumbnail).length() > 6 )
            return p.thumbnail;
        return "";
    }
    public static String getAuthorName(Author a){
        if (a==null)
            return "";
        // The full name is used when first and last names together have at least 4 characters. For
        // example, "Al" plus "Li" gives "Al Li", while "Jo" plus "" falls through.
        if ((a.first_name + a.last_name).length() >= 4)
            return a.first_name + " " + a.last_name;
        else
            if (a.nickname.length() > a.name.length())
                return a.nickname;
            else
                return a.name;

    }
    /**
     * A null author yields "" from getAuthorName, which passes control to the name stored on the
     * comment itself.
     */
    public static String getCommentName(Comment c){
        if (c==null)
            return "";

        String name = getAuthorName(c.author);
        if (!name.isEmpty())
            return name;

        return c.name;
    }


    public static void setMenus(final Context context, List<Category> allCategories, Menu m, final int ICON, List<EventTag> customMenus) {
        // Clears the three groups this method fills, so calling it again rebuilds the menu instead
        // of adding duplicates.
        m.removeGroup(100);
        m.removeGroup(2000);
        m.removeGroup(99);

        // Header item for the category section, added disabled so it cannot be picked. It shares
        // group 100 and id 1000 with the optional all-posts entry.
        MenuItem mi = m.add(100, 1000, 0, context.getString(R.string.category));
        mi.setEnabled(false);
        int count = 0;
        if (context instanceof MainActivity && Extensions.ShowAllPosts()) {
            MenuItem sm_ = m.add(100, 1000, count, context.getString(R.string.all_apps));
            sm_.setIcon(ICON);
            sm_.setCheckable(false);
        }
        int flag = 0;
        for (Category cat : allCategories) {
            // count grows for every category, including ones not shown. An item's id minus 1001 is
            // therefore its index in allCategories. For example, the third category gets id 1003
            // even if the first two are hidden.
            count++;
            if (!cat.is_menu)
                continue;
            MenuItem sm = m.add(100, count + 1000, count, cat.title);
            flag++;
            sm.setCheckable(false);
            sm.setIcon(ICON);
        }
        // With no shown categories, the whole group is dropped, taking the header and the
        // all-posts entry with it.
        if (flag == 0)
            m.removeGroup(mi.getGroupId());
        if (customMenus != null && customMenus.size() > 0)   {
            for (final EventTag tag : customMenus) {
                // Every custom entry shares group 2000 and id 2000, so each one is told apart only
                // by its own click listener. Their order continues from the last category
                // position.
                MenuItem custom = m.add(2000, 2000, count, tag.title);
                custom.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning false leaves the click unconsumed, so the menu's normal
                        // selection handling also runs.
                        Config.OpenIntent(tag.event, context, null, true);
                        return false;
                    }
                });
                if (tag.icon != "") {
                    // The drawable is looked up by the tag's icon name, with ic_language used when
                    // no resource by that name is found.
                    int icon = Config.getStringResourceByName(context, "drawable", tag.icon, R.drawable.ic_language);
                    custom.setIcon(icon);
                } else
                    custom.setIcon(R.drawable.ic_language);
                count++;
            }
        }

        // The about item goes last in its own group 99 and gets no listener here.
        MenuItem m_about = m.add(99, 99, count, R.string.about);
        m_about.setIcon(Config.getStringResourceByName(context,"drawable","ic_info",R.drawable.ic_info));
    }

    public static void openAbout(final Context context) {
        Intent body = new Intent(context,  OnePageActivity.class);
        // Passes -1 as the ID extra instead of a real entry id.
        body.putExtra(OnePageActivity.IntentKeys.ID, -1);
        context.startActivity(body);
    }

}
