/*
 * Hosts the store's home screen: on create it loads the store categories, sliders, tags and menus
 * in one request, then fills a single-column list and the end-side navigation drawer from them.
 * The loaded categories are kept in the static AllCategories, and the drawer click handler indexes
 * that list by menu item order, so the drawer menu and the list must stay in the same order. The
 * drawer header shows the saved login and is refreshed on every resume. Drawer items open the bag,
 * filters, downloads, orders, the about page or a category's products. When the activity is the
 * launcher entry, it also runs start-up work, asks for a second back press before exiting, and
 * ends the process when destroyed.
 */
package ir.obtetor.news.store;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import bejo.request.JsonCallback;
import bejo.request.ApiProvider;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.Author;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.Category;
import bejo.jsonapi.EventTag;
import bejo.jsonapi.JsonAPI;
import bejo.jsonapi.Res.ResCategorys;
import bejo.jsonapi.Slider;
import bejo.woo.Helpers.TimeStamp;
import bejo.woo.Res.DownloadModels.Download;
import bejo.woo.Res.DownloadModels.ResDownloads;
import bejo.woo.Res.OrderModels.LineItem;
import bejo.woo.Res.OrderModels.OrderStatusType;
import bejo.woo.WcApi;

import co.ronash.pushe.Pushe;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.obtetor.news.Config;
import ir.obtetor.news.Extensions;
import ir.obtetor.news.JA_Config;
import ir.obtetor.news.Login;
import ir.obtetor.news.LoginActivity;
import ir.obtetor.news.MainActivity;
import ir.obtetor.news.PermissionsManager;
import ir.obtetor.news.R;
import ir.obtetor.news.UpdateApplication;
import ir.obtetor.news.adapters.SelectDialogEvent;
import ir.obtetor.news.store.adapters.StoreCategoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StoreActivity extends AppCompatActivity {
    /**
     * Set from the category response in startOnline. It is read both by setupViewPager and by the
     * drawer handler, which maps a menu item's order minus one to an index in this list.
     */
    public static List<Category> AllCategories = null;
    /**
     * Assigned in onCreate and used by the dialog, toast and intent calls in the callbacks and the
     * drawer handler, so those run only after onCreate.
     */
    public static Context context = null;
    /**
     * Static so that showProgress can be static. It stays null until onCreate runs, so
     * showProgress must not be called before then.
     */
    public static View progress;
    static AppBarLayout appBar;
    List<Slider> AllSliders = null;
    List<EventTag> Tags = null;
    List<EventTag> Menus = null;
    /**
     * The last network toast shown by the category error handler. It is kept so a new toast is
     * only raised when this one is no longer visible.
     */
    Toast t = null;
    CircleImageView avatar;
    TextView username, logined;
    RecyclerView gridView;
    NavigationView navigationView;
    private DrawerLayout mDrawerLayout;
    private ImageButton showMenuBtn;
    private GridLayoutManager m;
    /**
     * Starts true and is switched to false once the category request reports a logout. After that,
     * cancelling the login screen prompts again, and FINISH_STRONG is allowed to close the
     * activity.
     */
    private boolean login_is_optional = true;
    /**
     * True only when the store is configured as the launcher screen. It enables the main-site
     * drawer item, the double-back exit and process termination in onDestroy.
     */
    boolean isMain = false;
    /**
     * Set by the first back press while isMain is true. It is cleared when the exit snackbar is
     * dismissed or the activity restarts, so only a second press inside that window finishes the
     * activity.
     */
    boolean ExitTwo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start-up work that belongs to the app entry point runs only when the store is the
        // launcher. The splash flag is a static shared with MainActivity, so the splash shows once
        // per process, whichever activity starts first.
        if (Extensions.storeIsLuncher(StoreActivity.this)) {
            if (Extensions.getAllowPushe()) {
                Pushe.initialize(this, false);
            }
            if (!MainActivity.showedSplash) {
                MainActivity.showedSplash = true;
                Config.Splash(StoreActivity.this);
            }
            isMain = true;
        }

        setContentView(R.layout.activity_store);
        context = this;
        appBar = findViewById(R.id.appbar);
        progress = findViewById(R.id.fab);
        // This notice carries no retry action. startOnline, called at the end of onCreate, shows
        // its own retry snackbar when the network is still down.
        if (!Config.isNetworkConnected(StoreActivity.this)) {
            Config.showSnackbarDefault(StoreActivity.this, appBar, getString(R.string.connect_network), 0);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        showMenuBtn =  findViewById(R.id.showMenu);
        showMenuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // mDrawerLayout is assigned a few lines below. That is safe because this listener
                // can only fire after onCreate has finished.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
        mDrawerLayout = findViewById( R.id.drawer_layout );

        // Set up the navigation drawer.
        gridView = findViewById(R.id.recyclerview);
        // A span count of 1 lays the grid out as a single column.
        m = new GridLayoutManager(this, 1);
        gridView.setLayoutManager(m);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        setupDrawerContent(navigationView);

        // These header views must exist before startOnline runs, because startOnline calls
        // initUserAccount first, which writes to username, logined and avatar.
        View headerLayout = navigationView.inflateHeaderView(R.layout.nav_header);
        username = headerLayout.findViewById(R.id.account_username);
        logined = headerLayout.findViewById(R.id.account_logined);
        avatar = headerLayout.findViewById(R.id.account_profile_image);
        if (isMain) {
            navigationView.getMenu().findItem(R.id.nav_mainsite).setVisible(true);
        }
        startOnline();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy library so its font handling applies to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void search(View view) {
        Intent intent = new Intent(StoreActivity.this, StoreSearchActivity.class);
        startActivity(intent);
    }

    public void store(View view) {
        ShoppingBag.startActivity(this);
    }




    /**
     * Refreshes the drawer header and then fetches the store data with caching off. With no
     * network, it stops early and shows an indefinite snackbar whose action calls this method
     * again. Every callback path either hides the progress view or leaves a prompt on screen.
     */
    public void startOnline() {
        initUserAccount();
        showProgress(true);
        if (!Config.isNetworkConnected(StoreActivity.this)) {
            View.OnClickListener c = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startOnline();
                }
            };
            Config.showSnackbarDefault(StoreActivity.this, navigationView, getString(R.string.connect_network), getString(R.string.tryy), Snackbar.LENGTH_INDEFINITE, c, null, 0);
            return;
        }
        ApiProvider.getApi(StoreActivity.this).WO.GetWooCategorys(CacheMode.OFF_CACHE, new JsonCallback<ResCategorys>(StoreActivity.this) {

            @Override
            public void onLoadStart() {
                showProgress(true);
            }

            @Override
            public void onProgress(int Line) {
            }

            @Override
            public void onSuccess(ResCategorys res) {

                // A response that says the store is not in use shows an indefinite message whose
                // only action closes the activity. It calls super.finish directly, skipping this
                // class's drawer and double-back logic.
                if (!res.using_woocommerce) {
                    View.OnClickListener c = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StoreActivity.super.finish();
                        }
                    };
                    Config.showSnackbarDefault(StoreActivity.this, navigationView, getString(R.string.empty_data), getString(R.string.exit), Snackbar.LENGTH_INDEFINITE, c, null, 0);
                    return;
                } else {
                    // All four lists must be stored before setupViewPager, which reads them. The
                    // drawer handler also keeps using AllCategories afterwards.
                    AllCategories = res.categories;
                    AllSliders = res.sliders;
                    Tags = res.tags;
                    Menus = res.menus;
                    // Guest access, the server timestamp and the update check come from this same
                    // response, so they are refreshed on every successful reload.
                    WcApi.AllowGuest = res.allow_guest;
                    showProgress(false);
                    setupViewPager();
                    WcApi.setTimeStamp(new TimeStamp(res.t));
                    if (UpdateApplication.checkExistUpdate(StoreActivity.this, res.joapp_api_version_code)) {
                        Config.showSnackbarDefault(StoreActivity.this, navigationView, getString(R.string.update_alert), getString(R.string.update), Snackbar.LENGTH_INDEFINITE, update(res.joapp_api_apk_url), null, 0);
                    }
                    // Compares the server-reported v against the fixed threshold 404. A lower
                    // value raises a confirm dialog telling the user an update is needed.
                    if (res.v < 404)
                        Config.showConfirm(R.string.important_error, R.string.update_joapp_api, StoreActivity.this, null);
                }

            }
            // Builds an update action bound to the APK URL from this response, for the update
            // snackbar above.
            private View.OnClickListener update(final String url) {
                return  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateApplication.Update(StoreActivity.this, url);
                    }
                };
            }

            // A logout reported by the server makes login mandatory from here on. A cancelled
            // login screen is then answered by prompting again in onActivityResult.
            @Override
            public void logOut(String RegisterURL) {
                super.logOut(RegisterURL);
                showProgress(false);
                Login.showLOGINorEXIT(StoreActivity.this);
                login_is_optional = false;
            }

            @Override
            public void onError(String Data, ApiError e) {
                // A toast is raised only when no earlier one is still visible and the network is
                // down, and any previous toast is cancelled first. Repeated failures therefore do
                // not stack toasts. The retry snackbar below is always shown.
                if ((t == null || t.getView().getWindowVisibility() != View.VISIBLE)) {
                    if (!Config.isNetworkConnected(StoreActivity.this)) {
                        if (t != null)
                            t.cancel();
                        t = Config.showToastDefault(StoreActivity.this, getString(R.string.connect_network));
                    }
                }
                showProgress(false);
                View.OnClickListener c = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startOnline();
                    }
                };
                Config.showSnackbarDefault(StoreActivity.this, gridView, getString(R.string.error_) + " " + e.ErrorMessage, getString(R.string.tryy), Snackbar.LENGTH_INDEFINITE, c, null, 0);
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LoginActivity.REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Data is reloaded only when the login screen returns RESULT_OK with a LOGIN
                    // extra equal to RESULT_LOGIN_OK. Any other outcome re-prompts only while
                    // login is mandatory.
                    if (data.hasExtra("LOGIN") && data.getIntExtra("LOGIN", -1) == LoginActivity.RESULT_LOGIN_OK) {
                        startOnline();
                    } else if (!login_is_optional) {
                        Login.showLOGINorEXIT(StoreActivity.this);
                    }
                } else if (!login_is_optional) {
                    Login.showLOGINorEXIT(StoreActivity.this);
                }
        }

    }


    /**
     * Runs on every return to the screen, so a login, logout or bag change made in another
     * activity shows up here without a reload.
     */
    @Override
    protected void onResume() {
        initUserAccount();
        count_store();
        super.onResume();
    }

    void count_store() {
        TextView text_bag_count = findViewById(R.id.store_bag_count);
        text_bag_count.setText(ShoppingBag.getCount(StoreActivity.this) + "");
        // Hides the badge when the bag is empty. For example, a count of 3 shows "3", and a count
        // of 0 leaves the text "0" but makes the badge GONE.
        if (ShoppingBag.getCount(StoreActivity.this) == 0)
            text_bag_count.setVisibility(View.GONE);
        else
            text_bag_count.setVisibility(View.VISIBLE);
    }

    public void initUserAccount() {
        Login.USER U = Login.getUSER(this);
        // A saved user with an empty name or password counts as logged out. The header resets to
        // the default avatar, and tapping the account label opens LoginActivity for a result
        // handled in onActivityResult.
        if (U.User.isEmpty() || U.Pass.isEmpty()) {
            username.setText(R.string.notlogin);
            logined.setText(R.string.account);
            avatar.setImageResource(R.drawable.drawer_header_profile);
            avatar.setOnClickListener(null);
            logined.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreActivity.this, LoginActivity.class);
                    StoreActivity.this.startActivityForResult(intent, LoginActivity.REQUEST_CODE);


                }
            });
        } else {
            // With no author object, the previous name and avatar stay in place, but the logout
            // action below is still attached.
            if (U.author != null) {
                username.setText(JA_Config.getAuthorName(U.author));
                logined.setText(R.string.logout);
                String avatar_url = Author.getAvatarURL(U.author, false);
                Glide.with(this)
                        .load(avatar_url)
                        .override(150,150)
                        .placeholder(R.drawable.drawer_header_profile)
                        .dontAnimate()
                        .fitCenter()
                        .into(avatar);
            }
            // Logout needs a second tap on the snackbar action. That action clears the login and
            // rebuilds the header, which swaps the label back to the login action.
            logined.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View.OnClickListener onClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Login.LogOut(StoreActivity.this);
                            initUserAccount();
                        }
                    };

                    Config.showSnackbarDefault(StoreActivity.this, navigationView, getString(R.string.logout), getString(R.string.exit_label), Snackbar.LENGTH_SHORT, onClick, null, 0);


                }
            });
        }
    }

    public void edit_user(View view) {
        Login.editUserNickName(StoreActivity.this);
    }

    /**
     * Every menu item, home included, opens the end-side drawer and reports the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            mDrawerLayout.openDrawer(Gravity.END);
            return true;
        }
        mDrawerLayout.openDrawer(Gravity.END);
        return true;
    }

    private void setupViewPager() {
        // The adapter gets its own copy of the list, while the drawer menus are built from
        // AllCategories itself. The two therefore share order but not the list object.
        List<Category> categories = new ArrayList<>(AllCategories);

        StoreCategoryAdapter adapter = new StoreCategoryAdapter(StoreActivity.this, categories, AllSliders, Tags);
        gridView.setAdapter(adapter);
        Menu m = navigationView.getMenu();
        JA_Config.setMenus(StoreActivity.this, AllCategories, m, R.drawable.ic_arrow_left, Menus);
    }

    private void setupDrawerContent(NavigationView navigationView) {
        // Handle navigation view item clicks here.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {


                        // Items in group 2000 or above only close the drawer and do nothing else.
                        if (menuItem.getGroupId() >= 2000) {
                            mDrawerLayout.closeDrawers();
                            return true;
                        }
                        // This check is not part of the else-if chain below, so a bag item still
                        // falls through to the group checks further down.
                        if (menuItem.getItemId() == R.id.nav_store_bag) {
                            store(navigationView);
                        }
                        if (menuItem.getItemId() == R.id.nav_store_filter) {
                            ShowFilters();
                        } else if (menuItem.getItemId() == R.id.nav_downloads) {
                            showDownloads();
                        } else if (menuItem.getItemId() == R.id.nav_orders) {
                            showOrders();

                        } else if (menuItem.getItemId() == R.id.nav_mainsite) {
                            // This item is made visible only when isMain is true (see onCreate).
                            // When true it opens MainActivity; otherwise it finishes back to
                            // whatever started the store.
                            if (isMain) {
                                Intent intent = new Intent(StoreActivity.this, MainActivity.class);
                                StoreActivity.this.startActivity(intent);
                            } else {
                                StoreActivity.super.finish();
                            }

                        }
                        // Category items sit in group 100 or above, and their order starts at 1.
                        // For example, order 3 opens AllCategories.get(2). A category whose id is
                        // -999 is sent with an empty slug, and its title is passed as the display
                        // name.
                        if (menuItem.getGroupId() >= 100) {
                            try {
                                int index = menuItem.getOrder() - 1;

                                Intent intent = new Intent(context, StoreProductsActivity.class);
                                Category app = AllCategories.get(index);
                                String catname = app.slug;
                                if (app.id == -999)
                                    catname = "";

                                intent.putExtra(StoreProductsActivity.IntentKeys.CATEGORE, catname);
                                intent.putExtra(StoreProductsActivity.IntentKeys.CATEGORENAME, app.title);
                                context.startActivity(intent);
                            } catch (Exception e) {

                            }
                        } else if (menuItem.getGroupId() == 99) {
                            JA_Config.openAbout(StoreActivity.this);
                        }
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });
    }

    @Override
    protected void onStart() {
        ExitTwo = false;
        super.onStart();
    }



    /**
     * Back presses route through here. An open drawer is closed first. On the launcher instance,
     * the first press shows an exit snackbar whose action finishes, and a second press made before
     * that snackbar is dismissed also finishes.
     */
    @Override
    public void finish() {
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
            return;
        }
        if (isMain) {

            if (!ExitTwo) {
                ExitTwo = true;
                Config.showSnackbarDefault(StoreActivity.this, gridView, getString(R.string.exit), getString(R.string.exit_label), Snackbar.LENGTH_SHORT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StoreActivity.super.finish();
                    }
                }, new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        ExitTwo = false;
                        super.onDismissed(transientBottomBar, event);
                    }
                }, 0);
            } else
                super.finish();
        } else
            super.finish();
    }

    @Override
    protected void onDestroy() {
        // The launcher instance ends the whole process with status 0 when destroyed, so
        // super.onDestroy is never reached on that path.
        if (isMain)
            System.exit(0);
        super.onDestroy();
    }

    /**
     * Static access lets other classes toggle the shared progress view. It depends on progress
     * having been set in onCreate.
     */
    public static void showProgress(boolean b) {
        if (!b)
            progress.setVisibility(View.GONE);
        else progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112:
                if (grantResults.length > 0)
                    grantResults[0] = grantResults[0];
                break;
            // Request code 103 is the one showDownloads uses when asking for storage permission.
            // If the grant succeeds, the download list is loaded again.
            case 103:
                if (PermissionsManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showDownloads();

                }
                break;
        }

    }

    /**
     * Checks storage permission first and then login, so a user without permission is never sent
     * to the login prompt. The downloads request uses the saved author's id with caching off.
     */
    private void showDownloads() {

        if (!PermissionsManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsManager.setRequestPermission((Activity)context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
            return;
        }
        if (!Login.checkLogin(StoreActivity.this)) {
            Login.showLOGINorEXIT(StoreActivity.this);
            return;
        }
        final ProgressDialog waiting = Config.getProgressDialog(StoreActivity.this, R.string.downloads, false);
        ApiProvider.getApi(StoreActivity.this).WO.getDownloads("" + Login.getUSER(StoreActivity.this).author.id, CacheMode.OFF_CACHE, new JsonCallback<ResDownloads>(StoreActivity.this) {

            @Override
            public void logOut(String RegisterURL) {
                super.logOut(RegisterURL);
                waiting.dismiss();
                Login.showLOGIN(StoreActivity.this);
            }

            @Override
            public void onError(String Data, ApiError e) {
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDownloads();
                    }
                };

                // Shows the error text itself with a retry action that runs the whole permission,
                // login and request sequence again.
                Config.showSnackbarDefault(context, gridView, e.toString(), getString(R.string.tryy), Snackbar.LENGTH_LONG, onClick, null, 0);
                waiting.dismiss();
                super.onError(Data, e);
            }

            @Override
            public void onLoadStart() {
                waiting.show();
                super.onLoadStart();
            }

            @Override
            public void onSuccess(final ResDownloads data) {
                waiting.dismiss();
                List<Pair<String, String>> L = new ArrayList<>();
                // An empty list gives a toast and no dialog. Otherwise, each dialog row is built
                // in the same order as data.downloads, so the selected index maps straight back to
                // the matching download.
                if (data.downloads.size() == 0) {
                    Config.showToastDefault(context, getString(R.string.empty_data));
                    return;
                } else {
                    SelectDialogEvent<Integer> event = new SelectDialogEvent<Integer>() {
                        @Override
                        public void onSelect(Integer index, Dialog dialog) {
                            Download D = data.downloads.get(index);
                            Config.Download(context, D.download_url, D.base_file_name);
                            dialog.dismiss();
                        }
                    };
                    for (Download d : data.downloads) {

                        // The remaining-downloads count is appended only when it is non-blank
                        // after trimming. For example, "3" gives the label suffix " (3)", and an
                        // empty value adds nothing.
                        String downloads_remaining = "";
                        if (!Config.trim(d.downloads_remaining).isEmpty())
                            downloads_remaining = " (" + Config.trim(d.downloads_remaining) + ")";
                        L.add(new Pair<String, String>(Config.getShortString(d.download_name, 150, ""), getString(R.string.download) + downloads_remaining));
                    }
                    Config.showSelectDialogPair(context, getString(R.string.downloads), L, true, event);
                }
                super.onSuccess(data);
            }
        });
    }

    /**
     * Needs a logged-in user and fetches that customer's orders, keyed by order number. Each value
     * pairs a status with its line items.
     */
    private void showOrders() {
        if (!Login.checkLogin(StoreActivity.this)) {
            Login.showLOGINorEXIT(StoreActivity.this);
            return;
        }
        final ProgressDialog waiting = Config.getProgressDialog(StoreActivity.this, R.string.my_orders, false);
        ApiProvider.getApi(StoreActivity.this).WO.getCustomerOrders("" + Login.getUSER(StoreActivity.this).author.id, CacheMode.OFFLINE_WRITE, new JsonCallback<HashMap<Integer, Pair<OrderStatusType, List<LineItem>>>>(StoreActivity.this) {
            @Override
            public void onError(String Data, ApiError e) {
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOrders();
                    }
                };
                Config.showSnackbarDefault(context, gridView, JsonAPI.ErrorLoadData, getString(R.string.tryy), Snackbar.LENGTH_LONG, onClick, null, 0);
                waiting.dismiss();
                super.onError(Data, e);
            }

            @Override
            public void logOut(String RegisterURL) {
                super.logOut(RegisterURL);

                waiting.dismiss();
                Login.showLOGIN(context);
            }

            @Override
            public void onLoadStart() {
                waiting.show();
                super.onLoadStart();
            }

            @Override
            public void onSuccess(final HashMap<Integer, Pair<OrderStatusType, List<LineItem>>> data) {
                waiting.dismiss();
                if (data.size() == 0) {
                    Config.showToastDefault(context, getString(R.string.empty_data));
                    return;

                } else {
                    List<Pair<String, String>> L = new ArrayList<>();
                    String ord_str = getString(R.string.order_number);
                    // Inserting at index 0 reverses the map's iteration order. The selected dialog
                    // index therefore refers to list L, not to the map.
                    for (Integer key : data.keySet()) {
                        L.add(0, new Pair<String, String>(ord_str + " : " + key, OrderStatusType.toStr(context, data.get(key).first)));
                    }
                    SelectDialogEvent<Integer> event = new SelectDialogEvent<Integer>() {
                        @Override
                        public void onSelect(Integer index, Dialog dialog) {
                            // Recovers the order number from the row label by splitting on " : ".
                            // For example, the label for order 57 ends in " : 57", giving "57",
                            // which is then parsed and looked up in the map.
                            String key = Config.trim(L.get(index).first.split(" : ")[1]);
                            String Res = "";
                            int k = Integer.parseInt(key);
                            if (data.containsKey(k)) {
                                List<LineItem> items = data.get(k).second;
                                for (LineItem line : items) {
                                    Res += line.name + "\n";
                                }
                                // An order with no line items shows the empty-data text in place
                                // of the item names. The order number is appended in every case.
                                if (Res.length() == 0) {
                                    Res = getString(R.string.empty_data) + "\n";
                                }
                            }
                            Res += "\n" + getString(R.string.order_number) + " : " + key;
                            Config.showConfirm(L.get(index).second, Res, context, null);
                        }
                    };
                    Config.showSelectDialogPair(context, getString(R.string.my_orders), L, true, event);
                }

                super.onSuccess(data);
            }
        });
    }

    /**
     * Closes the activity only when login has become mandatory. It calls super.finish directly,
     * bypassing the drawer and double-back handling in finish.
     */
    public void FINISH_STRONG() {
        if (login_is_optional) return;
        super.finish();
    }

    public void ShowFilters() {
        FilterAttribiutes f = new FilterAttribiutes(StoreActivity.this);
        f.show();
    }
}
