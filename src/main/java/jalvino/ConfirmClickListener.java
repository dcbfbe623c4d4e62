/*
 * Confirms the mod chooser's selection. The chosen files replace the activity's moduleInfo, their
 * show paths joined with semicolons go into hasPermissions, and the chooser is removed from its
 * parent layout. If nothing is chosen, it only shows a short toast.
 */
package jalvino;

import android.view.View;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ConfirmClickListener implements View.OnClickListener {

  
  public final ModChooseView outer;
  public ConfirmClickListener(ModChooseView outer) {
    this.outer = outer;
  }
  @Override
  public void onClick(View v) {
    ArrayList<ChooseModFileBean> selectedItems = new ArrayList<>();
    for (ChooseModFileBean file : outer.modFiles) {
      if (file.isChoose()) {
        selectedItems.add(file);
      }
    }
    if (selectedItems.size()>0) {
      ((ModDownloadPanelSelection) outer.callback).outer.activity.moduleInfo.clear();
      ((ModDownloadPanelSelection) outer.callback).outer.activity.moduleInfo.addAll(selectedItems);

      HashSet<String> hashSet = new HashSet<>();
      ((ModDownloadPanelSelection) outer.callback).outer.activity.multipleFolders = false;
      StringBuilder textSelect = new StringBuilder();
      for (ChooseModFileBean selectedItem : selectedItems) {
        textSelect.append(selectedItem.getShowPath()).append(";");
        try{
          // installPath ends as the parent folder of the last file that has one. A null parent
          // makes this line throw, and the catch skips that file.
          String path = new File(selectedItem.getPath()).getParentFile().getAbsolutePath();
          ((ModDownloadPanelSelection) outer.callback).outer.activity.installPath = path;
          hashSet.add(path);
        }catch (Exception ignored){ }
      }
      // multipleFolders was reset to false above, so two distinct parents such as /a and /b make
      // it true.
      if (hashSet.size() > 1) ((ModDownloadPanelSelection) outer.callback).outer.activity.multipleFolders = true;

      ((ModDownloadPanelSelection) outer.callback).outer.activity.hasPermissions.setText(textSelect.toString());
      outer.parentLayout.removeView(outer);
    }else Toast.makeText(outer.activity, "请至少选择一个文件", Toast.LENGTH_SHORT).show();
  }
}
