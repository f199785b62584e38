/*
 * Builds the app's main screen. onCreate sets up push and splash only when
 * Extensions.storeIsLuncher returns false, and that case also makes this the main instance. It
 * then wires the toolbar, the drawer and the drawer header, and calls startOnline. startOnline
 * loads the categories, and setupViewPager turns each category into a tab page and a drawer entry.
 * The static progress view and the iProgress counter are shared by every caller of showProgress,
 * so each showProgress(true) needs a matching showProgress(false). finish makes the main instance
 * ask for a second press before it exits.
 */
package ir.obtetor.news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import bejo.woo.Helpers.TimeStamp;
import bejo.woo.WcApi;

import co.ronash.pushe.Pushe;

import com.BradaLor.TabLayoutIconSDTCO;
import com.BradaLor.TabLayoutSDTCO;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.obtetor.news.adapters.CategoryAdapter;
import ir.obtetor.news.store.ShoppingBag;
import ir.obtetor.news.store.StoreActivity;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public  class MainActivity extends AppCompatActivity {
    /**
     * Static anchor for snackbars; it is reassigned in every onCreate, so it points at the most
     * recently created instance's app bar.
     */
    static AppBarLayout appBar;
    /**
     * Static so that showProgress can reach it without an instance; it must be assigned before
     * startOnline runs, because onLoadStart calls showProgress.
     */
    public static View progress;
    /**
     * Filled by the category request's onSuccess and read by setupViewPager, which iterates over
     * it and so needs it non-null.
     */
    static List<Category> AllCategories = null;
    List<EventTag> Menus = null;
    /**
     * Static, so the splash appears once per process; a fresh instance created while the flag is
     * set skips it, and each real finish resets it to false.
     */
    public static boolean showedSplash = false;
    /**
     * The last toast shown by onError, kept so a visible one is not stacked with a new one.
     */
    Toast t = null;
    /**
     * Starts true; becomes false only after the server forces a logout, and from then on
     * onActivityResult insists on a successful login.
     */
    private boolean login_is_optional = true;
    private DrawerLayout mDrawerLayout;
    NavigationView navigationView;
    private ImageButton showMenuBtn;
    ViewPager viewPager;
    TextView username,logined;
    CircleImageView avatar;
    /**
     * True only when this is not running as the store launcher; it controls the back arrow, the
     * store button, the two-press exit and the process exit in onDestroy.
     */
    boolean isMain=false;
    /**
     * Stays 0 until setupViewPager finds bottom tabs with more than one tab, then holds that bar's
     * height so later snackbars sit above it.
     */
    int margin_buttom_snackbar=0;
    TabLayoutIconSDTCO tabBottomLayout;
    /**
     * Set by the first exit request; cleared when the exit snackbar is dismissed or the activity
     * starts again.
     */
    boolean ExitTwo =false;

    @SuppressWarnings("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this check is true, the whole block is skipped and isMain stays false, so the
        // screen behaves as a secondary page with an up arrow.
        if(!Extensions.storeIsLuncher(this)) {
            if(Extensions.getAllowPushe()){
                Config.showAlertGooglePlayService(this);
                Pushe.initialize(this, false);
            }


            // Setting the flag before showing the splash means the splash runs only once, even if
            // onCreate runs again, for example after recreation.
            if(!showedSplash) {
                showedSplash =true;
                Config.Splash(this);
            }
            isMain=true;
        }
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_main);
        appBar = findViewById(R.id.appbar);
        progress = findViewById(R.id.fab);
        if(!Config.isNetworkConnected(this))
            Config.showSnackbarDefault(this,appBar,getString(R.string.connect_network), margin_buttom_snackbar);

        ApiProvider.getApi(this);// شروع برنامه
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar abar = getSupportActionBar();
        if(!isMain) {

            // The drawable's constant state is shared between users, so a mutated copy is tinted;
            // tinting the shared one would recolour the arrow elsewhere too.
            Drawable drawableBack = getResources().getDrawable(R.drawable.ic_action_arrow_back).
                    getConstantState().newDrawable().mutate();
            drawableBack.setColorFilter(getResources().getColor(R.color.title_select), PorterDuff.Mode.MULTIPLY);

            abar.setHomeAsUpIndicator(drawableBack);
        }
        // The up arrow appears only on non-main instances; on those, onOptionsItemSelected routes
        // it to onBackPressed.
        abar.setDisplayHomeAsUpEnabled(!isMain);

        showMenuBtn = findViewById(R.id.showMenu);
        showMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is anchored at the END edge, and every open and close call in this
                // class uses the same gravity.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
        viewPager = findViewById(R.id.viewpager);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The header views are looked up right after this, and they must exist before startOnline,
        // because initUserAccount writes to them.
        setupDrawerContent(navigationView);

        View mView = navigationView.inflateHeaderView(R.layout.nav_header);
        username  = mView.findViewById(R.id.account_username);
        logined  = mView.findViewById(R.id.account_logined);
        avatar  = mView.findViewById(R.id.account_profile_image);

        startOnline();
    }

    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void search(View view) {
        Intent intent = new Intent(this,SearchActivity.class);
        startActivity(intent);
    }
    public void store(View view) {
        Intent intent = new Intent(this, StoreActivity.class);
        Config.startActivityAnimation(this,intent,showMenuBtn);
    }
    // شروع یا ادامه شروع آنلاین
    public void startOnline() {
        initUserAccount();
        // Uses OFFLINE_WRITE when a network is available and OFFLINE_READ when it is not.
        CacheMode mode = CacheMode.OFFLINE_WRITE;
        if(!Config.isNetworkConnected(this))
            mode= CacheMode.OFFLINE_READ;
        // onLoadStart raises the progress counter; onSuccess, logOut and onError each lower it
        // once, so the spinner hides when the request ends.
        ApiProvider.getApi(this).GetCategorys(mode, new JsonCallback<ResCategorys>(this) {
            @Override
            public void onLoadStart() {
                showProgress(true);
            }

            @Override
            public void onProgress(int Line) {

            }

            @Override
            public void onSuccess(ResCategorys data) {
                // Categories, the WooCommerce flag and the menus are stored before setupViewPager
                // runs, because it reads all three.
                MainActivity.AllCategories = data.categories;
                ApiProvider.getApi(MainActivity.this);
                JsonAPI.UsingWoocommerce=data.using_woocommerce;
                MainActivity.this.Menus=data.menus;
                showProgress(false);

                MainActivity.this.setupViewPager(data.post_view);

                WcApi.setTimeStamp(new TimeStamp(data.t));
                // An indefinite snackbar stays until the user acts; its button hands the
                // server-given APK URL to UpdateApplication.Update.
                if(UpdateApplication.checkExistUpdate(MainActivity.this,data.joapp_api_version_code))
                    Config.showSnackbarDefault(MainActivity.this,navigationView,getString(R.string.update_alert),getString(R.string.update),Snackbar.LENGTH_INDEFINITE, update(data.joapp_api_apk_url),null, margin_buttom_snackbar);

                // A server-reported v below 404 shows a blocking confirm dialog with the
                // important_error title.
                if(data.v< 404)
                    Config.showConfirm(R.string.important_error,R.string.update_joapp_api,MainActivity.this,null);

            }
            private View.OnClickListener update(final String url){
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateApplication.Update(MainActivity.this,url);
                    }
                };
            }

            @Override
            public void logOut(String RegisterURL) {
                super.logOut(RegisterURL);
                showProgress(false);
                Login.showLOGINorEXIT(MainActivity.this);
                login_is_optional = false;
            }

            @Override
            public void onError(String Data, ApiError err) {
                // A new toast is shown only when the device is offline and no earlier toast is
                // still on screen; any old one is cancelled first so toasts do not queue.
                if( (t ==null || t.getView().getWindowVisibility()!=View.VISIBLE) && !Config.isNetworkConnected(MainActivity.this) ){
                    if(t!=null)
                        t.cancel();
                    t = Config.showToastDefault(MainActivity.this,getString(R.string.connect_network));
                }
                showProgress(false);
                // The retry action calls startOnline again, which refreshes the header and repeats
                // the whole request with a freshly chosen cache mode.
                Config.showSnackbarDefault(MainActivity.this,viewPager,getString(R.string.error_)+" "+err.ErrorMessage,getString(R.string.tryy),Snackbar.LENGTH_INDEFINITE,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startOnline();
                    }
                },null,margin_buttom_snackbar);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only login results matter. While login is optional, nothing happens. Otherwise a LOGIN
        // extra equal to RESULT_LOGIN_OK restarts the load, and any other outcome, including
        // cancel, reopens the login-or-exit prompt.
        if(requestCode == LoginActivity.REQUEST_CODE) {
            if(resultCode == RESULT_OK) {
                if( data.hasExtra("LOGIN") && data.getIntExtra("LOGIN", -1) == LoginActivity.RESULT_LOGIN_OK)
                {
                    if(!login_is_optional) startOnline();
                    // login ok
                }else {
                    // LogOut ok
                    if(!login_is_optional)Login.showLOGINorEXIT(MainActivity.this);
                }
            } else {
                // RESULT_CANCELED
                if(!login_is_optional) Login.showLOGINorEXIT(MainActivity.this);
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the header and the bag badge reflect a login or
        // store visit made elsewhere.
        initUserAccount();
        count_store();
        super.onResume();
    }
    /**
     * Shows the bag item count on the badge; for example 3 shows "3", while 0 hides the badge
     * completely.
     */
    void count_store(){
        TextView text_bag_count = findViewById(R.id.store_bag_count);
        text_bag_count.setText(""+ ShoppingBag.getCount(this));
        if(ShoppingBag.getCount(this)==0)
            text_bag_count.setVisibility(View.GONE);
        else  text_bag_count.setVisibility(View.VISIBLE);
    }

    // make user account menu
    public void initUserAccount(){
        // The user counts as logged in only when both User and Pass are non-empty. Without an
        // author object, the name and avatar are left as they were.
        Login.USER U = Login.getUSER(this);
        if(!U.User.isEmpty() && !U.Pass.isEmpty()) {
            if (U.author != null) {
                username.setText( JA_Config.getAuthorName(U.author));
                logined.setText(R.string.logout);

                String avatar_url = Author.getAvatarURL(U.author,false);
                // The avatar loads at 150 by 150 pixels, and the default profile drawable shows
                // until it arrives or if it fails.
                Glide.with(this).load(avatar_url).
                        override(150,150).placeholder(R.drawable.drawer_header_profile)
                        .dontAnimate()
                        .fitCenter().into(avatar);

            }
            // Logging out needs a confirming tap on the snackbar action; afterwards
            // initUserAccount runs again to switch the header to the logged-out state.
            logined.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View.OnClickListener onClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Login.LogOut(MainActivity.this);
                            initUserAccount();
                        }
                    };
                    Config.showSnackbarDefault(MainActivity.this, navigationView, getString(R.string.logout),getString(R.string.exit_label), Snackbar.LENGTH_SHORT,onClick,null,0);
                }
            });
        }
        else
        {
            username.setText( R.string.notlogin);
            logined.setText( R.string.account);
            avatar.setImageResource(R.drawable.drawer_header_profile);
            logined.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(MainActivity.this,LoginActivity.class);
                    // The outcome comes back through onActivityResult under
                    // LoginActivity.REQUEST_CODE.
                    startActivityForResult(intent,LoginActivity.REQUEST_CODE);
                }
            });
        }
    }
    public void edit_user(View v){
        Login.editUserNickName(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed and so reaches finish, with its drawer and exit
        // handling; every other item opens the drawer.
        switch (item.getItemId()) {
            case android.R.id.home:// یا back button
                onBackPressed();
                break;
            default:
                mDrawerLayout.openDrawer(Gravity.END);
                return true;
        }
        return true;
    }
    private void setupViewPager(String layout) {
        viewPager.setAlwaysDrawnWithCacheEnabled(true);
        // An empty layout name falls back to "one_news_large"; any other value is passed unchanged
        // to every page.
        if("".equals(layout))layout ="one_news_large";

        CategoryAdapter adapter = new CategoryAdapter(getSupportFragmentManager(),this);
        // The shared list is emptied before this load's pages are built, so a retry does not keep
        // pages from the previous load.
        RecyListFragment.listFragments.clear();

        // The optional all-posts page has a null category and comes first, which is why drawer
        // indices are shifted when it is absent.
        if (Extensions.ShowAllPosts())
            adapter.addFragment(new RecyListFragment().init(null,layout,viewPager), getString(R.string.all_apps),null);
        Menu m = navigationView.getMenu();
        JA_Config.setMenus(this, AllCategories,m, R.drawable.abc_btn_check_to_on_mtrl_015,Menus);

        // Counts appear only with top tabs; for example a category "Sports" with post_count 12
        // becomes the tab title "Sports (12)".
        boolean ShowCount = Extensions.ShowCountPost() && !Extensions.isBottomTabs();

        for (Category cat :  AllCategories) {
            String count="";
            if (ShowCount)
                count = " ("+cat.post_count+")";

            adapter.addFragment(new RecyListFragment().init(cat,layout,viewPager), cat.title+count,cat);
        }

// Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(adapter);
        // Both tab bars are bound to the pager, but at most one becomes visible, and only when
        // there is more than one page.
        TabLayoutSDTCO tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        tabBottomLayout = findViewById(R.id.tabs_bottom);
        tabBottomLayout.setupWithViewPager(viewPager);

        // For example, bottom tabs with 5 tabs and a bar 56 pixels high set the snackbar margin to
        // 56.
        if (Extensions.isBottomTabs() && tabBottomLayout.getTabCount() > 1)
            margin_buttom_snackbar = tabBottomLayout.getLayoutParams().height;
        if (adapter.getCount() > 1) {
            if (!Extensions.isBottomTabs())
                tabLayout.setVisibility(View.VISIBLE);
            else
                tabBottomLayout.setVisibility(View.VISIBLE);
        }
        // The store button and drawer entry appear only on the main instance and only when the
        // server reported using_woocommerce.
        if (JsonAPI.UsingWoocommerce && isMain){
            findViewById(R.id.showStore).setVisibility(View.VISIBLE);
            m.findItem(R.id.nav_store).setVisible(true);
            count_store();
        }

    }



    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Items in group 2000 or above only close the drawer; everything below
                        // falls through to the fixed items and the page jump.
                        if(menuItem.getGroupId()>=2000){
                            mDrawerLayout.closeDrawers();
                            return true;
                        }
                        if(menuItem.getItemId()== R.id.nav_auther)
                        {
                            final Intent intent = new Intent(MainActivity.this, AuthorsActivity.class);
                            Config.startActivityAnimation(MainActivity.this,intent,navigationView);
                        }
                        else if(menuItem.getItemId()== R.id.nav_dates)
                        {
                            final Intent intent = new Intent(MainActivity.this, DatesActivity.class);
                            Config.startActivityAnimation(MainActivity.this,intent,navigationView);
                        }
                        else if(menuItem.getItemId()== R.id.nav_news)
                        {
                            Intent intent = new Intent(MainActivity.this, IndexActivity.class);
                            intent.putExtra(IndexActivity.IntentKeys.VALUE, "0");
                            intent.putExtra(IndexActivity.IntentKeys.TYPE, IndexActivity.TypeIndexs.pages_index);
                            Config.startActivityAnimation(MainActivity.this,intent,navigationView);
                        }else if(menuItem.getItemId()== R.id.nav_store)
                            store(navigationView);
                        // Groups from 100 up to 1999 map the item order to a pager page. Without
                        // the all-posts page, an order above 0 is lowered by one, so order 3 opens
                        // page 2. Any exception here is ignored.
                        if(menuItem.getGroupId()>=100) {
                            try {
                                int index = menuItem.getOrder();
                                if (!Extensions.ShowAllPosts() && index > 0) index--;
                                viewPager.setCurrentItem(index, true);
                            } catch (Exception e) {}
                        }else if(menuItem.getGroupId()==99)//about
                            JA_Config.openAbout(MainActivity.this);
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });
    }

    @Override
    protected void onStart() {
        // Clearing the flag means that, after coming back, the user again needs two presses to
        // exit.
        ExitTwo =false;
        super.onStart();
    }

    @Override
    public void finish() {
        // An open drawer is closed first, and nothing else happens on that call.
        if(mDrawerLayout.isDrawerOpen(Gravity.END))
        {
            mDrawerLayout.closeDrawer(Gravity.END);
        }else {
            if (isMain) {
                // The first call only shows the exit snackbar. Tapping its action, or calling
                // finish again before it is dismissed, ends the activity; dismissal resets the
                // flag.
                if (!ExitTwo) {
                    ExitTwo = true;
                    ViewGroup group = mDrawerLayout;
                    if(Extensions.isBottomTabs())
                        group = viewPager;
                    Config.showSnackbarDefault(MainActivity.this, group, getString(R.string.exit), getString(R.string.exit_label), Snackbar.LENGTH_SHORT, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resetting the flag lets the next launch show the splash again.
                            showedSplash =false;
                            MainActivity.super.finish();
                        }
                    }, new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            ExitTwo = false;
                            super.onDismissed(snackbar, event);
                        }
                    }, tabBottomLayout != null ? tabBottomLayout.getId() : -1);
                } else {
                    showedSplash =false;
                    super.finish();
                }
            } else {
                showedSplash =false;
                super.finish();
            }
        }
    }
    /**
     * Ends the activity directly, skipping the drawer check and the two-press prompt.
     */
    public void FINISH_STRONG(){
        showedSplash =false;
        super.finish();
    }
    @Override
    protected void onDestroy() {
        // On the main instance, System.exit ends the process here, so the list clearing below runs
        // only for non-main instances.
        if(isMain)
            System.exit(0);
        // The cached list views hold this screen; they are built again for the next one.
        RecyListFragment.listFragments.clear();
        super.onDestroy();
    }
    /**
     * Counts the loads still running; for example two starts give 2, one end leaves 1 and the
     * spinner stays, and the second end gives 0 and hides it. Extra ends are clamped at 0.
     */
    private static int iProgress =0;
    public static void showProgress(boolean b) {
        if(b)iProgress++;
        else iProgress--;

        iProgress= iProgress<0?0:iProgress;
        if(iProgress>0)
            progress.setVisibility(View.VISIBLE);
        else progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 112:
                if (grantResults.length>0 &&grantResults[0]!= PackageManager.PERMISSION_GRANTED)
                {
                }
                break;
        }
    }
}
