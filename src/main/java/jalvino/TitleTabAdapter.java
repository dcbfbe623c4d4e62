/*
 * Shows a list of ModTitleTabBean tabs in a RecyclerView, each drawn by a TitleTabItemView. A
 * click on a tab clears the select flag on every bean, sets it on the clicked one, reports the
 * position through OnTabSelectListener, then redraws every row so each item view is bound again to
 * its bean. The bean list is held by reference, so selection changes are written straight into the
 * caller's objects.
 */
package jalvino;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModTitleTabBean;

import java.util.ArrayList;
import java.util.List;

public class TitleTabAdapter extends RecyclerView.Adapter {

    public List<ModTitleTabBean> tabList = new ArrayList<>();

    public OnTabSelectListener callback;

    public Activity activity;

    public TitleTabAdapter (Activity activity, List<ModTitleTabBean> tabList, OnTabSelectListener listener) {
        this.tabList = tabList;
        this.activity = activity;
        this.callback = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTabViewHolder();
    }

    @NonNull
    public TitleTabViewHolder createTabViewHolder() {
        return new TitleTabViewHolder(new TitleTabItemView(activity));
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot, not the bean, if the list is
        // reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so RecyclerView
        // never shares pooled holders between positions.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((TitleTabViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull TitleTabViewHolder holder, int position) {
        // A non-recyclable holder is not returned to the pool when its row scrolls away.
        holder.setIsRecyclable(false);
        ModTitleTabBean tab = tabList.get(position);
        holder.itemView.bindTab(tab);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears every flag, then sets only the clicked one: with tabs 0 to 3 and a click
                // on 2, beans 0, 1 and 3 end false and 2 ends true.
                for (int i = 0; i < tabList.size(); i ++) {
                    tabList.get(i).setSelect(false);
                    if (i == position) {
                        tabList.get(i).setSelect(true);
                    }
                }
                // callback is called without a null check, so the constructor must be given a
                // listener.
                callback.onTabSelected(position);

                // Rebinds all rows so every item view picks up its bean's new select flag.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null tab list counts as zero rows.
        return tabList == null ? 0 : tabList.size();
    }

    public interface OnTabSelectListener {
        void onTabSelected(int tabPos);
    }

    public static class TitleTabViewHolder extends RecyclerView.ViewHolder {

        public TitleTabItemView itemView;

        public TitleTabViewHolder(@NonNull TitleTabItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
