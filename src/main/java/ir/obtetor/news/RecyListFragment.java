/*
 * Shows a paged grid of posts, either for one category or for all posts, and appends page after
 * page as the user scrolls to the end. onCreateView inflates the view, starts the first load and
 * caches the view in a static map keyed by category id, with -1 when there is no category, so
 * later creations reuse it. getData keeps loads from overlapping through isBusy and stops once
 * Page reaches the page total from the server. refreshList advances Page, builds the grid manager
 * and adapter on the first page and appends after that. Pull-to-refresh clears the adapter and
 * counters and reloads from page one.
 */
package ir.obtetor.news;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bejo.request.JsonCallback;
import bejo.request.ApiProvider;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.Category;
import bejo.jsonapi.Res.ResPosts;

import ir.obtetor.news.adapters.RecyAdapterPost;

import java.util.HashMap;

public class RecyListFragment extends Fragment {

    /**
     * Static, so it is shared by every instance and outlives any one fragment; a view stored here
     * is handed back for the same key instead of being rebuilt.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, View> listFragments = new HashMap<>();
    /**
     * Page total from the last successful response; compared with Page, the count of pages loaded
     * so far, to decide whether another load may start.
     */
    int CountTotal;
    View ViewSnackbar, rootView;
    RecyclerView gridView;
    SwipeRefreshLayout refresh;
    public Category CATEGORY = null;
    public int Page = 0;
    private GridLayoutManager layoutManager;
    /**
     * Set in onLoadStart and cleared in every result callback, so scrolling and refresh cannot
     * start a second request while one runs.
     */
    boolean isBusy = false;
    private RecyAdapterPost adapter = null;
    private View progress;
    private SwipeRefreshLayout.OnRefreshListener updateByRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (isBusy) return;
            // With the adapter gone, getData skips its page-limit check and the next refreshList
            // builds a new adapter instead of appending.
            adapter = null;
            CountTotal = Page = 0;
            getData();
            // On only while the load runs; none starts offline without a saved copy.
            refresh.setRefreshing(isBusy);
        }
    };
    /**
     * Used to look up the column resource and item layout; replaced by the category's post_view
     * when the first page arrives.
     */
    String layout = "one_news_large";

    public RecyListFragment() {
        // Required empty public constructor
    }

    /**
     * Must run before the view is created, because onCreateView reads CATEGORY for the cache key
     * and getData uses it to choose the request; returns this so it can be chained.
     */
    public RecyListFragment init(Category c, String layout, View s) {
        CATEGORY = c;
        this.layout = layout;
        ViewSnackbar = s;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        int Key = -1;
        if (CATEGORY != null) Key = CATEGORY.id;
        // A cached view is reused as is, so a second fragment for the same key skips inflation and
        // loading and its other fields stay unset.
        if (listFragments.containsKey(Key)) {
            rootView = listFragments.get(Key);
            if (rootView != null) {
                // A view can have only one parent, so the cached view is detached from its old
                // container before being returned for a new one.
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
            return listFragments.get(Key);
        }
        rootView = inflater.inflate(R.layout.fragment_cheese_recy, container, false);
        refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(updateByRefresh);
        progress = rootView.findViewById(R.id.fab);
        if (android.os.Build.VERSION.SDK_INT >= 21)
            rootView.setNestedScrollingEnabled(true);
        gridView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // When Extensions.isBottomTabs() is true, adds 60dp to the existing bottom padding; on a
        // screen with density 2.0 that is 120 pixels.
        if (Extensions.isBottomTabs()) {
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics());
            gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), (gridView.getPaddingBottom() + pixels));
        }
        // Only a newly inflated view loads here; a view taken from the cache returns earlier
        // without a new request.
        getData();
        listFragments.put(Key, rootView);


        return rootView;
    }

    private RecyclerView.LayoutManager setManager() {
        // Resolves an integer resource named columns_ plus the layout, with R.integer.columns
        // passed as the last argument; for one_news_large the name is columns_one_news_large.
        final int col = Config.getStringResourceByName(getContext(), "integer", "columns_" + layout, R.integer.columns);
        layoutManager = new GridLayoutManager(getContext(),
                getContext().getResources().getInteger(col));
        // With sliders present, position 0 spans the whole row and every other position takes one
        // column; with 2 columns, row one holds position 0 and later rows hold two posts each.
        if (CATEGORY != null && CATEGORY.sliders != null && CATEGORY.sliders.size() > 0)
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    int span = getContext().getResources().getInteger(col);
                    if (i == 0) return span;
                    else return 1;
                }
            });
        return layoutManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the column resource because its value can differ by orientation; only the span
        // count changes, not the span lookup. A list whose first page has not come yet has no
        // manager; it reads the resource when the page comes.
        final int col = Config.getStringResourceByName(getContext(), "integer", "columns_" + layout, R.integer.columns);
        int span = getContext().getResources().getInteger(col);
        if (layoutManager != null)
            layoutManager.setSpanCount(span);
    }

    private void getData() {
        // Returns while a request runs, or once all pages are loaded: with CountTotal 3 and Page 3
        // nothing more is fetched. Before the first page the adapter is null, so the limit is not
        // checked.
        if (isBusy || (adapter != null && CountTotal <= Page)) return;
        CacheMode cm = CacheMode.OFFLINE_WRITE;
        // OFFLINE_READ is chosen when there is no network and OFFLINE_WRITE otherwise; the mode is
        // passed straight to the API call.
        if (!Config.isNetworkConnected(getContext())) cm = CacheMode.OFFLINE_READ;
        if (CATEGORY != null)
            ApiProvider.getApi(getContext()).GetCategoryPosts(Page + 1, CATEGORY.id, cm, new JsonCallback<ResPosts>(getContext()) {

                @Override
                public void onLoadStart() {
                    isBusy = true;
                    MainActivity.showProgress(true);
                }

                @Override
                public void onProgress(int percent) {
                    // Hides the swipe spinner once progress is reported, leaving MainActivity's
                    // progress indicator to show the load.
                    refresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(ResPosts data) {
                    // The list is filled before isBusy is cleared, so scroll events raised while
                    // items are added cannot start another load.
                    refreshList(data);
                    CountTotal = data.pages;
                    isBusy = false;
                    refresh.setRefreshing(false);
                    MainActivity.showProgress(false);

                }

                @Override
                public void onError(String data, ApiError err) {
                    isBusy = false;
                    refresh.setRefreshing(false);
                    MainActivity.showProgress(false);
                    Config.showSnackbarDefault(getContext(), ViewSnackbar, err.toString(), 0);
                }

                @Override
                public void logOut(String RegisterUrl) {
                    super.logOut(RegisterUrl);
                    isBusy = false;
                    MainActivity.showProgress(false);
                    refresh.setRefreshing(false);

                    Login.showLOGINorEXIT(RecyListFragment.this.getContext());

                }
            });
        else
            ApiProvider.getApi(getContext()).GetPosts(Page + 1, cm, new JsonCallback<ResPosts>(getContext()) {
                @Override
                public void onLoadStart() {
                    isBusy = true;
                    MainActivity.showProgress(true);
                }

                @Override
                public void onProgress(int percent) {
                    refresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(ResPosts data) {
                    refreshList(data);
                    CountTotal = data.pages;
                    isBusy = false;
                    refresh.setRefreshing(false);
                    MainActivity.showProgress(false);
                }

                @Override
                public void onError(String data, ApiError err) {
                    isBusy = false;
                    refresh.setRefreshing(false);
                    MainActivity.showProgress(false);
                    Config.showSnackbarDefault(getContext(), ViewSnackbar, err.toString(), 0);
                }

                @Override
                public void logOut(String RegisterUrl) {
                    super.logOut(RegisterUrl);
                    isBusy = false;
                    Login.showLOGINorEXIT(getContext());
                    refresh.setRefreshing(false);
                    MainActivity.showProgress(false);
                }
            });
    }

    protected void refreshList(ResPosts res) {
        // Counts the page just received before the adapter is built or extended, so after the
        // first response Page is 1.
        Page++;
        if (adapter == null) {
            // On the first page the category's post_view becomes the layout, so both the column
            // lookup and the adapter use it; the all-posts list keeps the layout given to init.
            layout = (CATEGORY != null) ? CATEGORY.post_view : layout;
            gridView.setLayoutManager(setManager());
            adapter = new RecyAdapterPost(getContext(), layout, res.posts, CATEGORY != null ? CATEGORY.sliders : null, CATEGORY != null ? CATEGORY.is_sliders_circle : false);
            gridView.setAdapter(adapter);
        } else adapter.addAll(res.posts);
        // Scrolling down until the last item shows calls getData, whose own checks block
        // overlapping or extra loads.
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    try {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                        // With 4 children visible from position 16 in a list of 20 items, 16 + 4
                        // >= 20, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            getData();
                        }
                    } catch (Exception ignored) {
                    }

                }
            }
        });
    }
}
