/*
 * Lists posts of one kind chosen by intent extras: site pages, one author's posts, posts for a
 * date, or one category's posts. Posts are loaded a page at a time from the API and shown in a
 * grid. doLoad requests page Page + 1, and its callbacks set and clear isBusy. On success,
 * refreshGrid increments Page and either builds the adapter or appends to it. CountPages, taken
 * from each response, stops further loads once every page is in. Scrolling to the bottom loads the
 * next page, and pulling to refresh starts again from page 1. A logout prompts for login, and
 * onActivityResult reloads after a successful login.
 */
package ir.obtetor.news;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import bejo.request.JsonCallback;
import bejo.request.ApiProvider;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.Post;
import bejo.jsonapi.Res.ResPosts;

import ir.obtetor.news.adapters.RecyAdapterPost;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class IndexActivity extends AppCompatActivity {

    public class IntentKeys {
        public static final String TYPE = "type";
        public static final String TITLE = "title";
        public static final String VALUE = "value";
    }

    /**
     * Number of pages already shown. doLoad asks for Page + 1, and only a successful load
     * increments it.
     */
    int Page = 0;

    /**
     * The kind of list to show. read accepts either an ordinal or a constant name: "2" gives
     * dates_index and "category_index" gives category_index. Anything else, such as "7", a null
     * value or an unknown name, ends in the catch and gives pages_index.
     */
    public enum TypeIndexs {
        pages_index, authors_index, dates_index, category_index;

        public static TypeIndexs read(Object val) {
            try {
                if (TextUtils.isDigitsOnly(val.toString()))
                    return values()[Integer.parseInt(val.toString())];
                else return TypeIndexs.valueOf(val.toString());
            } catch (Exception exp) {
                return pages_index;
            }
        }
    }

    /**
     * For author and category lists this is parsed as an integer id. For date lists it is passed
     * to the API as text.
     */
    private String IndexValue = "0";
    private TypeIndexs TypeIndex = TypeIndexs.pages_index;
    private String IndexTitle = "";

    /**
     * Only the first load error in the life of the activity shows a toast. A pull to refresh does
     * not reset this.
     */
    boolean showedError = false;


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allnews);

        IndexValue = Config.getIntentAndDataString(this, IntentKeys.VALUE, "");
        // The type extra may be a number or a name, so it is read as an object and decoded by
        // TypeIndexs.read.
        TypeIndex = TypeIndexs.read(Config.getIntentAndDataObject(this, IntentKeys.TYPE, "pages_index"));
        IndexTitle = Config.getIntentAndDataString(this, IntentKeys.TITLE, "");

        progress = findViewById(R.id.fab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        // Sets a default title for each type. A category has no fixed string and relies on the
        // passed title.
        if (TypeIndex == TypeIndexs.pages_index) {
            ab.setTitle(R.string.index_pages);
        } else if (TypeIndex == TypeIndexs.authors_index) {
            ab.setTitle(R.string.auther);
        } else if (TypeIndex == TypeIndexs.dates_index) {
            ab.setTitle(R.string.dates);
        } else if (TypeIndex == TypeIndexs.category_index) {
            ab.setTitle(IndexTitle);
        }

        // Any non-empty passed title overrides the type's default title.
        if (!"".equals(IndexTitle))
            ab.setTitle(IndexTitle);

        ab.setDisplayShowTitleEnabled(true);
        ab.setDefaultDisplayHomeAsUpEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        gridView = (RecyclerView) findViewById(R.id.recyclerview);

        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(updateByRefresh);
        doLoad();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    RecyclerView gridView;

    /**
     * Total page count from the latest response. It is compared with Page only after the adapter
     * exists.
     */
    private int CountPages;
    /**
     * Set by onLoadStart and cleared on success, error and logout. It keeps scroll and refresh
     * from starting a second request while one is running.
     */
    private boolean isBusy = false;

    private GridLayoutManager layoutManager;

    private void doLoad() {

        // When there is no network, a snackbar is shown and the request switches to OFFLINE_READ
        // mode. Otherwise OFFLINE_WRITE is used.
        CacheMode mode = CacheMode.OFFLINE_WRITE;

        if (!Config.isNetworkConnected(this)) {
            Config.showSnackbarDefault(this, gridView, getString(R.string.connect_network), 0);
            mode = CacheMode.OFFLINE_READ;
        }

        // A null adapter means no page has been shown yet, so the first request goes out before
        // CountPages is known. With CountPages 3 and Page 3, the call returns without a request.
        if (isBusy || (adapter != null && CountPages <= Page))
            return; //اگر در حال بارگذاری هستیم و یا تعداد صفحات تمام شده.


        if (TypeIndex == TypeIndexs.pages_index) {
            // All four branches share the same callback body and differ only in the API call and
            // the value passed.
            ApiProvider.getApi(this).GetPagesIndex(Page + 1, mode, new JsonCallback<ResPosts>(this) {
                @Override
                public void onLoadStart() { //Start
                    showProgress(true);
                    isBusy = true;
                }

                @Override
                public void onProgress(int Line) {//Finally
                    // onProgress marks the end of a request, so the refresh spinner stops here
                    // whether the request succeeded or failed.
                    refresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(ResPosts data) {
                    showProgress(false);
                    refresh.setRefreshing(false);
                    isBusy = false;

                    // CountPages must be set before refreshGrid increments Page, so the next
                    // doLoad can compare the two.
                    CountPages = data.pages;
                    refreshGrid(data.posts, data.post_view);
                }

                @Override
                public void onError(String Data, ApiError err) {
                    refresh.setRefreshing(false);

                    if (!showedError) { //فقط یک بار
                        showedError = true;
                        Config.showToastDefault(IndexActivity.this, err.ErrorMessage);
                    }
                    showProgress(false);
                    isBusy = false;
                }

                @Override
                public void logOut(String RegisterURL) {
                    // After the base handling, the load is marked finished so a later doLoad isn't
                    // blocked. The user is then asked to log in or leave.
                    super.logOut(RegisterURL);

                    showProgress(false);
                    isBusy = false;
                    Login.showLOGINorEXIT(getContext());
                }
            });
        } else if (TypeIndex == TypeIndexs.authors_index) {
            // Author lists send the value as a numeric author id.
            ApiProvider.getApi(this).GetAuthorPosts(Page + 1, Integer.parseInt(IndexValue), mode, new JsonCallback<ResPosts>(this) {
                @Override
                public void onLoadStart() { //Start
                    showProgress(true);
                    isBusy = true;
                }

                @Override
                public void onProgress(int Line) {//Finally
                    refresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(ResPosts data) {
                    showProgress(false);
                    refresh.setRefreshing(false);

                    CountPages = data.pages;
                    isBusy = false;
                    refreshGrid(data.posts, data.post_view);
                }

                @Override
                public void onError(String Data, ApiError err) {
                    refresh.setRefreshing(false);

                    if (!showedError) { //فقط یک بار
                        showedError = true;
                        Config.showToastDefault(IndexActivity.this, err.ErrorMessage);
                    }
                    showProgress(false);
                    isBusy = false;
                }

                @Override
                public void logOut(String RegisterURL) {
                    super.logOut(RegisterURL);

                    showProgress(false);
                    isBusy = false;
                    Login.showLOGINorEXIT(getContext());
                }
            });
        } else if (TypeIndex == TypeIndexs.dates_index) {
            // Date lists send the value unchanged as text.
            ApiProvider.getApi(this).GetDatePosts(Page + 1, IndexValue, mode, new JsonCallback<ResPosts>(this) {
                @Override
                public void onLoadStart() { //Start
                    showProgress(true);
                    isBusy = true;
                }

                @Override
                public void onProgress(int Line) {//Finally
                    refresh.setRefreshing(false);

                }

                @Override
                public void onSuccess(ResPosts data) {
                    showProgress(false);
                    refresh.setRefreshing(false);

                    CountPages = data.pages;
                    isBusy = false;
                    refreshGrid(data.posts, data.post_view);
                }

                @Override
                public void onError(String Data, ApiError err) {
                    refresh.setRefreshing(false);

                    if (!showedError) { //فقط یک بار
                        showedError = true;
                        Config.showToastDefault(IndexActivity.this, err.ErrorMessage);
                    }
                    showProgress(false);
                    isBusy = false;
                }

                @Override
                public void logOut(String RegisterURL) {
                    super.logOut(RegisterURL);

                    showProgress(false);
                    isBusy = false;
                    Login.showLOGINorEXIT(getContext());
                }
            });
        } else if (TypeIndex == TypeIndexs.category_index) {
            // Category lists send the value as a numeric category id.
            ApiProvider.getApi(this).GetCategoryPosts(Page + 1, Integer.parseInt(IndexValue), mode, new JsonCallback<ResPosts>(this) {
                @Override
                public void onLoadStart() { //Start
                    showProgress(true);
                    isBusy = true;
                }

                @Override
                public void onProgress(int Line) {//Finally
                    refresh.setRefreshing(false);

                }

                @Override
                public void onSuccess(ResPosts data) {
                    showProgress(false);
                    refresh.setRefreshing(false);

                    CountPages = data.pages;
                    isBusy = false;
                    refreshGrid(data.posts, data.post_view);
                }

                @Override
                public void onError(String Data, ApiError err) {
                    refresh.setRefreshing(false);

                    if (!showedError) { //فقط یک بار
                        showedError = true;
                        Config.showToastDefault(IndexActivity.this, err.ErrorMessage);
                    }
                    showProgress(false);
                    isBusy = false;
                }

                @Override
                public void logOut(String RegisterURL) {
                    super.logOut(RegisterURL);

                    showProgress(false);
                    isBusy = false;
                    Login.showLOGINorEXIT(getContext());
                }
            });
        }
    }

    private RecyAdapterPost adapter = null;
    SwipeRefreshLayout refresh;

    private SwipeRefreshLayout.OnRefreshListener updateByRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // A refresh during a running load is ignored.
            if (isBusy) return;

            // Dropping the adapter has two effects. doLoad skips its page-count check for the new
            // first page, and refreshGrid builds a fresh adapter in place of appending.
            if (adapter != null)
                adapter = null;

            Page = 0;
            doLoad();
            // On only while the load runs; none starts offline without a saved copy.
            refresh.setRefreshing(isBusy);
        }
    };

    /**
     * Called with each successful page. It advances Page, then either creates the adapter and grid
     * layout or appends the new posts.
     */
    protected void refreshGrid(List<Post> data, String layout) {
        Page++;

        if (adapter == null) {
            String s;

            // An empty layout name from the server falls back to one_news_large.
            s = ("".equals(layout) ? "one_news_large" : layout);

            // Looks up an integer resource named "columns_" plus the layout, such as
            // columns_one_news_large, with R.integer.columns as the default. The result is used as
            // a resource id for the span count.
            int col = Config.getStringResourceByName(this, "integer", "columns_" + s, R.integer.columns);
            // A non-positive id from the lookup is replaced by the general column count resource.
            col = (col > 0 ? col : R.integer.columns);

            layoutManager = new GridLayoutManager(this, getResources().getInteger(col));
            gridView.setLayoutManager(layoutManager);

            // The layout name chosen above also selects the item layout in the adapter.
            adapter = new RecyAdapterPost(this, s, data, null,false);
            gridView.setAdapter(adapter);
        } else {
            adapter.addAll(data);
        }

        // Starts the next load on a downward scroll once the last item is visible. For example, 6
        // visible items starting at position 14 out of 20 gives 20 >= 20, so doLoad runs. doLoad
        // itself then drops the call if a load is running or every page is in.
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    try {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            doLoad();
                        }
                    } catch (Exception ex) {
                        // do nothing
                    }
                }

            }
        });
    }

    /**
     * progress is set in onCreate, so calling this before onCreate throws.
     */
    public void showProgress(boolean show) {

        if (!show)
            progress.setVisibility(View.GONE);
        else
            progress.setVisibility(View.VISIBLE);
    }

    /**
     * The view found by the fab id, shown and hidden as the loading indicator.
     */
    private View progress;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from LoginActivity is handled. A reload happens only on RESULT_OK with a
        // LOGIN extra equal to RESULT_LOGIN_OK; any other result prompts again to log in or exit.
        if (requestCode == LoginActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("LOGIN") && data.getIntExtra("LOGIN", -1) == LoginActivity.RESULT_LOGIN_OK) {
                    // Clears isBusy first so that doLoad cannot return early because of the
                    // interrupted request.
                    isBusy = false;
                    doLoad();
                } else Login.showLOGINorEXIT(this);
            } else
                Login.showLOGINorEXIT(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resets the span count to the general column resource as read for the new configuration,
        // not to the layout-specific value chosen in refreshGrid.
        layoutManager.setSpanCount(getResources().getInteger(R.integer.columns));
    }
}
