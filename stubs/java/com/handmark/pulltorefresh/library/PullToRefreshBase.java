// Stand-in for the PullToRefresh library's PullToRefreshBase: a vertical layout around the refreshable view; setRefreshing()/pullUpToRefresh() simulate a pull and call the refresh listener, onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	final T refreshableView;
	final StateLabel headerLabel;
	final StateLabel footerLabel;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean pulling;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;

	/**
	 * Only two of the library's modes exist; it also has DISABLED, PULL_FROM_END and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		headerLabel = new StateLabel(context);
		footerLabel = new StateLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		addParts();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	// 默认: 头部 / 可刷新视图 / 底部 依次排在本布局里
	void addParts() {
		addOwnView(headerLabel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addOwnView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addOwnView(footerLabel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	final void addOwnView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}

	// XML 里的子视图放进可刷新视图
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence pullLabel) {
				if (includeStart) headerLabel.setPullLabel(pullLabel);
				if (includeEnd) footerLabel.setPullLabel(pullLabel);
			}

			public void setReleaseLabel(CharSequence releaseLabel) {
				if (includeStart) headerLabel.setReleaseLabel(releaseLabel);
				if (includeEnd) footerLabel.setReleaseLabel(releaseLabel);
			}

			public void setRefreshingLabel(CharSequence refreshingLabel) {
				if (includeStart) headerLabel.setRefreshingLabel(refreshingLabel);
				if (includeEnd) footerLabel.setRefreshingLabel(refreshingLabel);
			}
		};
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
		listener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener2 = listener;
		this.listener = null;
	}

	public boolean isRefreshing() {
		return pulling;
	}

	/** 模拟下拉 (从顶部拉): 头部显示刷新中, 调用刷新监听; 正在刷新时不重复. */
	public void setRefreshing() {
		if (pulling) {
			return;
		}
		pulling = true;
		headerLabel.refreshing();
		if (listener != null) {
			listener.onRefresh(this);
		} else if (listener2 != null) {
			listener2.onPullDownToRefresh(this);
		}
	}

	/** 模拟上拉 (从底部拉): 仅 Mode.BOTH 时有效, 底部显示加载中, 调用刷新监听; 正在刷新时不重复. */
	public void pullUpToRefresh() {
		if (pulling || mode != Mode.BOTH) {
			return;
		}
		pulling = true;
		footerLabel.refreshing();
		if (listener != null) {
			listener.onRefresh(this);
		} else if (listener2 != null) {
			listener2.onPullUpToRefresh(this);
		}
	}

	public void onRefreshComplete() {
		pulling = false;
		headerLabel.reset();
		footerLabel.reset();
	}

	// 头部/底部: 刷新中显示 refreshingLabel, 其余时间收起
	static class StateLabel extends TextView implements ILoadingLayout {
		private CharSequence pullLabel = "", releaseLabel = "", refreshingLabel = "";

		StateLabel(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setVisibility(View.GONE);
		}

		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
		}

		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}

		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
			if (getVisibility() == View.VISIBLE) {
				setText(refreshingLabel);
			}
		}

		void refreshing() {
			setText(refreshingLabel);
			setVisibility(View.VISIBLE);
		}

		/**
		 * The pull and release labels never become visible here; the library shows them while the
		 * user pulls and once the pull passes the release point.
		 */
		void reset() {
			setText(pullLabel);
			setVisibility(View.GONE);
		}
	}
}
