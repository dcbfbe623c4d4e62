package jalvino;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModTagBean;

import java.util.ArrayList;
import java.util.List;

/** The mod list's tag filter: one chip per tag; a tap selects it alone and tells the listener. */
public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnTagClickListener {
        void onTagClick(ModTagBean modTagBean);
    }

    public final Activity activity;
    public final OnTagClickListener listener;
    private final List<ModTagBean> tagList = new ArrayList<>();

    public TagAdapter(Activity activity, OnTagClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public List<ModTagBean> getTagList() {
        return tagList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TitleTabItemView(activity)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ModTagBean tag = tagList.get(position);
        TitleTabItemView view = (TitleTabItemView) holder.itemView;
        view.setText(tag.getTag_name());
        view.setTextColor(tag.isChoose() ? ColorRes.accent : 0xFFB9C5D7);
        view.setBackground(tag.isChoose() ? DrawableUtils.getRoundRectDrawable(ColorRes.themeColor, DensityUtil.dp2px(10)) : null);
        view.setOnClickListener(v -> {
            for (ModTagBean other : tagList) {
                other.setChoose(other == tag);
            }
            notifyDataSetChanged();
            listener.onTagClick(tag);
        });
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }
}
