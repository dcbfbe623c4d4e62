/*
 * Loads further search results as the list scrolls near its end, by storing the first visible row
 * on the owner and asking the owner to search again with its saved keyword.
 */
package fenvero;

import android.widget.AbsListView;
import android.widget.TextView;

import java.util.Objects;

public class ScrollLoadListener implements AbsListView.OnScrollListener{
	public final ModSearchView owner;
	public final TextView statusView;

	public ScrollLoadListener(ModSearchView owner, TextView statusView) {
		this.owner = owner;
		this.statusView = statusView;
	}

	@Override
	public void onScrollStateChanged(AbsListView p1, int p2) {}

	/**
	 * Example: with 30 items loaded, once the first visible row reaches 21 another search starts,
	 * but only while more results remain and the list is not empty.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleItem, int totalItem) {
		owner.firstVisible = firstVisible;
		Objects.requireNonNull(owner);
		// 上部cell的下标 等于滑动过屏幕上的cell数量不太准
		if (owner.firstVisible > owner.modInfoList.size() - 10) {
			// 如果第一个可见cell的下标大于总数减10（就是说快到底了）
			if (owner.hasMore && owner.modInfoList.size() > 0) {
				// 调用搜索
				owner.search(owner.keyword, statusView);
			}
		}
	}

}
