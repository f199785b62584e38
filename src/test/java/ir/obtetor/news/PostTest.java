package ir.obtetor.news;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post with its title and content, the About page, and a post opened by a link of the
 * app's scheme.
 */
public class PostTest extends AppTestBase {

    @Test
    public void postAboutPageAndLink() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnePageActivity.class).putExtra("id", 101);
        OnePageActivity post = start(OnePageActivity.class, intent);
        waitForText(post, "City opens new metro line");
        String shown = texts(post);
        assertTrue(shown, shown.contains("Mina Rostami\n2024/03/04\n") && shown.contains("Line length\n24 km, 18 stations"));
        assertTrue(content(post).contains("<p>The new metro line links the north of the city"));
        // Back first leaves a web video's full screen, and the post stays; then it closes.
        WebView web = post.findViewById(R.id.news_webview);
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(post), null);
        post.onBackPressed();
        assertFalse(post.isFinishing());
        assertEquals(View.VISIBLE, post.findViewById(R.id.nonVideoLayout).getVisibility());
        post.onBackPressed();
        assertTrue(post.isFinishing());

        // About, from the drawer: the site's about page, without author, date or comments.
        MainActivity main = start(MainActivity.class, null);
        OnePageActivity about = start(OnePageActivity.class, HomeTest.drawer(main, "About"));
        waitForText(about, "About us");
        assertFalse(texts(about).contains("Comments"));
        assertTrue(content(about).contains("Demo News is a small newsroom"));

        // A link of the app's scheme opens the post it names.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ir.obtetor.news://post?id=105"));
        assertEquals(OnePageActivity.class.getName(),
                main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        waitForText(start(OnePageActivity.class, link), "Book fair opens its doors");
    }

    private static String content(OnePageActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.news_webview)).getLastLoadDataWithBaseURL().data;
    }
}
