/*
 * Lists the comments on one post in a single-column list and lets a logged-in user send a new
 * comment with a star rating. The post id and the open and write flags come from the intent
 * through Config; when the write flag is set, the comment dialog opens before the first load.
 * doLoad fetches comments with the same busy and count guards as the index screens, refreshGrid
 * builds or appends and scrolls to the last item, and pull-to-refresh drops the adapter.
 * send_comment checks that comments are open and the user is logged in, then passes the dialog's
 * text and rating to start_send_comment.
 */
package ir.obtetor.news;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import bejo.jsonapi.Res.ResPost;
import bejo.jsonapi.Res.Response;

import ir.obtetor.news.adapters.InputDialogEvent;
import ir.obtetor.news.adapters.RecyAdapterComment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CommentActivity extends AppCompatActivity {

	/**
	 * Extra keys read in onCreate: the post id, whether comments are allowed, and whether to open
	 * the write dialog at start.
	 */
	public class IntentKeys {

		public static final String ID = "id";
		public static final String IS_OPEN = "allow";
		public static final String WRITE_OPEN = "open";
	}

	private View progress;
	private SwipeRefreshLayout refresh;
	private RecyclerView gridView;
	/**
	 * Stays -1 when the intent has no id; it is passed as is to both the list request and the
	 * submit request.
	 */
	private int POST_ID = -1;
	private boolean IS_OPEN = true;
	private boolean WRITE_OPEN = false;

	boolean showedError = false;
	private RecyAdapterComment adapter = null;
	private int CountAllNews;
	private boolean isBusy;
	private GridLayoutManager layoutManager;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		POST_ID = Config.getIntentAndDataInt(this, CommentActivity.IntentKeys.ID, -1);
		IS_OPEN = Config.getIntentAndDataBoolean(this, CommentActivity.IntentKeys.IS_OPEN, true);
		WRITE_OPEN = Config.getIntentAndDataBoolean(this, CommentActivity.IntentKeys.WRITE_OPEN, false);
		setContentView(R.layout.activity_comment);
		progress = findViewById(R.id.fab);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		ActionBar ab = this.getSupportActionBar();
		ab.setTitle(R.string.comments);

		ab.setDisplayShowTitleEnabled(true);
		ab.setDefaultDisplayHomeAsUpEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		gridView = (RecyclerView) findViewById(R.id.recyclerview);
		// One fixed column, so unlike the index screens there is no configuration handling here.
		layoutManager = new GridLayoutManager(this, 1);
		gridView.setLayoutManager(layoutManager);

		refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
		refresh.setOnRefreshListener(updateByRefresh);

		// send_comment never reads its View argument, so passing null here is fine.
		if (WRITE_OPEN)
			send_comment(null);

		doLoad();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}


	private void doLoad() {
		CacheMode cm = CacheMode.OFFLINE_WRITE;
		if (!Config.isNetworkConnected(this)) {
			Config.showSnackbarDefault(this, gridView, getString(R.string.connect_network), 0);
			cm = CacheMode.OFFLINE_READ;
		}
		if (isBusy)
			return;
		if (adapter != null) {
			if (CountAllNews <= adapter.getItemCount())
				return;
		}

		// The second argument is fixed at 0 on every call.
		ApiProvider.getApi(this).GetCommentsPost(POST_ID, 0, cm, new JsonCallback<ResPost>(this) {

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
							Config.showToastDefault(CommentActivity.this, err.ErrorMessage);
						}

						showProgress(false);
						isBusy = false;
					}

					@Override
					public void onProgress(int line) {
						refresh.setRefreshing(false);
					}

					@Override
					public void onSuccess(ResPost data) {

						showProgress(false);
						refresh.setRefreshing(false);

						CountAllNews = data.count_total;
						isBusy = false;
						refreshGrid(data);
					}

					// isBusy stays set here; a successful login in onActivityResult clears it
					// before reloading.
					@Override
					public void logOut(String registerUrl) {

						Login.showLOGIN(getContext());
						super.logOut(registerUrl);
					}
				}
		);
	}

	protected void refreshGrid(ResPost data) {

		// An empty page shows a toast and leaves the current adapter as it is, with nothing
		// appended and no scroll.
		if (data.post.comments.size() == 0) {
			Config.showToastDefault(this, getString(R.string.empty_data));
			return;
		}

		if (adapter == null) {
			adapter = new RecyAdapterComment(this, R.layout.one_comment, data.post.comments, gridView);
			gridView.setAdapter(adapter);
		} else {
			adapter.addAll(data.post.comments);
		}

		try {
			// Jumps to the last item, so after a page is added the list shows its end; any
			// exception is swallowed.
			gridView.scrollToPosition(adapter.getItemCount() - 1);
		} catch (Exception ex) {
		}

	}


	public void showProgress(boolean show) {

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

	public void send_comment(View v) {

		// Closed comments are rejected before the login check is made.
		if (!IS_OPEN) {
			Config.showToastDefault(this, getString(R.string.comment_closed));
			return;
		}

		// Not logged in: a snackbar with a login action is shown, and no dialog opens.
		if (!Login.checkLogin(this)) {
			View.OnClickListener call = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Login.showLOGIN(CommentActivity.this);
				}
			};

			// Snackbar with a login action, shown until it is dismissed.
			Config.showSnackbarDefault(
					this, gridView,
					getString(R.string.login_should),
					getString(R.string.login), Snackbar.LENGTH_INDEFINITE,
					call, null, 0);
			return;
		}

		InputDialogEvent iex = new InputDialogEvent() {
			@Override
			public void onOK(Dialog dialog, String txt, float rate) {

				// Text of 7 characters or fewer is rejected and the dialog stays open, so "good
				// job" (8) passes but "nice!!!" (7) does not.
				if (txt.length() <= 7) {
					Config.showToastDefault(CommentActivity.this, getString(R.string.input_is_short));
					return;
				}

				// The request starts before the dialog closes; the text has already been captured
				// in txt.
				start_send_comment(txt, rate);
				dialog.dismiss();
				super.onOK(dialog, txt, rate);
			}
		};

		Config.showInputDialog(this, getString(R.string.enter_comment), "", iex);
	}

	private void start_send_comment(String txt, float star) {

		// Not cancelable, so the user waits until the request ends in onError, logOut or
		// onSuccess, each of which dismisses it.
		final ProgressDialog loading =
				Config.getProgressDialog(this, R.string.waiting, false);

		ApiProvider.getApi(this).SubmitComment(POST_ID, star, txt,
				new JsonCallback<Response>(this) {

					@Override
					public void onLoadStart() {
						loading.show();
						super.onLoadStart();
					}

					@Override
					public void onError(String data, ApiError err) {
						Config.showToastDefault(CommentActivity.this, err.ErrorMessage);
						loading.dismiss();
						super.onError(data, err);
					}

					@Override
					public void logOut(String registerUrl) {

						super.logOut(registerUrl);
						loading.dismiss();
						// After a logout the user must log in again or leave the screen.
						Login.showLOGINorEXIT(CommentActivity.this);
					}

					@Override
					public void onSuccess(Response data) {

						loading.dismiss();
						// Only the exact status "ok" gives the confirmation toast; the list is not
						// reloaded here, and a pull-to-refresh fetches it again.
						if (data.status.equals("ok"))
							Config.showToastDefault(CommentActivity.this, getString(R.string.send_ok_comment));
						super.onSuccess(data);
					}
				}
		);
	}
}
