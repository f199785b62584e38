/*
 * Shows a paged product list for one store category, taken from the intent extras or, for a view
 * intent with an empty category extra, from the link's slug and title. doLoad asks the store API
 * for page Page with the cache off. On success, refreshGrid advances Page and either builds the
 * adapter or appends to it. Scrolling to the end of the grid and the error snackbar's retry both
 * call doLoad again, while swipe-to-refresh resets Page to 1 and drops the adapter first. isBusy
 * keeps a second request from starting while one is running.
 */
package ir.obtetor.news.store;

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
import bejo.woo.Res.ProductModels.ResProducts;
import bejo.woo.WcApi;

import ir.obtetor.news.Config;
import ir.obtetor.news.Login;
import ir.obtetor.news.LoginActivity;
import ir.obtetor.news.R;
import ir.obtetor.news.store.adapters.StoreProductAdapter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StoreProductsActivity extends AppCompatActivity {
	/**
	 * 1-based number of the page the next request asks for; refreshGrid increments it after each
	 * successful page.
	 */
	int Page = 1;
	RecyclerView gridView;
	/**
	 * Category sent to the API; onCreate overwrites this default from the intent.
	 */
	private String CATEGORE = "0";
	private String CATEGORENAME = "0";
	boolean showedError = false;
	private StoreProductAdapter adapter = null;
	private View progress;
	private boolean isBusy;
	/**
	 * Set on each success to 0 when the page held fewer than WcApi.PAGE_SIZE products, else to
	 * 10000; doLoad fetches more only while this exceeds Page, so a short page ends paging (0 > 2
	 * is false).
	 */
	private int  CountPages;
	/**
	 * Read by the scroll listener; refreshGrid replaces it once the response tells the column
	 * count.
	 */
	private GridLayoutManager m;

	 SwipeRefreshLayout refresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allnews);
		CATEGORE = Config.getIntentString(this, IntentKeys.CATEGORE);
		CATEGORENAME = Config.getIntentString(this, IntentKeys.CATEGORENAME);
		// A link with no category extra falls back to its slug and title path values.
		if ("".equals(CATEGORE) && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			CATEGORE = Config.getIntentPathString(this, Intent.ACTION_VIEW, "slug");
			CATEGORENAME = Config.getIntentPathString(this, Intent.ACTION_VIEW, "title");
		}
		progress = findViewById(R.id.fab);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar ab = getSupportActionBar();
		ab.setTitle(CATEGORENAME);
		ab.setDisplayShowTitleEnabled(true);
		ab.setDefaultDisplayHomeAsUpEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		gridView = (RecyclerView) findViewById(R.id.recyclerview);
		// One column only until the first response picks the real layout.
		m = new GridLayoutManager(this, 1);
		gridView.setLayoutManager(m);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);

        refresh.setOnRefreshListener(updateByRefresh);

		doLoad();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Does nothing but show a snackbar when offline, and nothing at all while a request runs or
	 * after a short page; for the first page the adapter is null, so the CountPages test is
	 * skipped.
	 */
	private void doLoad() {
		if (!Config.isNetworkConnected(this)) {
			Config.showSnackbarDefault(this, gridView, getString(R.string.connect_network), 0);
			return;
		}
		if (!isBusy && (adapter == null || CountPages > Page)) {
			// The new-products label stands for no category filter, so it goes out as an empty
			// string.
			if (getString(R.string.new_products).equals(CATEGORE))
				CATEGORE = "";

			ApiProvider.getApi(StoreProductsActivity.this).WO.getProductsCategory(CATEGORE, Page, CacheMode.OFF_CACHE, new JsonCallback<ResProducts>(StoreProductsActivity.this) {
				@Override
				public void onLoadStart() {

					showProgress(true);
					// Every ending callback below (success, error, logout) clears this again, so
					// further loads can start.
					isBusy = true;
				}



				@Override
				public void onSuccess(ResProducts responseObj) {
					showProgress(false);
                    refresh.setRefreshing(false);
					isBusy = false;
					// A page shorter than WcApi.PAGE_SIZE is taken as the last one.
					if(responseObj.products.size()<WcApi.PAGE_SIZE)
						CountPages=0;
					else
						CountPages=10000;
					refreshGrid(responseObj);
				}

				@Override
				public void onError(String response, ApiError err) {

					refresh.setRefreshing(false);

					if (showedError == true)
						showedError = true;

					showProgress(false);
					isBusy = false;
					fin(err);
				}

				@Override
				public void logOut(String RegisterURL) {
					refresh.setRefreshing(false);
					showProgress(false);
					isBusy = false;
					Login.showLOGINorEXIT(getContext());
					super.logOut(RegisterURL);
				}
			});
		}
	}

	/**
	 * The message depends on connectivity at the moment of the error: a load-error text when
	 * connected, the connect-network text otherwise.
	 */
	protected void fin(ApiError err) {
		int id_err;
		if (Config.isNetworkConnected(StoreProductsActivity.this))
			id_err = R.string.error_load_data;
		else
			id_err = R.string.connect_network;

		// The snackbar stays until it is dismissed; the retry action calls doLoad again with
		// the same Page, since Page only advances on success.
		Config.showSnackbarDefault(StoreProductsActivity.this, findViewById(android.R.id.content), getResources().getString(id_err), getResources().getString(R.string.tryy), Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreProductsActivity.this.doLoad();
			}
		}, null, 0);
	}

	/**
	 * Only the first response sets the item layout and column count, from its post_view; later
	 * pages are appended to the same adapter.
	 */
	protected void refreshGrid(ResProducts responseObj) {
		Page++;
		String layout;
		if (adapter == null) {
			// For example, post_view "grid" gives layout "store_grid" and the column resource
			// named "columns_store_grid", with R.integer.columns passed as the default; an empty
			// post_view gives store_one_product_large.
			if ("".equals(responseObj.post_view))
				layout = "store_one_product_large";
			else
				layout = "store_" + responseObj.post_view;

			int col= Config.getStringResourceByName(this,"integer","columns_"+layout,R.integer.columns);
			m = new GridLayoutManager(this, getResources().getInteger(col));
			gridView.setLayoutManager(m);

			adapter = new StoreProductAdapter(StoreProductsActivity.this, layout, responseObj.products);
			gridView.setAdapter(adapter);
		} else {
			adapter.addAll(responseObj.products);
		}

		// Loads the next page when a downward scroll shows the last item: 6 visible children from
		// position 14 give 6 + 14 >= 20 items, so doLoad runs.
		gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0) //check for scroll down
				{
					try {
						int visibleItemCount = m.getChildCount();

						int totalItemCount = m.getItemCount();
						int pastVisiblesItems = m.findFirstVisibleItemPosition();
						if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
							doLoad();
						}
					} catch (Exception er) {
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the login screen are handled: a reported successful login clears
		// isBusy and retries the load, and every other outcome shows the login-or-exit prompt
		// again.
		if (requestCode == LoginActivity.REQUEST_CODE) {
			switch (resultCode) {
				case RESULT_OK: {
					if (data.hasExtra("LOGIN") && data.getIntExtra("LOGIN", -1) == LoginActivity.RESULT_LOGIN_OK) {
						isBusy = false;
						doLoad();
					} else
						Login.showLOGINorEXIT(this);
				}
				break;
				default:
					Login.showLOGINorEXIT(StoreProductsActivity.this);
					break;
			}
		}
	}

    /**
     * Ignored while a load runs; otherwise restarts at page 1 with a null adapter, so refreshGrid
     * builds a fresh adapter and layout from the first response.
     */
    private SwipeRefreshLayout.OnRefreshListener updateByRefresh = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (isBusy)
                return;
            if (adapter != null) {
                adapter = null;
            }
			Page=1;
            doLoad();
            // On only while the load runs; none starts offline.
            refresh.setRefreshing(isBusy);
        }
    };

	public void showProgress(boolean show) {
		if (!show)
			progress.setVisibility(View.GONE);
		else
			progress.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				StoreProductsActivity.this.onBackPressed();
				return true;
			}

			default:
				return super.onOptionsItemSelected(item);
		}
	}
	public enum TypeIndexs {
		pages_index,
		authors_index,
		dates_index
	}

	/**
	 * Intent extra keys read in onCreate: the category sent to the API and the title shown in the
	 * action bar.
	 */
	public class IntentKeys {
		public static final String CATEGORE = "CATEGORE";
		public static final String CATEGORENAME = "CATEGORENAME";
	}
}
