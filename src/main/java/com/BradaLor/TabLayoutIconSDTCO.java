/*
 * Shows each tab of a ViewPager-backed TabLayout as an inflated custom view with a label and an
 * icon taken from the pager's CategoryAdapter, and recolors both when the selection changes.
 * setupWithViewPager stores the pager and installs a selection listener before handing over to
 * TabLayout. Every addTab override then calls updateFont, which builds the custom view only once
 * the stored pager has an adapter. The tag set on each finished tab stops it from being rebuilt,
 * and the listener relies on the custom view built there.
 */
package com.BradaLor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.obtetor.news.Config;
import ir.obtetor.news.R;
import ir.obtetor.news.adapters.CategoryAdapter;

public class TabLayoutIconSDTCO extends TabLayout {
    /**
     * Set only in setupWithViewPager; while it is null, updateFont leaves tabs untouched, so tabs
     * added before that call keep TabLayout's default look.
     */
    ViewPager viewPager;

    public TabLayoutIconSDTCO(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);

    }

    public TabLayoutIconSDTCO(Context context, AttributeSet attrs) {
      super(context, attrs);

    }

    public TabLayoutIconSDTCO(Context context) {
        super(context);
    }

    @Override
    public void addTab(@NonNull Tab tab) {
        super.addTab(tab);
        // If the same tab passes through another addTab override as well, the later updateFont
        // call stops at the tag check, so its custom view is built only once.
        updateFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position) {
        super.addTab(tab, position);
        updateFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        updateFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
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
        // Returns null when index lies outside the current tabs, as the annotation marks, so
        // callers must check the result.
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
        // Stored before super.setupWithViewPager so that tabs TabLayout adds from the pager's
        // adapter during that call already find the pager in updateFont and get their custom view.
        this.viewPager=viewPager;
        // Each callback requires that the tab already carries the custom view built by updateFont,
        // holding both a tab_text and a tab_image child.
        setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                TextView   txt = (TextView)  tab.getCustomView().findViewById(R.id.tab_text);
                ImageView   img = (ImageView)  tab.getCustomView().findViewById(R.id.tab_image);
                // MULTIPLY multiplies each icon pixel by color_main_2, so white parts take that
                // color while transparent or black parts stay as they are; the label below gets
                // the same color.
                img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_main_2), PorterDuff.Mode.MULTIPLY);
                Config.startAnimatonMenus(img,getContext());
                txt.setTextColor(getContext().getResources().getColor(R.color.color_main_2));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                TextView   txt = (TextView)  tab.getCustomView().findViewById(R.id.tab_text);
                ImageView   img = (ImageView)  tab.getCustomView().findViewById(R.id.tab_image);
                // Puts the icon and label back to title_select, the same tint updateFont gives a
                // freshly built tab, so selected and unselected tabs differ only by these two
                // colors.
                img.setColorFilter(ContextCompat.getColor(getContext(), R.color.title_select), PorterDuff.Mode.MULTIPLY);
                txt.setTextColor(getContext().getResources().getColor(R.color.title_select));
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
        super.setupWithViewPager( viewPager);
    }

    void updateFont(TabLayout.Tab tab)
    {
        // Without a stored pager or an adapter there is no icon source, so the tab is left as
        // TabLayout made it and is not tagged; a later call may still build it.
        if(this.viewPager==null || viewPager.getAdapter()==null)
            return;
        // the "ssss" tag marks a tab whose custom view is already set up
        if(tab.getTag()=="ssss")
            return;
        // The cast requires the pager's adapter to be a CategoryAdapter; any other adapter type
        // makes this line throw ClassCastException.
        CategoryAdapter categoryAdapter= (CategoryAdapter) this.viewPager.getAdapter();

        requestLayout();
         // Inflated without a parent; setCustomView below attaches the view to the tab.
         View rowView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
         TextView textView=(TextView) rowView.findViewById(R.id.tab_text);
        // Copies the title TabLayout already gave the tab into the custom label, since the custom
        // view replaces the default title view.
        textView.setText(tab.getText());
        tab.setCustomView(rowView);
        ImageView   img = (ImageView)  tab.getCustomView().findViewById(R.id.tab_image);

        // getIcon receives the tab's index, so the tab at position 3 shows the resource returned
        // for 3; that value must be a drawable resource id for setImageResource.
        img.setImageResource(categoryAdapter.getIcon(tab.getPosition()));
        // Every new tab starts in the unselected color; only onTabSelected switches a tab to
        // color_main_2.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.title_select), PorterDuff.Mode.MULTIPLY);

         // Set last, after the custom view is complete, so the check at the top skips this tab on
         // any later call.
         tab.setTag("ssss");
    }
}
