/*
 * Builds one list row per entry in mods. Each row is a 44dp striped bar holding the mod name, a
 * line with update date, size, author and a screenshot icon, and a right-aligned action button
 * that status text can replace. getView looks for the mod's zip under its mod directory to choose
 * between the download and delete states. Download starts a DownloadTask on a new thread. Delete
 * checks canonical paths, then calls extractZip or deletes the zip depending on more_path, updates
 * DownloadDatabase and, when a RemoveListener is set, drops the row from the owning ModListPage.
 * The installed flag is kept per row in a one-element array that the button's click handler
 * captures and flips.
 */
package moddir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ModListAdapter extends BaseAdapter {

    /**
     * Called with the mod's name and screencap string when that row's screenshot icon is tapped.
     */
    public interface ScreencapListener {
        void onScreencapClick(String modName, String screencap);
    }

    public Activity activity;
    public int spacing;
    /**
     * Read by position on every getView call, so a caller that changes it needs
     * notifyDataSetChanged to redraw the rows.
     */
    public List<ModInfoBean> mods = new ArrayList<>();
    public ScreencapListener listener;
    /**
     * When false, the action button is hidden and the mod's status text is shown in its place.
     */
    public boolean showStatus = true;
    /**
     * Cast to ModListPage during deletion to reach its page state; when null, a deleted row stays
     * in the list.
     */
    public RemoveListener removeListener;

    public ModListAdapter(Activity activity, ScreencapListener l) {
        this.activity = activity;
        // Ten dp converted to pixels, used for margins, divider height and button corner radius.
        spacing = DisplayUtils.dp(10);
        listener = l;
    }

    /**
     * The only constructor that sets removeListener, so rows are removed after deletion only for
     * adapters built here.
     */
    public ModListAdapter(Activity activity, ScreencapListener listener, RemoveListener removeListener) {
        this.activity = activity;
        spacing = DisplayUtils.dp(10);
        this.listener = listener;
        this.removeListener = removeListener;
    }

    /**
     * Leaves removeListener null; showStatus chooses between the action button and the status
     * text.
     */
    public ModListAdapter(Activity activity, boolean showStatus, ScreencapListener listener) {
        this.activity = activity;
        spacing = DisplayUtils.dp(10);
        this.listener = listener;
        this.showStatus = showStatus;
    }

    public interface RemoveListener {
    }

    @Override
    public int getCount() {
        return mods.size();
    }

    @Override
    public Object getItem(int p1) {
        return null;
    }

    @Override
    public long getItemId(int p1) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup p3) {
        // A position past the end of mods, for example after a row was removed, gets an empty
        // placeholder layout.
        if (position >= mods.size())
            return new RelativeLayout(activity);
        // A one-element array lets the final anonymous click listener both read and change the
        // flag.
        final boolean[] isInstalled = {false};
        // r is the container that gets returned; relativeLayout is the visible 44dp bar inside it.
        RelativeLayout r = new RelativeLayout(activity);
        new ViewGroup.LayoutParams(-2, -2);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        // Children take their hashCode as id so RelativeLayout rules such as LEFT_OF can point at
        // sibling views.
        relativeLayout.setId(relativeLayout.hashCode());
        // Rows alternate colors: positions 0, 2, 4 use primaryColor and positions 1, 3 use
        // secondaryColor.
        relativeLayout.setBackgroundColor(position % 2 == 0 ? ColorRes.primaryColor : ColorRes.secondaryColor);
        r.addView(relativeLayout, new RelativeLayout.LayoutParams(-1, DisplayUtils.dp(44)));

        TextView textView1 = new TextView(activity);
        textView1.setId(textView1.hashCode());
        textView1.setTextColor(ColorRes.textColor);
        textView1.setTextSize(11);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams4.rightMargin = spacing;
        relativeLayout.addView(textView1, layoutParams4);
        textView1.setVisibility(View.GONE);

        final TextView downloadButton = new TextView(activity);
        downloadButton.setId(downloadButton.hashCode());
        // Default download look: primary fill with a 1dp border in the text color and corner
        // radius equal to spacing.
        downloadButton.setBackground(DisplayUtils.roundedBackground(ColorRes.primaryColor, spacing, DisplayUtils.dp(1), ColorRes.textColor));

        Dialog dialog = DownloadModIcon.dialog;
        downloadButton.setText("下载");
        downloadButton.setTextColor(ColorRes.textColor);
        downloadButton.setTextSize(12);
        downloadButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dp(45), DisplayUtils.dp(22));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DisplayUtils.dp(5);
        relativeLayout.addView(downloadButton, layoutParams);
        if (!showStatus) {
            downloadButton.setVisibility(View.GONE);
            textView1.setVisibility(View.VISIBLE);
            textView1.setText(mods.get(position).getStatus_tips());
            try {
                // Status 2 is red, 1 is the text color, 0 is translucent white and 99 is light
                // grey. Any other number keeps textColor, and a null or non-numeric status throws
                // NumberFormatException, which is ignored.
                switch (Integer.parseInt(mods.get(position).getStatus())) {
                    case 2:
                        textView1.setTextColor(0xffff5c5c);
                        break;
                    case 1:
                        textView1.setTextColor(ColorRes.textColor);
                        break;
                    case 0:
                        textView1.setTextColor(0x99ffffff);
                        break;
                    case 99:
                        textView1.setTextColor(0xffd0caca);
                        break;
                }
            } catch (Exception ignored) {
            }
        }

        TextView t1 = new TextView(activity);
        t1.setId(t1.hashCode());
        t1.setTextColor(-0x1);
        t1.setTextSize(12);
        t1.setIncludeFontPadding(false);
        t1.setText(mods.get(position).getName());
        t1.setEllipsize(TextUtils.TruncateAt.END);
        t1.setSingleLine();
        // The name fills the width left of the button and is cut to one line with a trailing
        // ellipsis.
        layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.leftMargin = spacing / 2;
        layoutParams.topMargin = spacing / 2;
        layoutParams.rightMargin = spacing;
        layoutParams.addRule(RelativeLayout.LEFT_OF, downloadButton.getId());
        relativeLayout.addView(t1, layoutParams);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setId(linearLayout.hashCode());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Metadata strip sits along the bottom-left of the bar and ends left of the button.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, downloadButton.getId());
        layoutParams.rightMargin = spacing;
        layoutParams.leftMargin = DisplayUtils.dp(5);
        layoutParams.bottomMargin = spacing / 2;
        relativeLayout.addView(linearLayout, layoutParams);

        TextView t2 = new TextView(activity);
        t2.setId(t2.hashCode());
        t2.setTextColor(0x7fffffff);
        t2.setTextSize(10);
        t2.setIncludeFontPadding(false);
        // update_time is in seconds, so it is multiplied by 1000 for Date. The month-day text uses
        // the device's default time zone.
        Long milliSeconds = mods.get(position).getUpdate_time() * 1000L; // 毫秒
        Date begin_time = new Date(milliSeconds);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        t2.setText(formatter.format(begin_time));
        linearLayout.addView(t2);

        TextView t3 = new TextView(activity);
        t3.setId(t3.hashCode());
        t3.setBackgroundColor(0x4dffffff);
        // A divider 0.5dp wide and spacing tall separates the metadata fields.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DisplayUtils.dp(0.5f), spacing);
        layoutParams1.leftMargin = spacing / 2;
        linearLayout.addView(t3, layoutParams1);

        t2 = new TextView(activity);
        t2.setId(t2.hashCode());
        t2.setTextSize(10);
        t2.setTextColor(0x7fffffff);
        // Appends "MB" unless the size already ends with "mb" in any case: "12" becomes "12MB",
        // while "12mb" and "12MB" stay as given.
        t2.setText(mods.get(position).getSize().toLowerCase().endsWith("mb") ? mods.get(position).getSize() : (mods.get(position).getSize() + ("MB")));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams2.leftMargin = spacing / 2;
        linearLayout.addView(t2, layoutParams2);

        t3 = new TextView(activity);
        t3.setId(t3.hashCode());
        t3.setBackgroundColor(0x4dffffff);
        layoutParams1 = new LinearLayout.LayoutParams(DisplayUtils.dp(0.5f), spacing);
        layoutParams1.leftMargin = spacing / 2;
        linearLayout.addView(t3, layoutParams1);

        t2 = new TextView(activity);
        t2.setId(t2.hashCode());
        t2.setTextSize(10);
        t2.setTextColor(0x7fffffff);
        t2.setSingleLine();
        t2.setEllipsize(TextUtils.TruncateAt.END);
        t2.setMaxEms(12);
        t2.setText(mods.get(position).getAuthor());
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams3.leftMargin = spacing / 2;
        linearLayout.addView(t2, layoutParams3);
        // t3 here is the second divider, so the author and the divider before it are hidden
        // together when the author is empty.
        t3.setVisibility(TextUtils.isEmpty(mods.get(position).getAuthor()) ? View.GONE : View.VISIBLE);
        t2.setVisibility(t3.getVisibility());

        ImageView screencapIcon = new ImageView(activity);
        screencapIcon.setId(screencapIcon.hashCode());
        layoutParams1 = new LinearLayout.LayoutParams(DisplayUtils.dp(10), DisplayUtils.dp(10));
        layoutParams1.leftMargin = DisplayUtils.dp(10);
        linearLayout.addView(screencapIcon, layoutParams1);
        screencapIcon.setImageDrawable(DisplayUtils.loadDrawable(activity, "icon_mod_default.png"));
        // INVISIBLE keeps the icon's 10dp slot even when there is no screenshot.
        screencapIcon.setVisibility(TextUtils.isEmpty(mods.get(position).getScreencap()) ? View.INVISIBLE : View.VISIBLE);
        screencapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // The position captured when the row was built picks the mod from mods at click
                // time.
                listener.onScreencapClick(mods.get(position).getName(), mods.get(position).getScreencap());
            }
        });
        // By default the directory is the external storage root joined with file_url. When
        // more_path is 1 the app's mod directory from FileUtils is used instead.
        String moddir = PathUtils.join("/storage/emulated/0/", "/", mods.get(position).getFile_url());
        if (mods.get(position).getMore_path() == 1) {
            moddir = FileUtils.getModDir(activity);
        }
        // The zip path is built from the directory, the mod id, the name and ".zip". The same path
        // is rebuilt in the delete branch, so the two must stay in step.
        File index = new File(PathUtils.newPathBuilder(moddir, "/")
                .append(mods.get(position).getModID())
                .append(mods.get(position).getName())
                .append(".zip").toString());
        // An existing zip counts as installed and switches the button to the delete label and
        // colors.
        if (index.exists()) {
            dialog = DownloadModIcon.dialog;
            downloadButton.setText("删除");
            downloadButton.setBackground(DisplayUtils.roundedFill(ColorRes.deleteColor, spacing));
            downloadButton.setTextColor(ColorRes.deleteTextColor);
            isInstalled[0] = true;
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
                if (!isInstalled[0]) {
                    // Without storage permission the tap does nothing.
                    if (FileUtils.hasStoragePermission(activity)) {
                        Dialog dialog = DownloadModIcon.dialog;
                        // Acts only on the download or delete labels, so taps while the label
                        // reads "下载中" are ignored and start no second download.
                        if (!downloadButton.getText().toString().trim().equals("下载") && !downloadButton.getText().toString().trim().equals("删除"))
                            return;
                        downloadButton.setText("下载中");
						// Color 0 gives a fully transparent fill while the download runs.
						downloadButton.setBackground(DisplayUtils.roundedFill(0, spacing));
                        final String url = mods.get(position).getFile_url();
                        DownloadCallback callback = new DownloadCallback() {
                        };
                        // The download runs on its own thread with the mod bean, its URL, the
                        // button and a callback that adds no methods of its own.
                        new Thread(new DownloadTask(mods.get(position), url, downloadButton, callback)).start();
                    }
                } else {
                    final String url = mods.get(position).getFile_url();
                    String modDir = PathUtils.join("/storage/emulated/0/", "/", url);
                    if (mods.get(position).getMore_path() == 1) {
                        modDir = FileUtils.getModDir(activity);
                    }
                    File file = new File(PathUtils.newPathBuilder(modDir, "/")
                            .append(mods.get(position).getModID())
                            .append(mods.get(position).getName())
                            .append(".zip").toString());
                    try {
                        // The root for the check is the mod directory itself when more_path is 1
                        // and the storage root otherwise. For example, a file_url of "../x"
                        // resolves to "/storage/emulated/x", which is outside
                        // "/storage/emulated/0/", so an IOException is thrown before any file is
                        // touched.
                        String root = mods.get(position).getMore_path() == 1 ? modDir : "/storage/emulated/0/";
                        if (!isWithin(root, new File(modDir)) || !isWithin(modDir, file)) {
                            throw new IOException("Mod path outside its directory: " + file);
                        }
                        // With more_path 0 the zip goes to DisplayUtils.extractZip with modDir as
                        // target; otherwise the zip is deleted.
                        if (mods.get(position).getMore_path() == 0) {
                            DisplayUtils.extractZip(file, modDir);
                        } else {
                            DisplayUtils.deleteFile(file);
                        }
                        Dialog dialog = DownloadModIcon.dialog;
                        // Resets the button to the download label and look, and clears the
                        // installed flag.
                        downloadButton.setText("下载");
                        downloadButton.setBackground(DisplayUtils.roundedBackground(ColorRes.primaryColor, spacing, DisplayUtils.dp(1), ColorRes.textColor));
                        downloadButton.setTextColor(ColorRes.textColor);
                        isInstalled[0] = false;
                        try {
                            // Database failures are swallowed so the row can still be removed from
                            // the page below.
                            DownloadDatabase.getInstance(activity).update(mods.get(position));
                        } catch (Exception ignored) {
                        }
                        // Removes the row from the page's items, refreshes the page adapter and
                        // shows the empty view once no items remain.
                        if (removeListener != null) {
                            ((ModListPage) removeListener).pageState.items.remove(position);
                            ((ModListPage) removeListener).pageState.adapter.notifyDataSetChanged();
                            if (((ModListPage) removeListener).pageState.items.size() == 0) {
                                ((ModListPage) removeListener).pageState.emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure here, including the path check, leaves the button in the
                        // delete state and only prints the stack trace.
                        e.printStackTrace();
                    }

                }
            }
        });
        // v is never reused, so every call builds a fresh set of views.
        return r;
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing, and the base itself counts as
     * inside. The added separator keeps "/a/mods2" from passing as inside "/a/mods".
     */
    private static boolean isWithin(String base, File file) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }
}
