/*
 * Serves a list of ready-made views as ViewPager pages, and each page object is the view itself.
 * instantiateItem moves a view into the pager's container, destroyItem takes it out, and
 * getItemPosition maps a view back to its index so a notify keeps or drops pages.
 */
package net.beldeto.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A PagerAdapter over a list of views (the caller's list: views added later show once the
 * adapter is set or notified).
 */
public class CyclePagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public CyclePagerAdapter(Context context, List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViews.get(position);
        // A view can have only one parent, so addView would throw unless the view is first
        // detached from any container still holding it.
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // A view no longer in the list gives POSITION_NONE, so the pager destroys that page after
        // notifyDataSetChanged; a view now at index 2 moves to page 2.
        int i = mViews.indexOf(object);
        return i < 0 ? POSITION_NONE : i;
    }
}
