package fenvero;

import android.view.View;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;

/**
 * Toggles one row's bean and tells the adapter's listener, which keeps its select-all button in
 * step with the whole list.
 */
public class FileCheckClickListener implements View.OnClickListener {
    public final ModFileAdapter adapter;
    public final ChooseModFileBean bean;

    public FileCheckClickListener(ModFileAdapter modSelectAdapter, ChooseModFileBean fileBean, ModFileAdapter.FileViewHolder holder) {
        adapter = modSelectAdapter;
        bean = fileBean;
        this.holder = holder;
    }

    public final ModFileAdapter.FileViewHolder holder;

    @Override
    public void onClick(View view) {
        // Flip first, so the scan below sees the new state.
        bean.setChoose(!bean.isChoose());
        boolean chosen = bean.isChoose();
        adapter.listener.onCheckChanged(chosen);
        // Only the clicked row is redrawn.
        holder.fileView.refresh();
    }
}
