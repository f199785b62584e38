package ir.obtetor.news;

import android.support.v7.widget.SearchView;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/**
 * Job 5: a query's results and their count.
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
}
