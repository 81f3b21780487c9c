/*
 * A pager page that shows two news items side by side: it inflates a layout with left and right
 * frames and puts a ViewPagerView built for each item into its frame.
 */
package net.beldeto.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.beldeto.R;
import net.beldeto.bean.News;

public class TViewPagerView extends LinearLayout {
	private FrameLayout lframe, rframe;
	private News lnews, rnews;
	private Context mContext;

	public TViewPagerView(Context context, News lnews, News rnews) {
		super(context);
		mContext = context;
		LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.viewpager_tview, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The layout is inflated with no parent and then added with full-size params, so it fills
		// this view.
		addView(view, lp);
		lframe = (FrameLayout) view.findViewById(R.id.lframe);
		rframe = (FrameLayout) view.findViewById(R.id.rframe);
		this.lnews = lnews;
		this.rnews = rnews;
		InitDatas();
	}

	/**
	 * Called once from the constructor, after both news fields are set; each frame gets exactly
	 * one child.
	 */
	private void InitDatas() {
		lframe.addView(new ViewPagerView(mContext, lnews));
		rframe.addView(new ViewPagerView(mContext, rnews));
	}

}
