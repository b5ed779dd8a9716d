/*
 * A small stand-in for the pull-to-refresh library, written for this project from the calls the app
 * makes. It is not the original library and has only the members the app uses.
 *
 * The refreshable view sits in a vertical LinearLayout. A drag down while the view is at its top, or a
 * drag up while it is at its bottom, of at least PULL_THRESHOLD pixels starts a refresh from that end
 * when the finger is lifted; a shorter drag starts nothing. A TextView label at each end shows the
 * current text. A ListView carries its start label as its first header row (position 0, not clickable).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Pixels a drag must cover before lifting the finger starts a refresh. */
	static final int PULL_THRESHOLD = 60;

	/** States given to {@link HeaderPullingListener} and shown by the labels. */
	public static final int STATE_RESET = 0;
	public static final int STATE_PULL_TO_REFRESH = 1;
	public static final int STATE_RELEASE_TO_REFRESH = 2;
	public static final int STATE_REFRESHING = 3;

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Hears the start label being pulled: state (STATE_PULL_TO_REFRESH or STATE_RELEASE_TO_REFRESH) and the distance in pixels. */
	public interface HeaderPullingListener {
		void onHeaderPulling(int state, int scrollValue);
	}

	private final T mRefreshableView;
	private final Label mStartLabel;
	private final Label mEndLabel;
	private final int mTouchSlop;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private HeaderPullingListener mHeaderPullingListener;

	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private Mode mPullMode; // end being pulled during the current gesture, or null
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = Math.min(ViewConfiguration.get(context).getScaledTouchSlop(), PULL_THRESHOLD / 2);
		mRefreshableView = createRefreshableView(context, attrs);

		mStartLabel = new Label(context, true, "下拉刷新", "松开刷新", "正在刷新...");
		mEndLabel = new Label(context, false, "上拉刷新", "松开刷新", "正在刷新...");
		if (mRefreshableView instanceof ListView) {
			// Added here, before the screens add their own headers, so it stays at position 0.
			((ListView) mRefreshableView).addHeaderView(mStartLabel.view, null, false);
		} else {
			addView(mStartLabel.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mEndLabel.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Builds the view inside; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setOnHeaderPullingListener(HeaderPullingListener listener) {
		mHeaderPullingListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		((AdapterView<?>) mRefreshableView).setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		((AbsListView) mRefreshableView).setOnScrollListener(listener);
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return new LoadingLayoutProxy(includeStart ? mStartLabel : null, includeEnd ? mEndLabel : null);
	}

	/** Ends a refresh (or a pull): the labels go back to rest, the start one showing the last-updated text if set. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mStartLabel.show(STATE_RESET);
		mEndLabel.show(STATE_RESET);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPullMode = null;
			super.dispatchTouchEvent(ev);
			return true; // keep receiving this gesture even when nothing inside takes it
		}
		if (mRefreshing) {
			return super.dispatchTouchEvent(ev);
		}
		float dy = ev.getY() - mDownY;
		if (mPullMode == null && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mPullMode = Mode.PULL_FROM_START;
			} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
				mPullMode = Mode.PULL_FROM_END;
			}
			if (mPullMode != null) {
				// The view inside loses this gesture: no scroll, no click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (mPullMode == null) {
			return super.dispatchTouchEvent(ev);
		}
		int distance = (int) Math.max(0, mPullMode == Mode.PULL_FROM_START ? dy : -dy);
		Label label = mPullMode == Mode.PULL_FROM_START ? mStartLabel : mEndLabel;
		if (action == MotionEvent.ACTION_MOVE) {
			int state = distance >= PULL_THRESHOLD ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
			label.show(state);
			if (mPullMode == Mode.PULL_FROM_START && mHeaderPullingListener != null) {
				mHeaderPullingListener.onHeaderPulling(state, distance);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			Mode mode = mPullMode;
			mPullMode = null;
			if (action == MotionEvent.ACTION_UP && distance >= PULL_THRESHOLD) {
				startRefresh(mode, label);
			} else {
				label.show(STATE_RESET);
			}
		}
		return true;
	}

	private void startRefresh(Mode mode, Label label) {
		mRefreshing = true;
		mCurrentMode = mode;
		label.show(STATE_REFRESHING);
		// The listener may call onRefreshComplete() at once, so nothing is changed after it.
		if (mOnRefreshListener2 != null) {
			if (mode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/** True when the view inside shows its first row at the top, or has nothing (or nothing laid out yet). */
	private boolean isReadyForPullStart() {
		if (!(mRefreshableView instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) mRefreshableView;
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
	}

	/** True when the view inside shows its last row at the bottom, or has nothing (or nothing laid out yet). */
	private boolean isReadyForPullEnd() {
		if (!(mRefreshableView instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) mRefreshableView;
		int count = list.getCount();
		int children = list.getChildCount();
		if (count == 0 || children == 0) {
			return true;
		}
		return list.getLastVisiblePosition() >= count - 1
				&& list.getChildAt(children - 1).getBottom() <= list.getHeight();
	}

	/** Sets the texts of the labels it was made for. */
	public static class LoadingLayoutProxy {
		private final Label mStart;
		private final Label mEnd;

		LoadingLayoutProxy(Label start, Label end) {
			mStart = start;
			mEnd = end;
		}

		public void setLastUpdatedLabel(CharSequence label) {
			if (mStart != null) {
				mStart.lastUpdated = label;
				mStart.refresh();
			}
			if (mEnd != null) {
				mEnd.lastUpdated = label;
				mEnd.refresh();
			}
		}

		public void setPullLabel(CharSequence label) {
			if (mStart != null) {
				mStart.pull = label;
				mStart.refresh();
			}
			if (mEnd != null) {
				mEnd.pull = label;
				mEnd.refresh();
			}
		}

		public void setRefreshingLabel(CharSequence label) {
			if (mStart != null) {
				mStart.refreshing = label;
				mStart.refresh();
			}
			if (mEnd != null) {
				mEnd.refreshing = label;
				mEnd.refresh();
			}
		}

		public void setReleaseLabel(CharSequence label) {
			if (mStart != null) {
				mStart.release = label;
				mStart.refresh();
			}
			if (mEnd != null) {
				mEnd.release = label;
				mEnd.refresh();
			}
		}
	}

	/** One end's label: a TextView that takes no room while hidden (also as a list header row). */
	static class Label {
		final TextView view;
		final boolean start;
		CharSequence pull;
		CharSequence release;
		CharSequence refreshing;
		CharSequence lastUpdated;
		int state = STATE_RESET;

		Label(Context context, boolean start, CharSequence pull, CharSequence release, CharSequence refreshing) {
			this.start = start;
			this.pull = pull;
			this.release = release;
			this.refreshing = refreshing;
			view = new TextView(context) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					if (getVisibility() == View.GONE) {
						setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
					} else {
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					}
				}
			};
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.GRAY);
			show(STATE_RESET);
		}

		void show(int newState) {
			state = newState;
			refresh();
		}

		void refresh() {
			boolean hasLastUpdated = lastUpdated != null && lastUpdated.length() > 0;
			switch (state) {
			case STATE_PULL_TO_REFRESH:
				view.setText(pull);
				break;
			case STATE_RELEASE_TO_REFRESH:
				view.setText(release);
				break;
			case STATE_REFRESHING:
				view.setText(refreshing);
				break;
			default:
				view.setText(start && hasLastUpdated ? lastUpdated : pull);
				break;
			}
			boolean visible = state != STATE_RESET || (start && hasLastUpdated);
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
