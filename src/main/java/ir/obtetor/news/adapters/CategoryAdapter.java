package ir.obtetor.news.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import bejo.jsonapi.Category;

import ir.obtetor.news.Config;
import ir.obtetor.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home screen, one per category (the all-posts page has no category), with the tab
 * titles and the tab icons that TabLayoutIconSDTCO asks for.
 */
public class CategoryAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private final List<Category> mCategories = new ArrayList<>();
    private Context context;

    public CategoryAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * category may be null, as for the all-posts page.
     */
    public void addFragment(Fragment fragment, String title, Category category) {
        mFragments.add(fragment);
        mTitles.add(title);
        mCategories.add(category);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * The drawable named by the page's Category.icon; a page without a category, or an icon name
     * with no drawable, gets the placeholder icon.
     */
    public int getIcon(int position) {
        Category category = mCategories.get(position);
        if (category == null)
            return R.drawable.screens_tab_icon;
        return Config.getStringResourceByName(context, "drawable", category.icon, R.drawable.screens_tab_icon);
    }
}
