/*
 * Shows the author index in a grid whose column count comes from a resource, loading it through
 * the API with paging driven by scrolling and a pull-to-refresh reset. doLoad starts a request
 * unless one is already running or the adapter already holds count_total items. The callback
 * builds the adapter or appends to it through refreshGrid, which also adds a scroll listener that
 * calls doLoad again near the end of the list. Without a network the request reads the cached copy
 * instead of writing one.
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
import bejo.jsonapi.Res.ResAuthors;

import ir.obtetor.news.adapters.RecyAdapterAuthor;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AuthorsActivity extends AppCompatActivity {
	private View progress;
	private SwipeRefreshLayout refresh;
	private RecyclerView gridView;
	/**
	 * Set after the first error toast, so later failures on this screen show nothing.
	 */
	boolean showedError = false;
	private RecyAdapterAuthor adapter = null;
	/**
	 * Total item count from the last successful response; doLoad stops requesting once the adapter
	 * holds at least this many items.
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
		ab.setTitle(R.string.auther);

		ab.setDisplayShowTitleEnabled(true);
		ab.setDefaultDisplayHomeAsUpEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		
		gridView = (RecyclerView) findViewById(R.id.recyclerview);
		// The span count comes from a resource that can differ by configuration;
		// onConfigurationChanged applies it again.
		layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.columns));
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
		// OFFLINE_WRITE when a network is present, OFFLINE_READ otherwise; the network check and
		// snackbar run before the busy test, so a call that is then skipped still shows the
		// snackbar.
		CacheMode cm = CacheMode.OFFLINE_WRITE;
		if (!Config.isNetworkConnected(this)) {
			Config.showSnackbarDefault(this, gridView, getString(R.string.connect_network), 0);
			cm = CacheMode.OFFLINE_READ;
		}
		// isBusy is set in onLoadStart and cleared in onError, onSuccess and logOut, so only one
		// request runs at a time; onProgress leaves it unchanged.
		if (isBusy)
			return;
		// Paging stop: with count_total 40 and 40 items shown, 40 <= 40 and no request is made; a
		// null adapter, on the first load or after a refresh, always lets the request through.
		if (adapter != null) {
			if (CountAllNews <= adapter.getItemCount())
				return;
		}

		ApiProvider.getApi(this).GetAuthorIndex(cm, new JsonCallback<ResAuthors>(this) {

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
							Config.showToastDefault(AuthorsActivity.this, err.ErrorMessage);
						}

						showProgress(false);
						isBusy = false;
					}

					@Override
					public void onProgress(int line) {
						refresh.setRefreshing(false);
					}

					@Override
					public void onSuccess(ResAuthors data) {

						showProgress(false);
						refresh.setRefreshing(false);

						// Stored before refreshGrid so the next paging check in doLoad compares
						// against the new total.
						CountAllNews = data.count_total;
						isBusy = false;
						refreshGrid(data);
					}

					@Override
					public void logOut(String registerUrl) {

						// Progress and busy are cleared so that doLoad can start again once a
						// successful login reaches onActivityResult.
						super.logOut(registerUrl);
						Login.showLOGIN(getContext());
						showProgress(false);
						isBusy = false;
					}
				}
		);
	}

	protected void refreshGrid(ResAuthors data) {

		if (adapter == null) {
			adapter = new RecyAdapterAuthor(this, R.layout.one_author, data.authors);
			gridView.setAdapter(adapter);
		} else {
			adapter.addAll(data.authors);
		}
		// Each successful load adds one more listener and none is removed, so several may call
		// doLoad on one scroll; its busy and count checks decide whether a request starts.
		gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0) {
					// Any exception from the layout queries is swallowed, and this scroll event is
					// ignored.
					try {
						int visibleItemCount = layoutManager.getChildCount();
						int totalItemCount = layoutManager.getItemCount();
						int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
						// Near-end test: with 6 children shown from position 14 of 20 items, 6 +
						// 14 = 20 >= 20, so the next load starts.
						if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
							doLoad();
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}


	void showProgress(boolean show) {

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

			if (adapter != null) {
				// Dropping the adapter makes the next response build a new one instead of
				// appending, and lifts the paging stop in doLoad.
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
				// The toolbar up arrow acts like the back key.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A successful login clears isBusy and reloads; any other result, including cancel, goes
		// to showLOGINorEXIT.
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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		// This runs only when the activity is kept rather than recreated, so the resource column
		// count must be applied to the existing layout manager.
		layoutManager.setSpanCount(getResources().getInteger(R.integer.columns));
    }
}
