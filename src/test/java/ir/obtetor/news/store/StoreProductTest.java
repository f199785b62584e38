package ir.obtetor.news.store;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ir.obtetor.news.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A product's details, its specifications screen, the quantity held to the stock, a
 * chosen add-on (a joapp_ attribute with prices) and the product in the bag.
 */
public class StoreProductTest extends StoreTestBase {

    @Test
    public void productDetailsAddOnQuantityIntoBag() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreOneProductActivity.class);
        StoreOneProductActivity product = start(StoreOneProductActivity.class, intent.putExtra("ProductID", 301));
        waitForText(product, "Nova X1 phone");
        String screen = texts(product);
        assertTrue(screen, screen.contains("6.5 inch screen, 128 GB, two-day battery.\n"));
        assertTrue(screen, screen.contains("12,500,000 IRR\n12,000,000 IRR  |  Pay\n"));
        assertTrue(screen, screen.contains("(12 ratings)\n"));
        assertTrue(screen, screen.contains("Warranty\n18 months\n"));

        // The specifications: size and weight, then the attributes but not the add-on.
        product.view_details(null);
        String specs = texts(next(product, StoreAttributeActivity.class));
        assertTrue(specs, specs.contains("Weight : 0.19 kg\nLength : 15cm\nWidth : 7cm\nHeight : 0.8cm\n"));
        assertTrue(specs, specs.contains("Color\nBlack\nWhite\nBrand\nNova\n"));
        assertTrue(specs, !specs.contains("Memory"));

        // Five are in stock: more taps stay at five.
        View plus = product.findViewById(R.id.store_count_product_plus);
        for (int i = 0; i < 6; i++) product.count_product(plus);
        assertEquals("5", ((TextView) product.findViewById(R.id.store_count_product_txt)).getText().toString());

        product.pay(null);
        waitDialog("256 GB\n1,500,000 IRR");
        tap("OK");
        assertEquals("Please choose an option for each attribute.", toast());
        assertEquals(0, ShoppingBag.getCount(product));
        tap("256 GB");
        // The row built again, as on scrolling back to it, shows the choice.
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listview);
        ArrayList<View> found = new ArrayList<>();
        rows.getAdapter().getView(0, null, rows).findViewsWithText(found, "256 GB", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(((RadioButton) found.get(0)).isChecked());
        tap("OK");
        next(product, StoreShoppingBagActivity.class);
        List<ShoppingBag.ShoppType> bag = ShoppingBag.getBag(product);
        assertEquals(1, bag.size());
        assertEquals(5, bag.get(0).Count);
        assertEquals("256 GB", bag.get(0).variations_selected.get("Memory").first);
        assertEquals((12000000 + 1500000) * 5, ShoppingBag.getPriceTotal(product));
        assertTrue(product.isFinishing());
    }
}
