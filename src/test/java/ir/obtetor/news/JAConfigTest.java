package ir.obtetor.news;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bejo.jsonapi.Author;
import bejo.jsonapi.Comment;
import bejo.jsonapi.Post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * JA_Config's choice of a post's small and large picture and the names it shows for authors and
 * comments.
 */
@RunWith(RobolectricTestRunner.class)
public class JAConfigTest {
    private static final Gson GSON = new Gson();

    private static Post post(String json) {
        return GSON.fromJson(json.replace('\'', '"'), Post.class);
    }

    @Test
    public void thumbnailChoice() {
        String sizes = "thumbnail_images:{thumbnail:{url:''},medium:{url:'http://s/m.png'},large:{url:'http://s/l.png'},full:{url:'http://s/f.png'}}";
        // Small: the post's own thumbnail first, then the smallest size, then attachments.
        assertEquals("http://s/t.png", JA_Config.getThumbSmall(post("{thumbnail:'http://s/t.png'," + sizes + "}")));
        assertEquals("http://s/m.png", JA_Config.getThumbSmall(post("{thumbnail:'t.png'," + sizes + "}")));
        assertEquals("http://s/a-l.png", JA_Config.getThumbSmall(post(
                "{attachments:[{images:{thumbnail:{url:''},large:{url:'http://s/a-l.png'},full:{url:'http://s/a-f.png'}}}]}")));
        // Large: the largest size first, the post's own thumbnail last.
        assertEquals("http://s/l.png", JA_Config.getThumbLarg(post("{thumbnail:'http://s/t.png'," + sizes + "}")));
        assertEquals("http://s/a-f.png", JA_Config.getThumbLarg(post(
                "{thumbnail:'http://s/t.png',attachments:[{images:{full:{url:'http://s/a-f.png'}}}]}")));
        assertEquals("http://s/t.png", JA_Config.getThumbLarg(post("{thumbnail:'http://s/t.png'}")));
        assertEquals("", JA_Config.getThumbSmall(post("{thumbnail:''}")));
        assertEquals("", JA_Config.getThumbLarg(null));
    }

    @Test
    public void resizeToTheSameSizeKeepsTheBitmap() {
        Bitmap image = Bitmap.createBitmap(new int[]{Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888);
        assertFalse(JA_Config.getResizedBitmap(image, 2, 2).isRecycled());
    }

    @Test
    public void authorAndCommentNames() {
        Author a = GSON.fromJson("{name:'Ali',first_name:'Al',last_name:'',nickname:'alireza'}", Author.class);
        // First and last name when they reach four letters, else the longer of nickname and name.
        assertEquals("alireza", JA_Config.getAuthorName(a));
        a.nickname = "al";
        assertEquals("Ali", JA_Config.getAuthorName(a));
        a.last_name = "Rezaei";
        assertEquals("Al Rezaei", JA_Config.getAuthorName(a));
        // A comment shows its writer's name, or the guest's own name.
        Comment c = GSON.fromJson("{name:'Neda'}", Comment.class);
        assertEquals("Neda", JA_Config.getCommentName(c));
        c.author = a;
        assertEquals("Al Rezaei", JA_Config.getCommentName(c));
        c.author = GSON.fromJson("{name:'',first_name:'',last_name:'',nickname:''}", Author.class);
        assertEquals("Neda", JA_Config.getCommentName(c));
    }
}
