/*
 * Handles the confirm tap on the mod selection view by copying every checked entry from
 * view.modFiles into the activity behind the view's listener. If nothing is checked, it shows a
 * short toast and leaves the view open. Otherwise it replaces the activity's moduleInfo list and
 * shows the selection in the activity's adapter as show paths joined by semicolons. It sets
 * multiDir when the choices come from more than one parent directory, then removes the view from
 * parentLayout.
 */
package moddir;

import android.view.View;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ConfirmClickListener implements View.OnClickListener {
    public final ModSelectView view;

    public ConfirmClickListener(ModSelectView view) {
        this.view = view;
    }


    @Override
    public void onClick(View v) {
        List<ChooseModFileBean> choose = new ArrayList<>();
        for (ChooseModFileBean bean : view.modFiles) {
            if (bean.isChoose()) {
                choose.add(bean);
            }
        }
        if (choose.size() > 0) {
            // The view's listener must be a ModSelectHandler, or this cast throws
            // ClassCastException.
            ModSelectHandler handle = (ModSelectHandler) view.listener;
            handle.iconView.activity.moduleInfo.clear();
            handle.iconView.activity.moduleInfo.addAll(choose);
            handle.iconView.activity.multiDir = false;
            String path = "";
            HashSet<String> dirs = new HashSet<>();
            for (ChooseModFileBean bean : choose) {
                path = PathUtils.of(path).append(bean.getShowPath()).append(";").toString();
                try {
                    File parentFile = new File(bean.getPath());
                    // selectedDir is overwritten for each bean and ends as the parent of the last
                    // bean whose parent resolves. A null parent throws here and is ignored, which
                    // skips only the directory tracking for that bean; its path is already added.
                    handle.iconView.activity.selectedDir = parentFile.getParentFile().getAbsolutePath();
                    dirs.add(parentFile.getParentFile().getAbsolutePath());
                } catch (Exception ignored) {
                }
            }
            if (dirs.size() > 1) {
                handle.iconView.activity.multiDir = true;
            }
            handle.iconView.activity.adapter.setText(path);
            view.parentLayout.removeView(view);

        } else {
            Toast.makeText(view.activity, "请至少选择一个文件", Toast.LENGTH_SHORT).show();
        }
    }
}
