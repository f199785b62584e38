package ir.obtetor.news.store;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import ir.obtetor.news.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shipping form of a logged-in customer with the site's states and cities, the
 * shipping methods and their cost, the order placed at the site, its payment page, and its status
 * read back on the bag screen.
 */
public class CheckoutTest extends StoreTestBase {

    @Test
    public void customerOrderPlacedPaymentPageStatusUnpaid() throws Exception {
        installChrome();
        login();
        buy(301, 1);
        tap("256 GB");
        tap("OK");
        final StoreShippingActivity shipping = form(4);
        String form = texts(shipping);
        assertTrue(form, form.contains("Demo\nCustomer\nتهران\nتهران\nNo. 12, Azadi Street\n1234567890\ndemo@example.com\n09120000000\n"));
        Spinner state = shipping.findViewById(R.id.shipping_state), city = shipping.findViewById(R.id.shipping_city);
        state.setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("کاشان", city.getItemAtPosition(1));
        state.setSelection(0);
        shadowOf(getMainLooper()).idle();
        city.setSelection(1);

        shipping.pay(state);
        // Courier: 40,000 and 10,000 more for this city.
        waitDialog("Courier\n50,000 IRR\nPick up at the shop\n0 IRR\nFree courier for orders over 5,000,000\n0 IRR\n");
        tap("Courier");
        waitDialog("Pay online");
        tap("Pay online");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shipping.isFinishing();
            }
        });
        // Paid in the app, even with a browser at hand, so that the password stays out of URLs.
        Intent pay = started(shipping, StorePayActivity.class);
        assertEquals("Payment", start(StorePayActivity.class, pay).getSupportActionBar().getTitle());
        String page = page(pay.getStringExtra("url"), pay.getStringExtra("DATA_POST"));
        assertTrue(page, page.contains("<h1>Order #1003</h1>"));
        assertTrue(page, page.contains("Nova X1 phone × 2</td><td>24000000"));
        assertTrue(page, page.contains("256 GB(× 2 pcs)</td><td>3000000"));
        assertTrue(page, page.contains("Courier</td><td>50000"));
        assertTrue(page, page.contains("Total</td><td>27050000 IRR"));
        assertTrue(page, page.contains("Status: pending, paid: no."));

        // Back on the bag: the order is unpaid, so the bag stays.
        StoreShoppingBagActivity bag = start(StoreShoppingBagActivity.class, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShoppingBag.LastOrderId.isEmpty();
            }
        });
        assertEquals("Awaiting payment", toast());
        assertEquals(1, ShoppingBag.getCount(bag));
    }

    /**
     * A guest: the form is checked, a free method below its minimum is refused, paying on delivery
     * places an order in processing, the browser opens its page, and the bag is emptied.
     */
    @Test
    public void guestMinimumRefusedPaysOnDeliveryInBrowser() throws Exception {
        installChrome();
        buy(303, 0);
        final StoreShippingActivity shipping = form(0);
        shipping.pay(null);
        assertEquals("First name is missing or not valid.", toast());
        String[] fields = {"Neda", "Rahimi", "No. 5, Valiasr Street", "1234567891", "neda@example.com", "09121111111"};
        int[] ids = {R.id.shipping_first_name, R.id.shipping_last_name, R.id.shipping_address_1, R.id.shipping_postcode,
                R.id.shipping_email, R.id.shipping_phone};
        for (int i = 0; i < ids.length; i++) ((EditText) shipping.findViewById(ids[i])).setText(fields[i]);
        shipping.pay(null);
        waitDialog("Courier\n40,000 IRR\n");
        tap("Free courier for orders over 5,000,000");
        assertEquals("This shipping method needs an order of at least 5,000,000 IRR.", toast());
        tap("Pick up at the shop");
        waitDialog("Pay on delivery");
        tap("Pay on delivery");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shipping.isFinishing();
            }
        });
        Intent browser = shadowOf(shipping).getNextStartedActivity();
        assertEquals("com.android.chrome", browser.getPackage());
        String page = page(browser.getDataString().replace("\n", ""), null);
        assertTrue(page, page.contains("Leather phone case × 1</td><td>450000"));
        assertTrue(page, page.contains("Status: processing, paid: no.</p><p>The order is paid on delivery."));
        // The guest's address is kept for the next time.
        assertTrue(texts(form(0)).contains("Neda\nRahimi\n"));

        start(StoreShoppingBagActivity.class, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShoppingBag.getCount(shipping) == 0;
            }
        });
        assertEquals("Processing", toast());
    }

    static void installChrome() {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
    }

    /** The shipping screen of the customer (0: a guest) once the site's form has come. */
    static StoreShippingActivity form(int customer) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreShippingActivity.class);
        final StoreShippingActivity shipping = start(StoreShippingActivity.class, intent.putExtra("CusttomerID", customer));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shipping.findViewById(R.id.shipping_state) != null;
            }
        });
        shadowOf(getMainLooper()).idle();
        return shipping;
    }

    /** The payment page: the URL opened, with the form data POSTed to it when given. */
    static String page(String url, String post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(post.getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int n; (n = in.read()) >= 0; ) b.write(n);
        }
        return b.toString("UTF-8");
    }
}
