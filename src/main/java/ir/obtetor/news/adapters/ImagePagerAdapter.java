package ir.obtetor.news.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import bejo.woo.Res.ProductModels.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Image pages (usually ImageFragment) of the sliders, the image viewer and the product page, in the
 * order they are added. Pages that leave the pager are removed from the FragmentManager, so a slider
 * row that is bound again gets its new fragments.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();

    public ImagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The fragment already holds the image's URL; image names the page's source for the caller.
     */
    public void addFragment(Fragment fragment, Image image) {
        mFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
