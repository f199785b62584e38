/*
 * Runs paged searches through ApiProvider and shows the posts in a RecyclerView grid. A query can
 * come from an ACTION_SEARCH launch, from the "id" parameter of an ACTION_VIEW link, from
 * submitting the search view, or from a scanned QR code. searchFirst resets the paging state and
 * calls doMySearch, which asks for page Page+1. refreshGrid then builds the adapter or appends to
 * it, advances Page, and installs a scroll listener that calls doMySearch again near the bottom.
 * isBusy, searchCount, CountAllApp and adapter tie these steps together: they keep one request at
 * a time, ignore replies to superseded queries, and stop once count_total items are loaded.
 */
package ir.obtetor.news;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import bejo.request.ApiProvider;
import bejo.request.JsonCallback;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.Res.ResPosts;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.obtetor.news.adapters.RecyAdapterPost;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchActivity extends AppCompatActivity {
    RecyclerView gridView ;
    GridLayoutManager layoutManager;
    private SearchView searchView ;
    /**
     * Holds the count_total from the last successful reply; doMySearch stops paging once the
     * adapter holds this many items.
     */
    private int CountAllApp  ;
    private View progress ;
    /**
     * Set in onLoadStart and cleared on success, error or logOut, so scroll events don't start a
     * second page request while one is in flight.
     */
    private boolean isBusy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search) ;
        progress = findViewById(R.id.fab) ;
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar() ;
        ab.setDisplayShowTitleEnabled(false);
        ab.setDefaultDisplayHomeAsUpEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        searchView = findViewById(R.id.search_xml) ;
        // Together with the next line, this keeps the search field expanded instead of collapsing
        // it to an icon.
        searchView.setIconified(false) ;
        searchView.setIconifiedByDefault(false);
        gridView = (RecyclerView) findViewById(R.id.recyclerview);


        // Any exception while reading the launch intent is swallowed, so the activity still opens
        // with an empty grid.
        try {
            Intent intent = getIntent();
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                doMySearch(query);
            }
            else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                String query = intent.getDataString();
                // Only the "id" query parameter of the data string is searched. For example, a
                // data string ending in "?id=tax" searches for "tax" and also puts that text in
                // the search view.
                if(query!=null && query.length()>5)
                {
                    final Uri uri = Uri.parse(query);
                    query = uri.getQueryParameter("id");
                    if(query!=null && query.length()>=1) {
                        searchView.setQuery(query,false);
                        searchFirst(query);
                    }
                }

            }
        }
        catch (Exception ex){}




        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchFirst(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Returning true without searching means typing alone never fires a request; only
                // a submit does.
                return true;
            }
        });

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the span count to the plain columns resource, replacing the per-layout count that
        // refreshGrid chose.
        layoutManager.setSpanCount(getResources().getInteger(R.integer.columns));
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font set up in
        // startApplication.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Starts a fresh query. Page goes back to 0 and the adapter is dropped, so refreshGrid builds
     * a new one. isBusy is cleared so an unfinished older request can't block this one, and the
     * searchCount bump makes that older reply ignored.
     */
    private void searchFirst(String q)
    {
        Page=0 ;
        // A reply to an earlier query still on its way is dropped when it comes.
        searchCount++ ;
        isBusy = false ;
        gridView.removeAllViews();
        if(adapter!=null)
            adapter = null ;
        doMySearch(q) ;
    }

    /**
     * The view argument is unused, so onRequestPermissionsResult can call this with null. Request
     * code 211 is what routes the permission answer back here to retry the scan.
     */
    public void qrcode(View v)
    {
        final String CAMERA = Manifest.permission.CAMERA;
        if(!PermissionsManager.checkPermission(this, CAMERA))
        {
            PermissionsManager.setRequestPermission(this, CAMERA, 211);
        }
        else
            new IntentIntegrator(this).initiateScan();
    }
    int Page = 0;
    private int searchCount = 0;
    private RecyAdapterPost adapter = null;

    private void doMySearch(final String query)
    {
        if(!Config.isNetworkConnected(this)){
            Config.showSnackbarDefault(this,gridView,getString(R.string.connect_network),0);
            return;
        }
        // && binds tighter than ||, so this returns when a request is in flight, or when an
        // adapter exists and already holds at least CountAllApp items. For example, with
        // count_total 25 and 25 items shown, no more pages are requested. On the first call the
        // adapter is null, so only isBusy matters.
        if(isBusy || adapter!=null && CountAllApp <= adapter.getItemCount())
            return;

        final CacheMode cacheMode = CacheMode.OFF_CACHE;
        // Captures the query generation; the callbacks compare it with searchCount to recognise
        // replies to a superseded query.
        final int search = searchCount;

        // Pages are numbered from 1 on the server side. Page only advances in refreshGrid after a
        // success, so a failed page is requested again on the next scroll.
        ApiProvider.getApi(this).GetSearchResults(Page + 1,query,cacheMode, new JsonCallback<ResPosts>(this) {
            @Override
            public void onLoadStart() {
                showProgress(true);
                isBusy = true ;
            }
            @Override
            public void onSuccess(ResPosts data) {
                if (search != searchCount) return;
                showProgress(false);
                CountAllApp = data.count_total;
                isBusy = false ;
                refreshGrid(data,query);
            }

            @Override
            public void onError(String message, ApiError err) {
                if (search != searchCount) return;
                Config.showToastDefault(getContext(),err.ErrorMessage);
                showProgress(false);
                isBusy = false ;
            }

            // Unlike the other callbacks, this one has no generation check. It shows the
            // login-or-exit prompt and releases the busy flag; onActivityResult restarts the
            // search after a successful login.
            @Override
            public void logOut(String url) {
                login(url);
                showProgress(false);
                isBusy = false ;
                super.logOut(url);
            }

        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Case 112 has no break, so it continues into the 211 branch. Both codes end by starting
        // the scan if the camera permission is now granted.
        switch (requestCode){
            case 112:
                boolean res = grantResults.length>0 ? (grantResults[0]!=PackageManager.PERMISSION_GRANTED) : false ;
            case 211:
                if (PermissionsManager.checkPermission(this, android.Manifest.permission.CAMERA)){
                    qrcode(null);
                }
                break;
        }
    }

    protected void refreshGrid(final ResPosts data,final String q) {

        // The total result count is announced only for the first page of a query.
        if(Page==0)
           Config.showSnackbarDefault(this, searchView, "تعداد نتایج جستجو : " + data.count_total, 0) ;
        Page++;
        if (adapter == null){
            String post_view=data.post_view;
            // An empty post_view falls back to "one_news_medium". The name also picks the integer
            // resource "columns_" plus post_view, so "one_news_medium" reads
            // columns_one_news_medium, with R.integer.columns as the default.
            if("".equals(post_view))
                post_view = "one_news_medium";
            int col = Config.getStringResourceByName(this,"integer","columns_" + post_view,R.integer.columns);
            layoutManager  = new GridLayoutManager(this, getResources().getInteger(col));
            gridView.setLayoutManager(layoutManager);

            adapter = new RecyAdapterPost(this, post_view, data.posts, null,false);
            gridView.setAdapter(adapter);
        }
        else
            adapter.addAll(data.posts);

        // Clearing first keeps each loaded page from stacking another listener, and the new
        // listener captures the current query q.
        gridView.clearOnScrollListeners();
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                // Loads the next page when the last visible row reaches the end of the list. For
                // example, 10 visible items starting at position 15 out of 25 gives 25 >= 25, so
                // doMySearch runs, and its isBusy guard absorbs the repeated scroll events.
                if (dy > 0) //check for scroll down
                {
                    try {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            doMySearch(q) ;
                        }
                    }
                    catch(Exception ex){}
                }
            }
        });

    }
    void showProgress(boolean show) {
        if(!show)
            progress.setVisibility(View.GONE);
        else
            progress.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed() ;
                return true ;
        }
        return super.onOptionsItemSelected(item);
    }

    void login(String url)
    {
        Login.showLOGINorEXIT(SearchActivity.this) ;
    }

    @Override
    public void onActivityResult(int req, int result, Intent data)
    {
        super.onActivityResult(req, result, data);
        // A login result restarts the current query from page 1 only when it is RESULT_OK with
        // LOGIN equal to RESULT_LOGIN_OK; any other outcome shows the prompt again. The return
        // keeps login results away from the QR parser.
        if(req == LoginActivity.REQUEST_CODE) {

            if(result == RESULT_OK) {

                if(data.hasExtra("LOGIN")  && data.getIntExtra("LOGIN",-1) == LoginActivity.RESULT_LOGIN_OK){
                    isBusy = false;
                    searchFirst(searchView.getQuery().toString());
                }
                else
                    Login.showLOGINorEXIT(this) ;

            }
            else
                Login.showLOGINorEXIT(this) ;
            return;
        }

        // parseActivityResult returns null for results that are not from the scanner, and those go
        // to super. A scan with null contents is ignored.
        IntentResult Qrresult = IntentIntegrator.parseActivityResult(req, result, data);
        if (Qrresult != null) {
            if (Qrresult.getContents() != null) {
                String q = Qrresult.getContents() ;
                searchView.setQuery(q,false);
                searchFirst(q);

            }
        }
        else
            super.onActivityResult(req, result, data);
    }
}
