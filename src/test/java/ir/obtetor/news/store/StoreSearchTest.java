package ir.obtetor.news.store;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import ir.obtetor.news.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The store search from the home screen, a query without results, and the attribute
 * filters: a category, an attribute used in it, one of its values, then the matching products.
 */
public class StoreSearchTest extends StoreTestBase {

    @Test
    public void searchThenFilterByCategoryAttributeAndValue() throws Exception {
        StoreActivity store = start(StoreActivity.class, null);
        waitForText(store, "New products");
        store.search(null);
        StoreSearchActivity search = next(store, StoreSearchActivity.class);
        SearchView query = search.findViewById(R.id.search_xml);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        query.setQuery("e-book", true);
        waitForText(search, "Smartphone photography (e-book)\n150,000 IRR\nAndroid basics (e-book)\n120,000 IRR\n");
        assertEquals(2, list.getAdapter().getItemCount());
        query.setQuery("tablet", true);
        waitForText(search, "تعداد نتایج جستجو : 0");
        assertEquals(0, list.getAdapter().getItemCount());

        search.show_filters(null);
        waitDialog("All categories");
        tap("Books");
        assertFalse(waitDialog("Color").contains("Brand"));
        tap("Color");
        waitDialog("Green");
        tap("Green");
        StoreFiltersActivity filtered = next(search, StoreFiltersActivity.class);
        waitForText(filtered, "Smartphone photography (e-book)\n150,000 IRR\n");
        assertEquals(1, ((RecyclerView) filtered.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());

        // "New products" as the category: the attributes of all products.
        search.show_filters(null);
        waitDialog("All categories");
        tap("New products");
        assertTrue(waitDialog("Color").contains("Brand"));
    }

    /** A query sent while the one before is on its way replaces it. */
    @Test
    public void newQueryReplacesTheOldOne() throws Exception {
        StoreSearchActivity search = start(StoreSearchActivity.class, null);
        SearchView query = search.findViewById(R.id.search_xml);
        query.setQuery("tablet", true);
        query.setQuery("e-book", true);
        waitForText(search, "Android basics (e-book)");
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /**
     * A filtered list as long as a page asks for the next page at its end; an empty next page
     * leaves the list on screen (a short screen, so that three products scroll).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h400dp-xhdpi")
    public void filteredListStaysWhenNextPageIsEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreFiltersActivity.class);
        final StoreFiltersActivity filtered = start(StoreFiltersActivity.class,
                intent.putExtra("SLUG_CAT", "").putExtra("SLUG_ATTR", "pa_color").putExtra("SLUG_TERM", "black"));
        waitForText(filtered, "Leather phone case");
        RecyclerView list = filtered.findViewById(R.id.recyclerview);
        list.scrollBy(0, 100000);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return filtered.Page == 3 || filtered.isFinishing();
            }
        });
        assertFalse(filtered.isFinishing());
        assertEquals(3, list.getAdapter().getItemCount());

        // A second filtered list on top has its own progress view.
        StoreFiltersActivity other = start(StoreFiltersActivity.class, intent);
        waitUntil(() -> other.findViewById(R.id.fab).getVisibility() == View.GONE);
        filtered.showProgress(true);
        assertEquals(View.VISIBLE, filtered.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.fab).getVisibility());
    }
}
