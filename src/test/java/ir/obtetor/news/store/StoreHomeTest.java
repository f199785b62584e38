/*
 * Checks the store home list, its drawer and the paged product list a category opens. The home
 * test reads the first rows and scrolls to the end so later category rows get bound. It then reads
 * the drawer's visible items and follows a category, the slider and "View all" to the intents they
 * start. The reuse test binds one holder to several category rows in turn, as recycling does, to
 * show that no row's state leaks into the next. The paging test scrolls until an empty page stops
 * loading, then pulls to refresh while offline.
 */
package ir.obtetor.news.store;

import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import bejo.jsonapi.Category;

import ir.obtetor.news.PostListTest;
import ir.obtetor.news.R;
import ir.obtetor.news.store.adapters.StoreCategoryAdapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store home shows the slider, the tags and each store category with its newest
 * products; the drawer holds the categories and the site's menus, and they open their screens.
 */
public class StoreHomeTest extends StoreTestBase {

    @Test
    public void categoriesProductsSlidersMenus() throws Exception {
        StoreActivity store = start(StoreActivity.class, null);
        waitForText(store, "New products");
        String top = texts(store);
        // The tags come first, before the new products section and its View all.
        assertTrue(top, top.contains("Phones\nE-books\nNew products\nView all\n"));
        // A product card shows its title, its price in IRR, then a second price without the
        // currency.
        assertTrue(top, top.contains("Nova X1 phone\n12,000,000 IRR\n12,500,000\n"));
        ((RecyclerView) store.findViewById(R.id.recyclerview)).scrollBy(0, 100000);
        // The scroll above runs far past the end so the last category rows get bound; idling lets
        // that layout finish before reading.
        shadowOf(getMainLooper()).idle();
        String end = texts(store);
        assertTrue(end, end.contains("Books\nView all\nSmartphone photography (e-book)\n150,000 IRR\n"));
        // A subcategory's row is titled with its parent, then its own name.
        assertTrue(end, end.contains("Accessories • Cases\nView all\nLeather phone case\n450,000 IRR\n"));

        Menu menu = ((NavigationView) store.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        int books = 0;
        // Visible titles are joined with commas, hidden items are left out, and the position of
        // Books is kept for the click below.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) items.append(menu.getItem(i).getTitle()).append(',');
            if ("Books".contentEquals(menu.getItem(i).getTitle())) books = i;
        }
        assertEquals("Shopping bag,Filter products,My orders,My downloads,Categories,Phones,Accessories,Books,"
                + "About the shop,About,", items.toString());
        // A category of the drawer opens its products.
        menu.performIdentifierAction(menu.getItem(books).getItemId(), 0);
        // Clicking Books started its products screen with the slug and title under CATEGORE and
        // CATEGORENAME.
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals("books", intent.getStringExtra("CATEGORE"));
        assertEquals("Books", intent.getStringExtra("CATEGORENAME"));

        // The slider's first slide opens its product; "View all" of the new products, all products.
        ((RecyclerView) store.findViewById(R.id.recyclerview)).scrollToPosition(0);
        // Back at the top, the slider is the first row again; idling lets it lay out before a
        // slide is picked.
        shadowOf(getMainLooper()).idle();
        onScreen(store.findViewById(R.id.store_image_slider)).performClick();
        // The slide on screen opens product 301 through ProductID.
        assertEquals(301, shadowOf(store).getNextStartedActivity().getIntExtra("ProductID", 0));
        tap(store.findViewById(R.id.recyclerview), "View all");
        // View all of the new products sends an empty category slug, the same one
        // categoryProductsPaged uses for all products.
        assertEquals("", shadowOf(store).getNextStartedActivity().getStringExtra("CATEGORE"));
    }

    /** A category row's holder, used again for another category, shows what that one has. */
    @Test
    public void reusedRowShowsItsOwnCategory() throws Exception {
        StoreActivity store = start(StoreActivity.class, null);
        waitForText(store, "New products");
        RecyclerView list = store.findViewById(R.id.recyclerview);
        StoreCategoryAdapter adapter = (StoreCategoryAdapter) list.getAdapter();
        int accessories = 0, cases = 0, books = 0;
        // Row positions are found by slug; rows that are not categories are skipped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object row = adapter.getValueAt(i);
            if (!(row instanceof Category)) continue;
            if (((Category) row).slug.equals("accessories")) accessories = i;
            if (((Category) row).slug.equals("cases")) cases = i;
            if (((Category) row).slug.equals("books")) books = i;
        }
        // One holder bound to row after row stands in for RecyclerView reusing it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        View countdown = holder.itemView.findViewById(R.id.counter_time);
        adapter.onBindViewHolder(holder, accessories);
        // Accessories shows the countdown; binding cases right after must hide it again, so each
        // bind sets the visibility both ways.
        assertEquals(View.VISIBLE, countdown.getVisibility());
        adapter.onBindViewHolder(holder, cases);
        assertEquals(View.GONE, countdown.getVisibility());
        // A category without products hides its row, and the row shows again for the next one.
        ((Category) adapter.getValueAt(books)).products = new ArrayList<>();
        // With its product list emptied, books hides its row; binding cases to the same holder
        // must show it again.
        adapter.onBindViewHolder(holder, books);
        assertEquals(View.GONE, holder.itemView.getVisibility());
        adapter.onBindViewHolder(holder, cases);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
    }

    /** A store category's products, a page and then the next one on scrolling down. */
    @Test
    public void categoryProductsPaged() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreProductsActivity.class);
        StoreProductsActivity products = start(StoreProductsActivity.class,
                intent.putExtra("CATEGORE", "").putExtra("CATEGORENAME", "New products"));
        assertEquals("New products", products.getSupportActionBar().getTitle());
        final RecyclerView list = products.findViewById(R.id.recyclerview);
        waitForText(products, "Smartphone photography (e-book)\n120 pages of tips for better photos.\n150,000 IRR\n");
        // The first page holds four products; scrolling to the end loads the next, reaching six.
        assertEquals(4, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 6;
            }
        });
        // The page after them is empty and adds nothing.
        list.scrollBy(0, 100000);
        // The following page is empty: the progress view goes away and the count stays at six.
        final View progress = products.findViewById(R.id.fab);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
        assertTrue(texts(products).contains("Android basics (e-book)"));
        assertEquals(6, list.getAdapter().getItemCount());

        // Pulled down without a network: nothing loads, and the spinner of the pull stops.
        goOffline();
        // Offline, a pull finds nothing to load and must still turn the refresh spinner off.
        SwipeRefreshLayout refresh = products.findViewById(R.id.refresh);
        refresh.setRefreshing(true);
        PostListTest.pull(refresh);
        assertFalse(refresh.isRefreshing());
    }

    /** The slide's image shown on the screen. */
    private static View onScreen(View slider) {
        // Slides lie side by side, and the one showing is the image whose visible rectangle starts
        // within the first 10 pixels, so slides off to the side are skipped; finding none fails
        // the test.
        Rect r = new Rect();
        for (View v : slider.getTouchables())
            if (v.getId() == R.id.image_view && v.getGlobalVisibleRect(r) && r.left >= 0 && r.left < 10) return v;
        throw new AssertionError("no slide on screen");
    }
}
