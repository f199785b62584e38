/*
 * Checks the shopping bag twice: once through the screens a shopper uses, and once by calling
 * ShoppingBag's static sums with hand-built products. The screen test fills the bag through
 * product pages, reads the badge and the rows, removes a row after its dialog, and follows the
 * guest and logged-in ways to the shipping screen, checking the customer id each way passes. The
 * sums test works out each expected total from the prices it gives.
 */
package ir.obtetor.news.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import bejo.woo.Res.ProductModels.Product;

import ir.obtetor.news.LoginActivity;
import ir.obtetor.news.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bag's count on the store home, its rows with their quantities, a removal and the
 * total; paying as a guest, or after logging in, goes on to the shipping screen.
 */
public class BagTest extends StoreTestBase {

    @Test
    public void bagCountRemovalTotalThenPay() throws Exception {
        // Product 302 goes in with no extra taps and 303 with one, so the rows below read 1 pcs
        // and 2 pcs.
        buy(302, 0);
        buy(303, 1);
        StoreActivity store = start(StoreActivity.class, null);
        waitForText(store, "New products");
        // The badge counts entries, not pieces: two entries holding 1 + 2 pieces read "2".
        assertEquals("2", ((TextView) store.findViewById(R.id.store_bag_count)).getText().toString());
        store.store(null);
        StoreShoppingBagActivity bag = next(store, StoreShoppingBagActivity.class);
        String rows = texts(bag);
        assertTrue(rows, rows.contains("Orbit S phone\n9,800,000 IRR (1 pcs)\nLeather phone case\n450,000 IRR (2 pcs)\n"));
        // 9,800,000 + 2 × 450,000 = 10,700,000.
        assertTrue(rows, rows.contains("Total: 10,700,000 IRR\n"));

        ((RecyclerView) bag.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.store_bag_delete).performClick();
        // The delete asks before removing, and OK confirms it.
        waitDialog("Remove Orbit S phone from your bag?");
        tap("OK");
        rows = texts(bag);
        // The two cases remain: 2 × 450,000 = 900,000.
        assertTrue(rows, !rows.contains("Orbit S phone") && rows.contains("Total: 900,000 IRR\n"));
        assertEquals(1, ShoppingBag.getCount(bag));

        bag.pay(null);
        waitDialog("You are not logged in. Log in first, or buy as a guest?");
        tap("Buy as a guest");
        // A guest goes on with customer id 0; the default of -1 makes a missing extra fail the
        // check.
        assertEquals(0, started(bag, StoreShippingActivity.class).getIntExtra("CusttomerID", -1));
        bag.pay(null);
        tap("Log in");
        Intent login = shadowOf(bag).getNextStartedActivityForResult().intent;
        login();
        // The login screen's result is handed back by hand as a successful login, and the bag then
        // goes on with the demo customer's id 4.
        shadowOf(bag).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("LOGIN", LoginActivity.RESULT_LOGIN_OK));
        assertEquals(4, started(bag, StoreShippingActivity.class).getIntExtra("CusttomerID", -1));
    }

    /**
     * ShoppingBag's sums: each entry is its price and its add-ons times its quantity (0 counts as
     * one, an unreadable price leaves the entry out); counts of a product add up over its entries;
     * out-of-stock products stay out; removal past the end changes nothing.
     */
    @Test
    public void bagSums() {
        Context c = RuntimeEnvironment.getApplication();
        Map<String, Pair<String, Integer>> addOns = new HashMap<>();
        addOns.put("Memory", new Pair<>("256 GB", 200));
        addOns.put("Color", new Pair<>("Red", 50));
        // Entry one: (1000 + 200 + 50) × 2 = 2500.
        ShoppingBag.newShoping(product(1, "1000", true), 2, addOns, null, c);
        // A quantity of 0 counts as one piece, so 300.
        ShoppingBag.newShoping(product(2, "300", true), 0, null, null, c);
        // The empty price keeps this entry out of the total, yet it still counts as an entry;
        // product 4, out of stock, is left out, giving four entries and a total of 2500 + 300 +
        // 3000 = 5800.
        ShoppingBag.newShoping(product(3, "", true), 4, null, null, c);
        ShoppingBag.newShoping(product(1, "1000", true), 3, null, null, c);
        ShoppingBag.newShoping(product(4, "900", false), 1, null, null, c);
        assertEquals(4, ShoppingBag.getCount(c));
        assertEquals((1000 + 200 + 50) * 2 + 300 + 1000 * 3, ShoppingBag.getPriceTotal(c));
        // Product 1's two entries add up: 2 + 3 = 5.
        assertEquals(5, ShoppingBag.getProductCountInBag(c, product(1, "1000", true)));
        ShoppingBag.Remove(9, null, c);
        assertEquals(4, ShoppingBag.getCount(c));
        // Removing index 0 drops the entry with add-ons, leaving 300 + 3000 = 3300.
        ShoppingBag.Remove(0, null, c);
        assertEquals(300 + 1000 * 3, ShoppingBag.getPriceTotal(c));
        ShoppingBag.LastOrderId = "1003";
        ShoppingBag.Clear(null, c);
        assertEquals(0, ShoppingBag.getCount(c));
        assertEquals("", ShoppingBag.LastOrderId);
    }

    /**
     * Only id, title, price and stock are set, which is all the sums above read.
     */
    private static Product product(int id, String price, boolean inStock) {
        Product p = new Product();
        p.id = id;
        p.title = "Product " + id;
        p.price = price;
        p.in_stock = inStock;
        return p;
    }
}
