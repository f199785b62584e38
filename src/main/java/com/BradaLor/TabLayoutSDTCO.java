/*
 * Makes each tab title show on one line in a font loaded from the app's assets, cut at its start
 * when too long and padded with a space on each side. After TabLayout adds a tab, updateFont finds
 * the tab's view inside the layout's first child by the tab's index and restyles the TextView
 * within it. Only the four-argument addTab override calls updateFont; the other members pass
 * straight through to TabLayout.
 */
package com.BradaLor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class TabLayoutSDTCO extends TabLayout {
    public TabLayoutSDTCO(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);

    }

    public TabLayoutSDTCO(Context context, AttributeSet attrs) {
      super(context, attrs);

    }

    public TabLayoutSDTCO(Context context) {
        super(context);
    }

    // The other forms of addTab end in the last one, which alone sets the font.
    @Override
    public void addTab(@NonNull Tab tab) {
        super.addTab(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position) {
        super.addTab(tab, position);
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // super.addTab runs first so that the tab's view already sits in the strip at
        // tab.getPosition() when updateFont looks it up.
        super.addTab(tab, position, setSelected);
        updateFont(tab);
    }

    @Override
    public int getSelectedTabPosition() {
        return super.getSelectedTabPosition();
    }

    @Nullable
    @Override
    public Tab getTabAt(int index) {
        return super.getTabAt(index);
    }

    @Override
    public int getTabCount() {
        return super.getTabCount();
    }

    @Override
    public int getTabGravity() {
        return super.getTabGravity();
    }

    @Override
    public int getTabMode() {
        return super.getTabMode();
    }

    @Nullable
    @Override
    public ColorStateList getTabTextColors() {
        return super.getTabTextColors();
    }

    @NonNull
    @Override
    public Tab newTab() {
        return super.newTab();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void removeAllTabs() {
        super.removeAllTabs();
    }

    @Override
    public void removeTab(Tab tab) {
        super.removeTab(tab);
    }

    @Override
    public void removeTabAt(int position) {
        super.removeTabAt(position);
    }

    @Override
    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        super.setOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        super.setScrollPosition(position, positionOffset, updateSelectedText);
    }

    @Override
    public void setSelectedTabIndicatorColor(@ColorInt int color) {
        super.setSelectedTabIndicatorColor(color);
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        super.setSelectedTabIndicatorHeight(height);
    }

    @Override
    public void setTabGravity(int gravity) {
        super.setTabGravity(gravity);
    }

    @Override
    public void setTabMode(int mode) {
        super.setTabMode(mode);
    }

    @Override
    public void setTabTextColors(@Nullable ColorStateList textColor) {
        super.setTabTextColors(textColor);
    }

    @Override
    public void setTabTextColors(int normalColor, int selectedColor) {
        super.setTabTextColors(normalColor, selectedColor);
    }

    @Override
    public void setTabsFromPagerAdapter(@NonNull PagerAdapter adapter) {
        super.setTabsFromPagerAdapter(adapter);
    }

    @Override
    public void setupWithViewPager(@NonNull ViewPager viewPager) {
        // No selection listener is set here; tab styling comes only from updateFont during addTab.
        super.setupWithViewPager( viewPager);
    }

    void updateFont(TabLayout.Tab tab)
    {
        // The font file is read from assets on every call, so once per added tab; a missing
        // font/1.ttf makes createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), "font/1.ttf");
        // Child 0 of the TabLayout is taken as the strip holding one view per tab in tab order,
        // which is what lets the tab's index pick its view below.
        ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);

            // tab.getPosition() is the index after insertion, so adding a tab at position 1 among
            // three tabs picks strip child 1.
            ViewGroup tabView = (ViewGroup) slidingTabStrip.getChildAt(tab.getPosition());

                // the tab's title text is the second child of its view
                TextView textView = (TextView) tabView.getChildAt(1);

                // One line with ellipsis at START keeps the end of a long title: a title too wide
                // for its tab shows as an ellipsis followed by its last characters.
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.START);

                 // Pads the title with one space on each side.
                 textView.setText(" "+textView.getText()+" ");
                // Set on this tab's own TextView only; every other tab gets its own updateFont
                // call from addTab.
                textView.setTypeface(typeface);

    }
}
