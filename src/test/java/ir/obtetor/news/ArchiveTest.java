/*
 * Drives the archive screens through the shared test base: a list activity is started, its rows
 * are checked as text, and the open helper taps a row by its text. That helper takes the intent
 * Robolectric recorded instead of starting it, and starts the IndexActivity it names. The last
 * test calls TypeIndexs.read directly, with no screen at all.
 */
package ir.obtetor.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The authors, then one author's posts; the date archive, then one month's posts; the
 * pages index. Then how IndexActivity reads its type.
 */
public class ArchiveTest extends AppTestBase {

    @Test
    public void authorsThenOneAuthorsPosts() throws Exception {
        AuthorsActivity authors = start(AuthorsActivity.class, null);
        waitForText(authors, "Authors\nSara Ahmadi\nReza Karimi\nMina Rostami\n");
        // Both indexes are opened from the same authors screen, so the second one is opened while
        // the first index is still alive.
        IndexActivity posts = open(authors, "Reza Karimi");
        waitForText(posts, "Reza Karimi\nOld town music festival this weekend");
        waitForText(posts, "Book fair opens its doors");
        assertEquals(2, ((RecyclerView) posts.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // A second index on top has its own progress view.
        IndexActivity other = open(authors, "Sara Ahmadi");
        // The second index has finished loading once its own progress view is gone; only then does
        // the check below tell anything.
        waitUntil(() -> other.findViewById(R.id.fab).getVisibility() == View.GONE);
        // Progress shown on the first index must not reach the second; if the two shared one
        // progress view, the second's would turn visible too.
        posts.showProgress(true);
        assertEquals(View.VISIBLE, posts.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void datesThenOneMonthsPosts() throws Exception {
        DatesActivity dates = start(DatesActivity.class, null);
        waitForText(dates, "Archives\nJune 2024 (2)\nMay 2024 (2)\nApril 2024 (2)\nMarch 2024 (2)\n");
        // The row is found by its full text, count included.
        IndexActivity posts = open(dates, "May 2024 (2)");
        waitForText(posts, "May 2024 (2)\nHow messaging apps keep your chats private");
        waitForText(posts, "Book fair opens its doors");
        assertEquals(2, ((RecyclerView) posts.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** Without a network or a saved copy, a pull ends at once. */
    @Test
    public void pullWithoutNetworkOrCopyEnds() throws Exception {
        goOffline();
        SwipeRefreshLayout refresh = start(DatesActivity.class, null).findViewById(R.id.refresh);
        // Refreshing is set on first, so that the assertion shows the listener turned it off and
        // not that it was never on.
        refresh.setRefreshing(true);
        PostListTest.pull(refresh);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void pagesIndex() throws Exception {
        // As the drawer's Pages item starts it.
        IndexActivity pages = start(IndexActivity.class, HomeTest.drawer(start(MainActivity.class, null), "Pages"));
        waitForText(pages, "Pages\nAbout us");
        waitForText(pages, "Terms of use");
        waitForText(pages, "Contact us");
        // A post's title must not show among the pages.
        assertFalse(texts(pages).contains("Weather"));
    }

    @Test
    public void typeIsReadFromOrdinalNameOrConstant() {
        // A number is taken as the ordinal, so "2" gives the third constant.
        assertSame(IndexActivity.TypeIndexs.dates_index, IndexActivity.TypeIndexs.read("2"));
        assertSame(IndexActivity.TypeIndexs.category_index, IndexActivity.TypeIndexs.read("category_index"));
        assertSame(IndexActivity.TypeIndexs.authors_index, IndexActivity.TypeIndexs.read(IndexActivity.TypeIndexs.authors_index));
        // Anything else gives the pages index.
        for (Object other : new Object[]{"4", "", "authors", null})
            assertSame(IndexActivity.TypeIndexs.pages_index, IndexActivity.TypeIndexs.read(other));
    }

    /** Taps the row of the activity's list that shows the text; runs the IndexActivity it starts. */
    private static IndexActivity open(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Only rows the list has laid out are searched, so the wanted row must be on screen; every
        // row that matches is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) list.getChildAt(i).performClick();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The recorded intent must name IndexActivity; it is then started as it is, so its extras
        // reach the index.
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        return start(IndexActivity.class, next);
    }
}
