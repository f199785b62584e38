package ir.obtetor.news;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.BradaLor.TabLayoutIconSDTCO;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import standin.Site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher activity loads the site's categories into its tabs and its drawer's menu.
 * Also the small helpers of the news screens' tests.
 */
public class HomeTest extends AppTestBase {

    @Test
    public void startShowsCategoryTabsAndDrawerMenu() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        waitForText(main, "Weather: a warm week ahead");
        TabLayoutIconSDTCO tabs = main.findViewById(R.id.tabs_bottom);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append(',');
        assertEquals("All posts,News,Technology,Mobile,Culture,", titles.toString());

        // The drawer: its screens, the categories that are menus (Mobile is not), the site's menus.
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        titles.setLength(0);
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible()) titles.append(menu.getItem(i).getTitle()).append(',');
        assertEquals("Store,Pages,Authors,Archives,Categories,All posts,News,Technology,Culture,Website,About,", titles.toString());
        // A category of the drawer turns to its tab; a screen of the drawer starts it.
        drawer(main, "Culture");
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // Turning the phone keeps the home screen (its process) and its tab.
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = 640;
        turned.screenHeightDp = 360;
        home.configurationChange(turned);
        assertSame(main, home.get());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(AuthorsActivity.class.getName(), drawer(main, "Authors").getComponent().getClassName());
    }

    /** Picks the drawer's item of the given title; the activity it starts, if any. */
    static Intent drawer(MainActivity main, String title) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (title.equals(menu.getItem(i).getTitle().toString()))
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The site's object of the given kind and id, to change or read what it holds. */
    static JsonObject find(Site site, String kind, int id) throws Exception {
        Field seed = Site.class.getDeclaredField("seed");
        seed.setAccessible(true);
        for (JsonElement e : ((JsonObject) seed.get(site)).getAsJsonArray(kind))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }
}
