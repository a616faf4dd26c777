// Stand-in for the PullToRefresh library's ILoadingLayout: the texts a header/footer shows while pulling, on release and while refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/**
	 * The library's interface also has setLastUpdatedLabel and setLoadingDrawable.
	 */
	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);
}
