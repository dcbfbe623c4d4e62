/*
 * Toggles a tag's chosen flag on each click and restyles its row with a checked or unchecked icon
 * and a matching text colour.
 */
package jalvino;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModTagBean;

public class ModTagClickListener implements View.OnClickListener {
    public final ModTagBean tag;
    public final ModTagView holder;

    /**
     * The owner argument is accepted but never stored.
     */
    public ModTagClickListener(ModUploadView owner, ModTagBean tag, ModTagView holder) {
        this.tag = tag;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        tag.setChoose(!tag.isChoose());
        // Both drawables are loaded from assets on every click, even though only one of them is
        // shown.
        Drawable choose = UiUtils.getAssetDrawable(holder.context, "icon_mod_check_press.png");
        Drawable unchoose = UiUtils.getAssetDrawable(holder.context, "icon_mod_check_normal.png");
        if (holder.tagBean.isChoose()) {
            holder.checkIcon.setImageDrawable(choose);
            holder.tagNameText.setTextColor(ColorRes.selectedColor);
        } else {
            holder.checkIcon.setImageDrawable(unchoose);
            holder.tagNameText.setTextColor(-15893214);
        }
    }
}
