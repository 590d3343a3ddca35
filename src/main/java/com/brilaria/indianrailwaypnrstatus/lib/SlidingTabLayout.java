/*
 * A horizontally scrolling row of tabs bound to a ViewPager. The setters for tab layout, counts,
 * even widths and colorizer must be called before setViewPager, which reads them once to build one
 * tab per adapter page. setViewPager also registers a page listener that moves the TabStrip's
 * selected position and passes every pager event on to the listener set through
 * setOnPageChangeListener. TabStrip draws the underline itself.
 */
package com.brilaria.indianrailwaypnrstatus.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager: one tab view per page with the page title and a count badge
 * (hidden for "0"). The selected tab is underlined in the colour of the TabColorizer, and a tap on
 * a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Gives the underline colour for the tab at a position, so each page can have its own colour.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private final TabStrip mTabStrip;
	/**
	 * Layout and view ids read by setViewPager; they stay 0 until setCustomTabView is called.
	 */
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private int mTabViewCountViewId;
	private boolean mDistributeEvenly;
	/**
	 * Must have at least as many entries as the adapter has pages when setViewPager runs, since
	 * each tab reads its own index.
	 */
	private String[] mCounts;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the strip stretch to the full width when the tabs are narrower than the view, which
		// even distribution needs.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomTabView(int layoutResId, int textViewId, int countTextViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
		mTabViewCountViewId = countTextViewId;
	}

	/**
	 * The counts of the tabs, in page order; they are shown when setViewPager builds the tabs.
	 */
	public void setSelectedCount(String[] counts) {
		mCounts = counts;
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.mTabColorizer = tabColorizer;
		// Redrawn at once, so the new colour shows without waiting for a page change.
		mTabStrip.invalidate();
	}

	/**
	 * setViewPager installs its own listener on the pager; this one only receives the events
	 * passed on from it.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		// Tabs from an earlier call are removed, so a second call rebuilds the row instead of
		// appending to it.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mViewPagerPageChangeListener != null) {
					mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Only a selected page moves the underline; while scrolling between pages it stays
				// on the last selected tab.
				mTabStrip.mSelectedPosition = position;
				mTabStrip.invalidate();
				if (mViewPagerPageChangeListener != null) {
					mViewPagerPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mViewPagerPageChangeListener != null) {
					mViewPagerPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
			((TextView) tabView.findViewById(mTabViewTextViewId)).setText(adapter.getPageTitle(i));
			TextView countView = (TextView) tabView.findViewById(mTabViewCountViewId);
			// With counts {"3", "0"}, the first tab shows a badge of 3 and the second shows none.
			// The match is exact, so "00" or null still leave the badge visible.
			countView.setText(mCounts[i]);
			countView.setVisibility("0".equals(mCounts[i]) ? View.GONE : View.VISIBLE);
			if (mDistributeEvenly) {
				// Width 0 and weight 1 share the strip's width equally. This relies on the tab
				// having LinearLayout params, which inflating against mTabStrip gives it.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				params.width = 0;
				params.weight = 1;
			}
			// Copied into a final local, so each click listener keeps its own page index.
			final int position = i;
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tabView);
		}
		// Sets the starting underline to the pager's current page without waiting for a page
		// event.
		mTabStrip.mSelectedPosition = viewPager.getCurrentItem();
	}

	/**
	 * The tabs in a row, with a line under the selected one.
	 */
	private static class TabStrip extends LinearLayout {
		private final Paint mIndicatorPaint = new Paint();
		private final int mIndicatorHeight;
		private TabColorizer mTabColorizer;
		private int mSelectedPosition;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; this turns drawing back on so the underline
			// appears.
			setWillNotDraw(false);
			// 3 dp in pixels: 6 at a density of 2.0, truncated toward zero.
			mIndicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Null when no tab exists at that position, for example before setViewPager; nothing
			// is drawn then.
			View selectedTab = getChildAt(mSelectedPosition);
			if (selectedTab != null && mTabColorizer != null) {
				mIndicatorPaint.setColor(mTabColorizer.getIndicatorColor(mSelectedPosition));
				// Spans from the selected tab's left edge to its right edge along the bottom of
				// the strip.
				canvas.drawRect(selectedTab.getLeft(), getHeight() - mIndicatorHeight, selectedTab.getRight(),
						getHeight(), mIndicatorPaint);
			}
		}
	}
}
