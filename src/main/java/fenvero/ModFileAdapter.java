/*
 * Shows a list of ChooseModFileBean rows, each as a ModFileItemView built in code. Binding gives
 * the row its bean, redraws it and attaches a FileCheckClickListener. That listener toggles the
 * bean and reports the new state to the SelectionListener.
 */
package fenvero;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;

import java.util.ArrayList;
import java.util.List;

public class ModFileAdapter extends RecyclerView.Adapter {
    public List<ChooseModFileBean> items = new ArrayList<>();
    public Activity activity;
    public SelectionListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        FileViewHolder fileViewHolder = (FileViewHolder) holder;
        // The holder is marked non-recyclable, so RecyclerView will not reuse it for another
        // position.
        fileViewHolder.setIsRecyclable(false);
        final ChooseModFileBean chooseModFileBean = items.get(position);
        fileViewHolder.fileView.setChooseModFileBean(chooseModFileBean);
        fileViewHolder.fileView.refresh();
        // Each bind sets a fresh listener, which replaces the one from any earlier bind.
        fileViewHolder.fileView.setOnClickListener(new FileCheckClickListener(this, chooseModFileBean, fileViewHolder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ModFileItemView modFileItemView = new ModFileItemView(activity);

        FileViewHolder mItemAdapterNestAdapter = new FileViewHolder(modFileItemView);
        return mItemAdapterNestAdapter;
    }

    /** Hears that a row was checked or unchecked. */
    public interface SelectionListener {
        void onCheckChanged(boolean isChecked);
    }

    public ModFileAdapter(Activity activity, List<ChooseModFileBean> items, SelectionListener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position makes each row its own view type, so holders are never shared
        // across positions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public ModFileItemView fileView;

        public FileViewHolder(@NonNull ModFileItemView itemView) {
            super(itemView);
            this.fileView = itemView;

        }
    }

}
