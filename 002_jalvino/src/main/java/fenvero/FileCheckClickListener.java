package fenvero;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;

/**
 * Toggles one row's bean and keeps the select-all button's label, icon and allSelected flag in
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
        // adapter.listener must be a FileSelectionListener, or this throws ClassCastException.
        FileSelectionListener selectionListener = (FileSelectionListener) adapter.listener;
        Drawable normalDrawable = UiUtils.loadDrawable("icon_mod_check_normal2.png");
        Drawable pressDrawable = UiUtils.loadDrawable("icon_mod_check_press2.png");
        // setCompoundDrawables draws with the bounds already set, so without these the icons have
        // no size.
        normalDrawable.setBounds(0, 0, UiUtils.dp(12.0F), UiUtils.dp(12.0F));
        pressDrawable.setBounds(0, 0, UiUtils.dp(12.0F), UiUtils.dp(12.0F));
        ModSelectView selectView = selectionListener.selectView;
        selectView.selectAllButton.setCompoundDrawablePadding(UiUtils.dp(5.0F));
        if (chosen) {
            // 所有条目都被选中时，按钮切换为“取消”
            boolean allChosen = true;
            // An empty fileBeans list counts as all chosen.
            for (ChooseModFileBean fileBean : selectView.fileBeans) {
                if (!fileBean.isChoose()) {
                    allChosen = false;
                    break;
                }
            }
            selectView.allSelected = allChosen;
            if (allChosen) {
                selectView.selectAllButton.setText("\u53d6\u6d88");
                selectView.selectAllButton.setCompoundDrawables(pressDrawable, null, null, null);
            } else {
                selectView.selectAllButton.setText("\u5168\u9009");
                selectView.selectAllButton.setCompoundDrawables(normalDrawable, null, null, null);
            }
        } else {
            // Unchecking one row means not all rows are chosen, so no scan is needed.
            selectView.selectAllButton.setText("\u5168\u9009");
            selectView.selectAllButton.setCompoundDrawables(normalDrawable, null, null, null);
            selectView.allSelected = false;
        }
        // Only the clicked row is redrawn.
        holder.fileView.refresh();
    }
}
