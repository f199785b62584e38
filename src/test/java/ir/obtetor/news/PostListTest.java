package ir.obtetor.news;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import bejo.request.ApiProvider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * A category's posts on the home screen, the next page on scrolling to the end, pull to
 * refresh, and the cached list without a network.
 */
public class PostListTest extends AppTestBase {

    @Test
    public void categoryPostsNextPageRefreshAndOffline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApiProvider.getApi(app).PageCount = 3;
        MainActivity main = start(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitForText(main, "Spring rain brings relief to farmers");
        View news = RecyListFragment.listFragments.get(1);
        RecyclerView list = news.findViewById(R.id.recyclerview);
        // The News tab: its slider row and its three newest posts, then page 2 with the oldest.
        waitItems(list, 4);
        assertFalse(texts(main).contains("City opens new metro line"));
        // A new list for a kept view hands it back free of its old parent.
        View kept = RecyListFragment.listFragments.get(-1);
        assertSame(kept, new RecyListFragment().onCreateView(LayoutInflater.from(main), null, null));
        assertNull(kept.getParent());
        list.scrollBy(0, 100000);
        waitForText(main, "City opens new metro line");
        waitItems(list, 5);

        // Pulled down, the list starts again from page 1 as the site has it now.
        HomeTest.find(site, "posts", 108).addProperty("title", "Weather: storms ahead");
        list.scrollToPosition(0);
        pull(news.findViewById(R.id.refresh));
        waitForText(main, "Weather: storms ahead");
        waitItems(list, 4);

        // Without a network a new start shows the lists it saved.
        site.stop();
        goOffline();
        RecyListFragment.listFragments.clear();
        MainActivity offline = start(MainActivity.class, null);
        ((ViewPager) offline.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitForText(offline, "Weather: storms ahead");
    }

    static void waitItems(final RecyclerView list, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * The end of a pull: the layout's refresh listener (its closing animation, which calls it,
     * does not run under Robolectric).
     */
    public static void pull(SwipeRefreshLayout refresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }
}
