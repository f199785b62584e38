/*
 * Keeps the shopping bag as a Gson JSON list of ShoppType entries in the private preferences file
 * "bag" under the key "bag". Each change reads the whole list, edits it, writes it back, then
 * reports the new list to an optional BagChange callback. A null context falls back to
 * StoreActivity.context.
 */
package ir.obtetor.news.store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Pair;

import bejo.woo.Res.ProductModels.Product;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingBag {

    public interface BagChange {
        void OnBagChanges(List<ShoppType> Bag);
    }

    public static String LastOrderId = "";

    /**
     * A missing key reads as "[]". Any parse failure is swallowed and an empty list is returned
     * instead.
     */
    public static List<ShoppType> getBag(Context context) {
        if (context == null) context = StoreActivity.context;
        List<ShoppType> Bag = new ArrayList<>();
        try {
            SharedPreferences share = context.getSharedPreferences("bag", Context.MODE_PRIVATE);
            String json = share.getString("bag", "[]");
            Bag = new Gson().fromJson(json, new TypeToken<List<ShoppType>>() {
            }.getType());
        } catch (Exception ignored) {
        }
        return Bag;
    }

    /**
     * This counts bag entries, not item quantities. The same product added twice with Count 3
     * gives 2.
     */
    public static int getCount(Context context) {
        if (context == null) context = StoreActivity.context;
        return getBag(context).size();
    }

    public static void Clear(BagChange onChange, Context context) {
        if (context == null) context = StoreActivity.context;
        List<ShoppType> Bag = getBag(context);
        Bag.clear();
        LastOrderId = "";
        saveBageToPref(Bag, context);
        // The listener gets a freshly read list, not the cleared one in memory.
        if (onChange != null) onChange.OnBagChanges(getBag(context));
    }

    public static void newShoping(Product product, int Count, Map<String, Pair<String, Integer>> variations_selected, BagChange onChange, Context context) {
        // An out-of-stock product is ignored silently, with no save and no callback.
        if (!product.in_stock) return;
        if (context == null) context = StoreActivity.context;
        ShoppType sh = new ShoppType(product, variations_selected, Count);
        List<ShoppType> Bag = getBag(context);
        // Each call adds a new entry, even for a product already in the bag; entries are never
        // merged.
        Bag.add(sh);
        saveBageToPref(Bag, context);
        if (onChange != null) onChange.OnBagChanges(getBag(context));
    }

    /**
     * Sums unit price plus each variation's extra amount, times quantity, with a Count of 0
     * treated as 1. For example, price "1000", Count 2 and one variation worth 200 give 1000*2 +
     * 200*2 = 2400.
     */
    public static int getPriceTotal(Context context) {
        if (context == null) context = StoreActivity.context;
        int res = 0;
        for (ShoppType sh : getBag(context)) {
            try {
                int quantity;
                if (sh.Count == 0) quantity = 1;
                else quantity = sh.Count;
                // Prices must parse as whole numbers. If parsing fails, the exception is caught
                // and that entry adds nothing.
                res += Integer.parseInt(sh.product.price) * (quantity);
                if (sh.variations_selected != null && sh.variations_selected.size() > 0) {
                    for (String k : sh.variations_selected.keySet()) {
                        res += sh.variations_selected.get(k).second * (quantity);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return res;
    }

    public static void Remove(int Index, BagChange onChange, Context context) {
        if (context == null) context = StoreActivity.context;
        List<ShoppType> Bag = getBag(context);
        // An index at or past the end leaves the list unchanged, but it is still saved and
        // reported.
        if (Bag.size() > Index) Bag.remove(Index);
        saveBageToPref(Bag, context);
        if (onChange != null) onChange.OnBagChanges(Bag);
    }

    public static void startActivity(Context c) {
        if (c == null) {
            c = StoreActivity.context;
        }
        Intent intent = new Intent(c, StoreShoppingBagActivity.class);
        c.startActivity(intent);
    }

    private static void saveBageToPref(List<ShoppType> Bag, Context context) {
        String json = new Gson().toJson(Bag);
        if (context == null) context = StoreActivity.context;
        SharedPreferences share = context.getSharedPreferences("bag", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("bag", json);
        // commit writes synchronously, so a getBag call right after this sees the new list.
        edit.commit();
    }

    public static int getProductCountInBag(Context context, Product product) {
        int count = 0;
        List<ShoppType> bag = getBag(context);
        for (ShoppType oneBag : bag) {
            // Entries are matched on product id alone, so different variations of one product are
            // added together. Here a Count of 0 adds 0, unlike in getPriceTotal.
            if (oneBag.product.id == product.id) {
                count = count + oneBag.Count;
            }
        }
        return count;
    }

    /**
     * One bag entry, stored through Gson. In each variation pair, second is the extra amount per
     * unit that getPriceTotal adds to the price.
     */
    public static class ShoppType {
        public Product product;
        public Map<String, Pair<String, Integer>> variations_selected;
        public int Count = 1;

        public ShoppType(Product product, Map<String, Pair<String, Integer>> variations_selected, int count) {
            this.product = product;
            Count = count;
            this.variations_selected = variations_selected;
        }
    }
}
