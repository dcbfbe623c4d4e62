/*
 * Records the first visible row in ModListView and asks for the next page once it nears the end of
 * the loaded mods.
 */
package ixdatec;

import android.widget.AbsListView;

/* 扩展自 AbsListView.OnScrollListener */
public class ModListScrollListener implements AbsListView.OnScrollListener {
    public final ModListView owner;

    public ModListScrollListener(ModListView owner) { this.owner = owner; }

    @Override
    public void onScrollStateChanged(AbsListView v, int state) {}

    @Override
    public void onScroll(AbsListView v, int first, int visible, int total) {
        owner.scrollPosition = first;
        // 接近列表末尾时加载下一页
        if (owner.scrollPosition > owner.mods.size() - 10) {
            // Example: with 40 mods, first visible row 31 is past 30, so a fetch runs if hasMore
            // is true and rows exist.
            if (owner.hasMore && owner.mods.size() > 0) {
                owner.getData();
            }
        }
    }
}
