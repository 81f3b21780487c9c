/*
 * Pages a list of fragments through a ViewPager, using each fragment as the page object and its
 * view as the page. instantiateItem adds a fragment to the FragmentManager the first time it is
 * needed, runs the transaction at once and then attaches the fragment's view. destroyItem only
 * detaches the view, so the fragment stays added and is reused later. The constructor binds the
 * adapter to the pager as both adapter and page listener, and onPageSelected passes the index to
 * an optional extra listener.
 */
package net.beldeto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a list of fragments in a ViewPager. Each fragment is added once and keeps its view; a page
 * leaving the pager only takes the view out. It sets itself as the pager's adapter and page
 * listener, and passes each selected page to the OnExtraPageChangeListener.
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    public FragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
        this.fragmentManager = fm;
        this.fragments = fragments;
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            // The tag is built from the container id and the position; container id 7 and position
            // 2 give "android:switcher:7:2".
            fragmentManager.beginTransaction().add(fragment, "android:switcher:" + container.getId() + ":" + position).commit();
            // Runs the add now rather than on a later pass of the main loop, so the fragment's
            // lifecycle has run before getView() is read below.
            fragmentManager.executePendingTransactions();
        }
        // A view that still has a parent, because its page was kept, is not added again.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position, not taken from object. The fragment stays in the
        // manager, so a later instantiateItem reattaches the same view.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
        onExtraPageChangeListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        // The position goes on only when a listener has been set; the other two page callbacks do
        // nothing.
        if (onExtraPageChangeListener != null) onExtraPageChangeListener.onExtraPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnExtraPageChangeListener {
        void onExtraPageSelected(int position);
    }
}
