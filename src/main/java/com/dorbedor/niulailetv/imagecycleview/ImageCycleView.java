/*
 * setImageResources builds one ImageView per ad, hands them to an adapter that serves views
 * straight from mImageViews, and starts a self-reposting Runnable on the main-thread Handler that
 * advances the pager. startCycle removes any pending task before posting, so calls from
 * setImageResources and onAttachedToWindow do not stack timers. Detaching removes the pending task
 * and attaching posts it again.
 */
package com.dorbedor.niulailetv.imagecycleview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.entity.AdvertisementlistInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Ad banner: one page per ad image in a ViewPager that moves to the next page every 3 seconds
 * (after the last it goes back to the first). A tap on an image goes to the listener.
 */
public class ImageCycleView extends FrameLayout {

	/**
	 * Milliseconds before the first move and between each later move.
	 */
	private static final long CYCLE_DELAY = 3000;

	public interface ImageCycleViewListener {
		void onImageClick(AdvertisementlistInfo info, int position, View imageView);
	}

	private final ViewPager mPager;
	private final Handler mHandler = new Handler();
	private final List<ImageView> mImageViews = new ArrayList<ImageView>();

	/**
	 * One post keeps the banner cycling because the task reposts itself after each move; with zero
	 * or one image it neither moves nor reposts, which ends the cycle.
	 */
	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			int count = mImageViews.size();
			if (count > 1) {
				// Example: with 3 images the pages go 0, 1, 2, then back to 0 because (2 + 1) % 3
				// is 0.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pager is built in code and fills this frame, so no layout resource is needed.
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Stops the cycle first so no pending move runs against the old list, then sets a fresh
	 * adapter so the pager rebuilds from the new views. A null list leaves the banner empty and
	 * not cycling; app must be non-null whenever the list has items.
	 */
	public void setImageResources(List<AdvertisementlistInfo> infos,
			final ImageCycleViewListener listener, BaseApplication app) {
		stopCycle();
		mImageViews.clear();
		if (infos != null) {
			for (int i = 0; i < infos.size(); i++) {
				final AdvertisementlistInfo info = infos.get(i);
				// Copied into finals so each click listener reports its own ad and index.
				final int position = i;
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onImageClick(info, position, v);
						}
					}
				});
				// The URL is the ad's pic path appended to CommonValue.UPLOAD_URL_FILE, loaded
				// with the application's display options.
				ImageLoader.getInstance().displayImage(CommonValue.UPLOAD_URL_FILE + info.pic,
						imageView, app.options);
				mImageViews.add(imageView);
			}
		}
		mPager.setAdapter(new CyclePagerAdapter());
		startCycle();
	}

	/**
	 * Removing first keeps at most one pending task however often this runs.
	 */
	private void startCycle() {
		mHandler.removeCallbacks(mCycleTask);
		if (mImageViews.size() > 1) {
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	private void stopCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts cycling after a reattach, since detaching removed the task.
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed before super so no further move is posted for a view leaving the window.
		stopCycle();
		super.onDetachedFromWindow();
	}

	/**
	 * Serves the prebuilt ImageViews by position and uses each view itself as the page key, which
	 * isViewFromObject compares by identity.
	 */
	private class CyclePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = mImageViews.get(position);
			// Added on instantiate and removed in destroyItem, so the pager owns each view only
			// while its page is live.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
