package ir.obtetor.news.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import bejo.woo.WcApi;
import ir.obtetor.news.AppTestBase;
import ir.obtetor.news.Login;
import ir.obtetor.news.LoginActivity;
import ir.obtetor.news.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the store tests: waiting for a text on screen, reading and tapping the latest
 * dialog by its texts, the next screen started, and a login as the site's customer demo.
 */
abstract class StoreTestBase extends AppTestBase {

    /** The store's statics as a new process has them, not as an earlier test's screens left them. */
    @Before
    public void freshStore() {
        StoreShoppingBagActivity.context = null;
        ShoppingBag.LastOrderId = "";
        StoreActivity.AllCategories = null;
        WcApi.AllowGuest = false;
    }

    /** Waits for a dialog showing the text and gives all its texts. */
    static String waitDialog(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogTexts().contains(text);
            }
        });
        return dialogTexts();
    }

    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        StringBuilder b = new StringBuilder();
        collect(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    /** Taps the button or list row of the latest dialog that shows the text. */
    static void tap(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the first clickable text under root that is the text, else the list row that shows it. */
    static void tap(View root, String text) {
        shadowOf(getMainLooper()).idle();
        assertTrue("no " + text, tap(root, text, false) || tap(root, text, true));
        shadowOf(getMainLooper()).idle();
    }

    private static boolean tap(View v, String text, boolean row) {
        if (row && v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getChildCount(); i++)
                if (has(list.getChildAt(i), text)) {
                    list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), 0);
                    return true;
                }
        }
        if (!row && v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isClickable()) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tap(((ViewGroup) v).getChildAt(i), text, row)) return true;
        return false;
    }

    private static boolean has(View v, String text) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString().contains(text);
    }

    /** The intent of the screen the activity started last, after checking its class. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    /** Puts a product in the bag through its page, its quantity raised by the given taps on +. */
    static void buy(int id, int more) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreOneProductActivity.class);
        final StoreOneProductActivity product = start(StoreOneProductActivity.class, intent.putExtra("ProductID", id));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return product.data != null;
            }
        });
        for (int i = 0; i < more; i++) product.count_product(product.findViewById(R.id.store_count_product_plus));
        product.pay(null);
    }

    /** Logs in as the seed's customer demo through the login screen. */
    static void login() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_input_email)).setText("demo");
        ((EditText) login.findViewById(R.id.login_input_password)).setText("demo-pass");
        login.login(null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Login.checkLogin(RuntimeEnvironment.getApplication());
            }
        });
    }
}
