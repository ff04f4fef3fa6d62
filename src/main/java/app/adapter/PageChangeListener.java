/*
 * Turns ViewPager page selection into a call to onFragmentSelected with the fragment mapped to the
 * selected position; scroll events are ignored. The map is held by reference, so later changes to
 * it are seen on the next selection.
 */
package app.adapter;

import androidx.viewpager.widget.ViewPager;

import com.fenteto.certum.fragments.BaseFragment;

import java.util.Map;

public abstract class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final Map<Integer, BaseFragment> fragments;

    public PageChangeListener(Map<Integer, BaseFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes null when the map has no entry for the position.
        onFragmentSelected(fragments.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public abstract void onFragmentSelected(BaseFragment fragment);
}
