/*
 * Shows a paged grid of store products filtered by the category, attribute and term slugs read
 * from the launching intent. onCreate reads the slugs, sets up the toolbar and grid, then calls
 * doLoad, which requests one page through ApiProvider. The callback either closes the activity on
 * an empty first result or passes the products to refreshGrid, which adds them and advances Page.
 * The fields isBusy, Page, CountPages and adapter together decide whether a further load may
 * start. Scrolling to the end, swipe refresh, the retry snackbar and a successful login result all
 * call doLoad again.
 */
package ir.obtetor.news.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import bejo.request.JsonCallback;
import bejo.request.ApiProvider;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.CacheMode;
import bejo.woo.Res.ProductModels.Product;
import bejo.woo.Res.ProductModels.ResProducts;
import bejo.woo.WcApi;

import ir.obtetor.news.Config;
import ir.obtetor.news.Login;
import ir.obtetor.news.LoginActivity;
import ir.obtetor.news.R;
import ir.obtetor.news.store.adapters.StoreProductAdapter;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StoreFiltersActivity extends AppCompatActivity {

    /**
     * Extra names that onCreate passes to Config.getIntentString to read the three filter slugs.
     */
    public class IntentKeys {
        public static final String SLUG_ATTR = "SLUG_ATTR";
        public static final String SLUG_TERM = "SLUG_TERM";
        protected static final String SLUG_CAT = "SLUG_CAT";
    }

    public enum TypeIndexs {pages_index, authors_index, dates_index}

    /**
     * progress view
     */

    private View progress;

    /**
     * true while a request is loading
     */
    private boolean isBusy;

    /**
     * The 1-based page number of the next request; refreshGrid increments it after each successful
     * page, and onRefresh resets it to 1.
     */
    int Page = 1;
    /**
     * Set to 0 after a page shorter than WcApi.PAGE_SIZE and to 10000 otherwise; doLoad stops once
     * an adapter exists and CountPages <= Page. A full page 1 gives 10000 against Page 2, so
     * loading continues; a short page 2 gives 0 against Page 3, so paging ends.
     */
    private int CountPages;
    private String SLUG_ATTR = "";
    private String SLUG_TERM = "";
    private String SLUG_CAT = "";

    boolean showedError = false;


    /**
     * product grid
     */
    RecyclerView gridView;

    /**
     * Null means no page is shown yet; doLoad, onSuccess and onRefresh treat null as the
     * first-load case.
     */
    private StoreProductAdapter adapter = null;
    SwipeRefreshLayout refresh;

    /**
     * grid layout manager
     */
    private GridLayoutManager layoutManager;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allnews);

        // The slugs must be read before doLoad at the end of onCreate, because the request sends
        // them.
        SLUG_ATTR = Config.getIntentString(StoreFiltersActivity.this, IntentKeys.SLUG_ATTR);
        SLUG_TERM = Config.getIntentString(StoreFiltersActivity.this, IntentKeys.SLUG_TERM);
        SLUG_CAT = Config.getIntentString(StoreFiltersActivity.this, IntentKeys.SLUG_CAT);
        progress = findViewById(R.id.fab);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(R.string.filter_products);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDefaultDisplayHomeAsUpEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        gridView = (RecyclerView) findViewById(R.id.recyclerview);
        // The column count comes from a resource, and the manager is kept in a field so the scroll
        // listener in refreshGrid can query item positions.
        layoutManager = new GridLayoutManager(StoreFiltersActivity.this, getResources().getInteger(R.integer.columns_store_search));
        gridView.setLayoutManager(layoutManager);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(updateByRefresh);
        doLoad();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    private void doLoad() {

        // The checks run in order: offline shows a snackbar, a running request returns, and
        // exhausted paging returns.
        if (!Config.isNetworkConnected(StoreFiltersActivity.this)) {
            Config.showSnackbarDefault(StoreFiltersActivity.this, gridView, getString(R.string.connect_network), 0);
            return;
        }

        if (isBusy) return;

        // Because the adapter is null, the first load passes this check even though CountPages
        // starts at 0.
        if (adapter != null && CountPages <= Page) return;

        // CacheMode.OFF_CACHE is passed for every page.
        ApiProvider.getApi(StoreFiltersActivity.this).WO.getProductsTerms(SLUG_CAT, SLUG_ATTR, SLUG_TERM, Page, CacheMode.OFF_CACHE, new JsonCallback<ResProducts>(StoreFiltersActivity.this) {
            @Override
            public void onLoadStart() {
                showProgress(true);
                isBusy = true;
            }

            @Override
            public void onSuccess(ResProducts data) {
                showProgress(false);
                refresh.setRefreshing(false);

                // A page with fewer items than WcApi.PAGE_SIZE is taken to be the last one.
                if (data.products.size() < WcApi.PAGE_SIZE) CountPages = 0;
                else CountPages = 10000;

                // An empty first page shows the toast and closes the activity; isBusy is left true on
                // this path.
                if (data.products.isEmpty() && adapter == null) { //no products
                    Config.showToastDefault(StoreFiltersActivity.this, getString(R.string.not_found_product));
                    finish();
                    return;
                }

                isBusy = false;

                //append list
                refreshGrid(data.products);
            }

            @Override
            public void onError(String data, ApiError err) {
                refresh.setRefreshing(false);
                isBusy = false;
                showProgress(false);
                if (showedError)
                    showedError = true;

                fin(err);
            }

            // logOut handles a request that needs login: the login or exit prompt is shown and
            // the loading state is reset.
            @Override
            public void logOut(String url) {
                super.logOut(url);
                Login.showLOGINorEXIT(StoreFiltersActivity.this);
                refresh.setRefreshing(false);
                isBusy = false;
                showProgress(false);
            }
        });


    }

    /**
     * The message depends on connectivity at the moment of the error, and the indefinite
     * snackbar's retry action calls doLoad with the current Page.
     */
    protected void fin(ApiError err) {
        int id_err = Config.isNetworkConnected(StoreFiltersActivity.this) ? R.string.error_load_data : R.string.connect_network;

        Config.showSnackbarDefault(StoreFiltersActivity.this, findViewById(android.R.id.content), getResources().getString(id_err),
                getResources().getString(R.string.tryy), Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doLoad();
                    }
                }, null, 0);
    }

    /**
     * Page is incremented before the products are shown, so after page 1 arrives the next request
     * asks for page 2.
     */
    protected void refreshGrid(List<Product> data) { //gridview
        Page++; //next Page

        // The first page creates the adapter; later pages are appended to it.
        if (adapter == null) {//first load data
            adapter = new StoreProductAdapter(StoreFiltersActivity.this, "store_one_product_small_wrap", data);
            gridView.setAdapter(adapter);
        } else {// load more data(addAll)
            adapter.addAll(data);
        }
        // When the user scrolls down and the last item is visible, doLoad is called. For example,
        // 6 visible items starting at position 14 out of 20 total gives 20 >= 20, so a load is
        // requested. doLoad's busy and paging checks stop extra requests.
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward or zero scrolls never trigger loading.
                if (dy <= 0) return;
                try {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        doLoad();
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    private SwipeRefreshLayout.OnRefreshListener updateByRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (isBusy) {/*ignore*/return;}
            // Clearing the adapter makes the next success build a new adapter that replaces the
            // grid contents. It also bypasses the CountPages check in doLoad.
            if (adapter != null) adapter = null;
            Page = 1;
            doLoad();
            // On only while the load runs; none starts offline.
            refresh.setRefreshing(isBusy);
        }
    };

    /**
     * Works on this activity's progress view.
     */
    public void showProgress(boolean open) {
        // The view with the id fab is the one shown or hidden here.
        if (!open) progress.setVisibility(View.GONE);
        else progress.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only login results are handled. A non-OK result or a missing success flag shows the
        // login or exit prompt again.
        if (requestCode == LoginActivity.REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                Login.showLOGINorEXIT(StoreFiltersActivity.this);
                return;
            }
            // Activity returned successfully
            if (data.hasExtra("LOGIN") && (data.getIntExtra("LOGIN", -1) == LoginActivity.RESULT_LOGIN_OK)) {
                // isBusy is cleared first because the interrupted request left it set, and doLoad
                // returns early while it is true.
                isBusy = false;
                doLoad();
            } else {
                Login.showLOGINorEXIT(StoreFiltersActivity.this);
            }
        }
    }


}
