/*
 * Drives paging for the mod list: on each scroll it records the first visible row on the layout
 * and asks for more data near the list's end.
 */
package fenvero;

import android.widget.AbsListView;

import java.util.Objects;

public class ModListScrollListener implements AbsListView.OnScrollListener {

    public final ModListLayout fragment;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.firstVisibleItem = firstVisibleItem;
        Objects.requireNonNull(fragment);
        // Load the next page once the list is scrolled within 10 items of its end
        if (fragment.firstVisibleItem > fragment.modList.size() - 10 && fragment.hasMore && fragment.modList.size() > 0) {
            // With 50 loaded mods, this fires once the first visible row passes 40 while hasMore
            // holds; an empty list never triggers it.
            fragment.getData();
        }
    }

    public ModListScrollListener(ModListLayout fragment) {
        this.fragment = fragment;
    }
}
