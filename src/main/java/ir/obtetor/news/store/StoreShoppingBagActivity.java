/*
 * Shows the shopping bag as a one-column list with a running total, and sends checkout to the
 * shipping screen either as the logged-in user or as a guest. On resume, if an order id is
 * pending, it asks the server for that order's status. When the status allows it, the bag is
 * emptied and the list rebuilt. The static context and total view let StoreBagAdapter call
 * refreshPrice after a delete. onCreate finishes any earlier instance before taking over those
 * statics, and finish clears the pending order id.
 */
package ir.obtetor.news.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import bejo.core.DeviceInfo;
import bejo.request.ApiProvider;
import bejo.request.JsonCallback;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.JConfig;
import bejo.jsonapi.Res.ResUserOrderShipping;
import bejo.woo.Res.OrderModels.OrderStatusType;
import bejo.woo.WcApi;

import ir.obtetor.news.Config;
import ir.obtetor.news.Extensions;
import ir.obtetor.news.Login;
import ir.obtetor.news.LoginActivity;
import ir.obtetor.news.R;
import ir.obtetor.news.store.adapters.StoreBagAdapter;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StoreShoppingBagActivity extends AppCompatActivity {
    RecyclerView gridView;
    private GridLayoutManager layoutManager;
    ProgressDialog progress = null;

    /**
     * Static so the static refreshPrice can reach it from the adapter; it is set in onCreate and
     * must be set before refreshPrice runs.
     */
    static TextView total_fee_txt;
    static Context context = null;
    private StoreBagAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_bag);
        // An earlier bag screen still held in the static context is closed, so the statics always
        // point at the newest instance.
        if (context != null)
            ((Activity) context).finish();
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        total_fee_txt = (TextView) findViewById(R.id.bag_total_fee);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(R.string.shopping_bag);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDefaultDisplayHomeAsUpEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        gridView = (RecyclerView) findViewById(R.id.recyclerview);


        // A span count of 1 lays the bag out as a single column.
        layoutManager = new GridLayoutManager(this, 1);
        gridView.setLayoutManager(layoutManager);


        doLoad();

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // The statics let go of this screen, unless a newer one already holds them.
        if (context == this) {
            context = null;
            total_fee_txt = null;
        }
        super.onDestroy();
    }


    /**
     * A new adapter is built over the current bag list on every call, so after the bag is cleared
     * both the rows and the total reflect the emptied bag.
     */
    private void doLoad() {
        adapter = new StoreBagAdapter(this, R.layout.store_one_bag, ShoppingBag.getBag(this));
        gridView.setAdapter(adapter);
        refreshPrice();
    }

    @Override
    protected void onResume() {
        // The status check runs only when an order id was recorded, and before super.onResume.
        if (!ShoppingBag.LastOrderId.isEmpty()) {
            checkOrder();
        }
        super.onResume();
    }

    @Override
    public void finish() {
        // Clearing the pending id here stops a later bag screen from checking the same order
        // again.
        ShoppingBag.LastOrderId = "";
        super.finish();
    }

    /**
     * onLoadStart shows the progress dialog, and both onError and onSuccess hide it first. On
     * success the status text is toasted. If the status allows deleting the bag, ShoppingBag.Clear
     * runs and its change callback rebuilds the list through doLoad. Otherwise only the pending id
     * is dropped, so the next resume does not query again.
     */
    void checkOrder() {
        ApiProvider.getApi(this).WO.getStatusOrder(ShoppingBag.LastOrderId, CacheMode.OFF_CACHE, new JsonCallback<OrderStatusType>(this) {
            @Override
            public void onError(String tag, ApiError err) {
                showProgress(false);
                fin(err);
                super.onError(tag, err);
            }

            @Override
            public void onSuccess(OrderStatusType data) {
                showProgress(false);
                Config.showToastDefault(context, OrderStatusType.toStr(context, data));
                if (OrderStatusType.allowDeleteOrderInBag(data)) {
                    ShoppingBag.Clear(new ShoppingBag.BagChange() {
                        @Override
                        public void OnBagChanges(List<ShoppingBag.ShoppType> bag) {
                            doLoad();
                        }
                    }, StoreShoppingBagActivity.this);

                } else {
                    ShoppingBag.LastOrderId = "";

                }
                super.onSuccess(data);
            }


            @Override
            public void onLoadStart() {
                showProgress(true);
                super.onLoadStart();
            }

            // When the session is rejected, the dialog is dismissed directly and the login screen
            // opened.
            @Override
            public void logOut(String msg) {
                super.logOut(msg);
                progress.dismiss();
                Login.showLOGIN(context);
            }
        });
    }

    /**
     * The message depends on connectivity: with no network it asks the user to connect, otherwise
     * it reports a load error. The indefinite snackbar's retry button calls checkOrder again, so
     * retries reuse the same callbacks.
     */
    protected void fin(ApiError err) {
        int id_err = R.string.error_load_data;
        if (!Config.isNetworkConnected(this))
            id_err = R.string.connect_network;
        Config.showSnackbarDefault(this, findViewById(android.R.id.content), getResources().getString(id_err), getResources().getString(R.string.tryy),
                Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkOrder();
                    }
                }, null, 0);
    }

    /**
     * One dialog is created on first use and then reused for every show and hide.
     */
    void showProgress(boolean sh) {
        if (progress == null)
            progress = Config.getProgressDialog(this, R.string.update, false);
        if (sh)
            progress.show();
        else
            progress.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:

                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Static so the adapter can call it after removing an item. The sum comes from ShoppingBag,
     * and the text joins the total label, the formatted sum and the currency string with single
     * spaces; a total of 120000 becomes label, formatted 120000, then the unit.
     */
    public static void refreshPrice() {
        int total = ShoppingBag.getPriceTotal(context);
        total_fee_txt.setText(context.getString(R.string.total_fee_bag) + " " + Config.feeFormat(null, total) + " " + context.getString(R.string.fee));
    }

    /**
     * Checks run in order. An empty bag shows a toast and stops. A visitor who is not logged in,
     * when guests are not allowed, is sent to login or exit. A guest who is allowed is asked to
     * log in or continue as a guest. A logged-in user goes straight to shipping with their author
     * id.
     */
    public void pay(View view) {
        if (ShoppingBag.getCount(this) == 0) {
            Config.showToastDefault(this, getString(R.string.error_empty_bag));
            return;
        }

        boolean is_login = Login.checkLogin(this);

        if (!is_login && !WcApi.AllowGuest) {
            Login.showLOGINorEXIT(this);
            return;
        }

        if (!is_login) {
            List<Pair<String, View.OnClickListener>> btns = new ArrayList<>();
            btns.add(new Pair<>(getResources().getString(R.string.no_guest), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Login.showLOGIN(StoreShoppingBagActivity.this);
                }
            }));
            btns.add(new Pair<>(getResources().getString(R.string.yes_guest), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guest checkout is passed to shipping as customer id 0.
                    startShiping(0);
                }
            }));
            Config.showQuest(R.string.pay, R.string.payment_guest, this, btns);

        } else {
            startShiping(Login.getUSER(this).author.id);
        }


    }

    public void startShiping(int customer) {
        Intent intent = new Intent(this, StoreShippingActivity.class);
        // The extra key is spelled "CusttomerID" and the shipping screen must read the same key.
        intent.putExtra(StoreShippingActivity.IntentKeys.CusttomerID, customer);
        startActivity(intent);
    }

    private void open_web(ResUserOrderShipping data, String customer) {
        Long timestamp = WcApi.getTimeStamp().getTimeStampFormat(3600L);
        // The key is an md5 of the device API secret joined with the timestamp, followed by "&ts="
        // and the timestamp, so this string already carries the ts parameter into data_post.
        String apiKey = JConfig.md5(DeviceInfo.getApiSecret(this) + timestamp) + "&ts=" + timestamp;

        String data_post = "v=1&API_KEY=" + apiKey;
        String url = null;
        Login.USER u;
        if (customer != "0") {
            u = Login.getUSER(this);
        } else {
            u = new Login.USER();
            u.User = "-9898";
            u.Pass = "";
        }

        // The d parameter is Base64 of user, the literal "{WOO}", then password; the non-logged-in
        // branch uses the fixed user "-9898" with an empty password.
        String b64 = Base64.encodeToString((u.User + "{WOO}" + u.Pass).getBytes(), Base64.DEFAULT);
        url = ApiProvider.apiEndpoint + "?joapp=open_pay_woo" + "&cart_token=" + data.cart_token;
        data_post += "&d=" + b64;

        // The in-app payment screen receives the URL and post data separately, while the Chrome
        // path appends the post data to the URL as query parameters; so a user's password only
        // goes to the in-app screen.
        if (Extensions.isPaymentWebView() || !Config.checkChrome(this) || !u.Pass.isEmpty()) {
            Intent intent = new Intent(this, StorePayActivity.class);
            intent.putExtra(StorePayActivity.IntentKeys.URL, url);
            intent.putExtra(StorePayActivity.IntentKeys.DATA_POST, data_post);
            startActivity(intent);
        } else {
            Config.openURLChroum(this, url + '&' + data_post);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the login screen: continue with the payment
        if (requestCode == LoginActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            if (data.hasExtra("LOGIN"))
                if (data.getIntExtra("LOGIN", -1) == LoginActivity.RESULT_LOGIN_OK) {
                    // pay never reads its View argument, so null is passed.
                    pay(null);
                }
        }


    }
}
