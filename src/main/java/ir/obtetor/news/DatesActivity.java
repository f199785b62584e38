/*
 * Shows the date index in a grid whose column count comes from a resource, with the same load,
 * paging and refresh flow as the authors screen. doLoad skips the request while one is running or
 * once the adapter holds count_total items, and it picks the cached copy when offline. Each
 * success builds the adapter or appends to it in refreshGrid and adds a scroll listener that calls
 * doLoad near the end. Pull-to-refresh drops the adapter so the next response starts a new list.
 */
package ir.obtetor.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import bejo.jsonapi.Res.ResDates;

import ir.obtetor.news.adapters.RecyAdapterDate;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DatesActivity extends AppCompatActivity {

	private View progress;
	private SwipeRefreshLayout refresh;
	private RecyclerView gridView;
	boolean showedError = false;
	private RecyAdapterDate adapter = null;
	/**
	 * count_total from the last successful response; doLoad stops paging when the adapter holds at
	 * least this many.
	 */
	private int CountAllNews;
	private boolean isBusy;
	private GridLayoutManager layoutManager;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allnews);
		progress = findViewById(R.id.fab);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		ActionBar ab = this.getSupportActionBar();
		ab.setTitle(R.string.dates);

		ab.setDisplayShowTitleEnabled(true);
		ab.setDefaultDisplayHomeAsUpEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		gridView = (RecyclerView) findViewById(R.id.recyclerview);
		// The column count comes from a resource and is applied again in onConfigurationChanged.
		layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.columns));
		gridView.setLayoutManager(layoutManager);

		refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
		refresh.setOnRefreshListener(updateByRefresh);

		doLoad();
	}

	/**
	 * Overrides the Activity callback without the annotation; it runs only when the activity is
	 * kept, so the span count is updated by hand.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		layoutManager.setSpanCount(getResources().getInteger(R.integer.columns));
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	private void doLoad() {
		// With no network the call reads the cache and shows a snackbar, even if the busy check
		// below then skips it.
		CacheMode cm = CacheMode.OFFLINE_WRITE;
		if (!Config.isNetworkConnected(this)) {
			Config.showSnackbarDefault(this, gridView, getString(R.string.connect_network), 0);
			cm = CacheMode.OFFLINE_READ;
		}
		// Only one request at a time; cleared in onError, onSuccess and logOut but not in
		// onProgress.
		if (isBusy)
			return;
		// For example, with count_total 25 and 25 dates shown, no further request is made.
		if (adapter != null) {
			if (CountAllNews <= adapter.getItemCount())
				return;
		}

		ApiProvider.getApi(this).GetDateIndex(cm, new JsonCallback<ResDates>(this) {

					@Override
					public void onLoadStart() {

						showProgress(true);
						isBusy = true;
					}

					@Override
					public void onError(String data, ApiError err) {

						refresh.setRefreshing(false);

						if (!showedError) {
							showedError = true;
							Config.showToastDefault(DatesActivity.this, err.ErrorMessage);
						}

						showProgress(false);
						isBusy = false;
					}

					@Override
					public void onProgress(int line) {
						refresh.setRefreshing(false);
					}

					@Override
					public void onSuccess(ResDates data) {

						showProgress(false);
						refresh.setRefreshing(false);

						// Stored before refreshGrid so the paging check uses the new total.
						CountAllNews = data.count_total;
						isBusy = false;
						refreshGrid(data);
					}

					@Override
					public void logOut(String registerUrl) {

						super.logOut(registerUrl);
						// Here the user is offered login or exit, while the authors screen goes
						// straight to login.
						Login.showLOGINorEXIT(getContext());
						showProgress(false);
						isBusy = false;
					}
				}
		);
	}

	protected void refreshGrid(ResDates data) {

		if (adapter == null) {
			adapter = new RecyAdapterDate(this, R.layout.one_date, data.Dates);
			gridView.setAdapter(adapter);
		} else {
			adapter.addAll(data.Dates);
		}

		// One more listener is added on each successful load; every one of them goes through
		// doLoad's guards.
		gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0) {
					try {
						int visibleItemCount = layoutManager.getChildCount();
						int totalItemCount = layoutManager.getItemCount();
						int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
						// With 4 visible from position 16 of 20 items, 4 + 16 = 20 >= 20, so the
						// next load starts.
						if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
							doLoad();
						}
					} catch (Exception e) {
					}
				}
			}
		});

	}


	private void showProgress(boolean show) {

		if (!show) {
			progress.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.VISIBLE);
		}
	}

	private SwipeRefreshLayout.OnRefreshListener updateByRefresh = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {

			if (isBusy)
				return;

			// A null adapter makes the next result replace the list rather than extend it.
			if (adapter != null) {
				adapter = null;
			}
			doLoad();
			// On only while the load runs; none starts offline without a saved copy.
			refresh.setRefreshing(isBusy);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A successful login clears isBusy and loads again; any other result offers login or exit.
		if (requestCode == LoginActivity.REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("LOGIN") &&
						data.getIntExtra("LOGIN", -1) == LoginActivity.RESULT_LOGIN_OK) {
					isBusy = false;
					doLoad();
				} else
					Login.showLOGINorEXIT(this);
			} else
				Login.showLOGINorEXIT(this);
		}
	}
}
