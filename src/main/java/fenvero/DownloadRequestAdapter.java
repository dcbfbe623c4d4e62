/*
 * Handles a download request by storing a new DownloadTask2 on the owning layout, replacing any
 * earlier one, then starting it with the mod id and URL.
 */
package fenvero;

public class DownloadRequestAdapter implements ModListAdapter.OnDownloadListener {
   public final ModListLayout fragment;

   @Override
   public void onDownload(String modId, String modUrl) {
       // Download mod
       this.fragment.downloadTask = new DownloadTask2(this.fragment.activity,this.fragment.parentLayout);
       this.fragment.downloadTask.startDownload(modId, modUrl);
   }

   public DownloadRequestAdapter(ModListLayout fragment) {
       this.fragment = fragment;
   }
}
