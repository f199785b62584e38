/*
 * Searches store products by typed text, by a query from a view link or by a scanned barcode, and
 * shows the results page by page in a grid. searchFirst starts a query by resetting Page and the
 * adapter and bumping searchCount. doMySearch then asks for page Page + 1, and its callbacks drop
 * any reply whose captured search number no longer matches. refreshGrid advances Page, creates or
 * extends the adapter and installs a scroll listener that asks for the next page at the end of the
 * list. A scan first needs the camera permission, and its result comes back in onActivityResult,
 * where it starts a new search.
 */
package ir.obtetor.news.store;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.obtetor.news.Config;
import ir.obtetor.news.Login;
import ir.obtetor.news.PermissionsManager;
import ir.obtetor.news.R;
import ir.obtetor.news.store.adapters.StoreProductAdapter;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StoreSearchActivity extends AppCompatActivity {
	/**
	 * Number of pages already shown for the current query; 0 means none, so requests ask for Page
	 * + 1.
	 */
	int Page = 0;
	RecyclerView gridView;
	GridLayoutManager m;
	private View progress;
	private SearchView searchView;
	private StoreProductAdapter adapter = null;
    private boolean isBusy;
    /**
     * Generation of the current query; callbacks compare the value they captured with it to tell
     * stale replies apart.
     */
    private int searchCount = 0;
    /**
     * 0 after a short page, 10000 after a full one; doMySearch compares it with the adapter's item
     * count, so a short page stops further loads.
     */
    private int CountPages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_activity_search);

		progress = findViewById(R.id.fab);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayShowTitleEnabled(false);
		ab.setDefaultDisplayHomeAsUpEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		searchView = (SearchView) findViewById(R.id.search_xml);
		searchView.setIconified(false);
		searchView.setIconifiedByDefault(false);
		gridView = (RecyclerView) findViewById(R.id.recyclerview);
		m = new GridLayoutManager(this, getResources().getInteger(R.integer.columns_store_search));
		gridView.setLayoutManager(m);
		// A view intent with a non-empty q path value runs that search at once.
		String q = Config.getIntentPathString(this, Intent.ACTION_VIEW,"q");
		if(q!=null && q.length()>=1) {
			searchView.setQuery(q, false);
			searchFirst(q);
		}
		searchView.setOnQueryTextListener(
				new SearchView.OnQueryTextListener() {
					// Searching happens only on submit; text changes are consumed without a
					// request.
					public boolean onQueryTextSubmit(String query) {
						searchFirst(query);
						return true;
					}

					public boolean onQueryTextChange(String newText) {
						return true;
					}
				});

	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        m.setSpanCount(getResources().getInteger(R.integer.columns));
    }


	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Starts a new query: page and adapter are reset so the first response replaces the old
	 * results instead of being appended to them. A reply to an earlier query still on its way is
	 * dropped when it comes.
	 */
	private void searchFirst(String q) {
		Page = 0;
		searchCount++;
		isBusy = false;
		// Clears the shown rows at once instead of waiting for the new query's first page.
		gridView.removeAllViews();

		if (adapter != null) {
			adapter = null;
		}
		doMySearch(q);
	}


	/**
	 * Skipped when offline (snackbar only), while busy, or after a short page; when the adapter is
	 * null the count test is skipped. After two full pages Page is 2, so the call asks for page 3.
	 */
	private void doMySearch(final String query) {
		if (!Config.isNetworkConnected(this)) {
			Config.showSnackbarDefault(this, gridView, getString(R.string.connect_network), 0);
			return;
		}
		// Captured per request so its callbacks can tell whether searchFirst has started another
		// query since.
		final int search = searchCount;
		if (!isBusy && (adapter == null || CountPages > adapter.getItemCount())) {
			ApiProvider.getApi(StoreSearchActivity.this).WO.getProductsSearch(query, Page + 1, CacheMode.OFF_CACHE, new JsonCallback<ResProducts>(StoreSearchActivity.this) {
				@Override
				public void onLoadStart() {

					showProgress(true);
					isBusy = true;
				}

				@Override
				public void onProgress(int lines) {
				}

				@Override
				public void onSuccess(ResProducts responseObj) {
					// A stale reply leaves isBusy and the progress view alone; searchFirst already
					// cleared isBusy for the newer query.
					if (search != searchCount) return;
					showProgress(false);
					if(responseObj.products.size()<WcApi.PAGE_SIZE)
						CountPages=0;
					else
						CountPages=10000;
					isBusy = false;
					refreshGrid(responseObj.products, query);
				}

				@Override
				public void onError(String response, ApiError err) {
					if (search != searchCount) return;
					showProgress(false);
					isBusy = false;
					fin(err, query);
				}

				@Override
				public void logOut(String RegisterURL) {
					// Clears the loading state and shows the login screen.
					super.logOut(RegisterURL);
					showProgress(false);
					isBusy = false;
					Login.showLOGIN(getContext());
				}
			});
		}
	}


      /**
       * The snackbar stays until it is dismissed; retry repeats the same query at the same page.
       */
      protected void fin(ApiError err, final String query) {
        // The message depends on connectivity at the moment of the error.
        int id_err;
        if (Config.isNetworkConnected(this))
            id_err = R.string.error_load_data;
        else
            id_err = R.string.connect_network;

        Config.showSnackbarDefault(this, findViewById(android.R.id.content), getResources().getString(id_err), getResources().getString(R.string.tryy), Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMySearch(query);
            }
        }, null, 0);
    }




	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 112:
				if (grantResults.length > 0) {
					int cameraPermission = grantResults[0];
				}
			case 211:
				if (PermissionsManager.checkPermission(this, Manifest.permission.CAMERA)) {
					qrcode(null);
				}
				return;
		}
	}

	/**
	 * The first page builds the adapter with the small wrap layout, and later pages are appended.
	 */
	protected void refreshGrid(final List<Product> responseObj, final String query) {

		// Page is still 0 only for the first page of a query, so an empty first page shows a
		// result-count snackbar.
		if (Page == 0 && responseObj.size() == 0) {
			Config.showSnackbarDefault(this, searchView, "\u062a\u0639\u062f\u0627\u062f \u0646\u062a\u0627\u06cc\u062c \u062c\u0633\u062a\u062c\u0648 : 0", 0);
		}
		Page++;
		if (adapter == null) {
			adapter = new StoreProductAdapter(this, "store_one_product_small_wrap", responseObj);
			gridView.setAdapter(adapter);
		} else {
			adapter.addAll(responseObj);
		}

		// Each loaded page puts in its place the scroll listener bound to that page's query.
		gridView.clearOnScrollListeners();
		// Asks for the next page when a downward scroll shows the last item, for example 4 visible
		// from position 16 of 20.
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
							doMySearch(query);
						}
					} catch (Exception er) {
					}
				}
			}
		});
	}

	void showProgress(boolean show) {
		if (!show)
			progress.setVisibility(View.GONE);
		else
			progress.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				StoreSearchActivity.this.onBackPressed();
				return true;
			}

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens the attribute filter dialog; the view argument lets a layout onClick call it.
	 */
	public void show_filters(View view) {
		FilterAttribiutes ff = new FilterAttribiutes(this);
		ff.show();
	}

	/**
	 * Without camera permission, it requests it with code 211 and the scan starts from
	 * onRequestPermissionsResult; with it, the scanner starts and its result returns through
	 * onActivityResult.
	 */
	public void qrcode(View view) {

		if (!PermissionsManager.checkPermission(this, Manifest.permission.CAMERA)) {
			PermissionsManager.setRequestPermission(this, Manifest.permission.CAMERA, 211);
		} else {
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.initiateScan();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// The scanner's parser gives null for results that are not its own, and those go to the
		// superclass.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			String result = scanResult.getContents();
			// A cancelled scan has null contents and leaves the current search as it is.
			if (result != null) {
				searchView.setQuery(result, false);
				StoreSearchActivity.this.searchFirst(result);
			}

		} else {
				super.onActivityResult(requestCode, resultCode, intent);
			}
		}

}
