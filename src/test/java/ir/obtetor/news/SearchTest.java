/*
 * Types queries into the search screen's SearchView and submits them. It then reads the results
 * both as text and as the list's item count; the count line is in Persian.
 */
package ir.obtetor.news;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import bejo.request.ApiProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A query's results and their count.
 */
public class SearchTest extends AppTestBase {

    @Test
    public void queryShowsResultsAndCount() throws Exception {
        SearchActivity search = start(SearchActivity.class, null);
        ((SearchView) search.findViewById(R.id.search_xml)).setQuery("rain", true);
        waitForText(search, "Spring rain brings relief to farmers");
        waitForText(search, "City opens new metro line");
        waitForText(search, "تعداد نتایج جستجو : 2");
        assertFalse(texts(search).contains("Weather"));
    }

    /**
     * A query sent while the one before is on its way replaces it, and scrolling loads the next
     * page of the newest query only.
     */
    @Test
    public void newQueryReplacesTheOldOne() throws Exception {
        // With three posts a page, a second page is one scroll away.
        ApiProvider.getApi(RuntimeEnvironment.getApplication()).PageCount = 3;
        SearchActivity search = start(SearchActivity.class, null);
        SearchView query = search.findViewById(R.id.search_xml);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        query.setQuery("e", true);
        waitForText(search, "تعداد نتایج جستجو : 11");
        query.setQuery("rain", true);
        // "rain" and "the" are sent back to back; the count of 8 belongs to the last one.
        query.setQuery("the", true);
        waitForText(search, "تعداد نتایج جستجو : 8");
        assertEquals(3, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        // Six items are the first two pages of "the".
        PostListTest.waitItems(list, 6);
        list.scrollToPosition(5);
        waitForText(search, "Spring rain brings relief to farmers");
        // This title showing would mean a page of an earlier query was added.
        assertFalse(texts(search).contains("Book fair opens its doors"));
    }
}
