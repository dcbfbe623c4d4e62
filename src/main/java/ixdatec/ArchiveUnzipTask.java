package ixdatec;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Unpacks an archive into the extract directory, then routes each top-level entry to its
 * destination with progress reporting.
 */
public final class ArchiveUnzipTask implements Runnable {

	public final String archivePath;
	public final Context context;
	public final StatusCallback listener;
	public final File externalDir;
	public final File dataFile;
	/** Set by the first part that fails; the task then ends with it and 500 instead of 200. */
	private String failure;

	public ArchiveUnzipTask(String archivePath, Context context,
			StatusCallback listener, File externalDir, File dataFile) {
		this.archivePath = archivePath;
		this.context = context;
		this.listener = listener;
		this.externalDir = externalDir;
		this.dataFile = dataFile;
	}

	@Override
	public void run() {
		try {
			// Clearing first means only this archive's entries are listed below. An IOException ends
			// the task with a failure.
			UiUtils.deleteDir(UiUtils.extractDir);
			UiUtils.makeDir(UiUtils.fileOf(UiUtils.extractDir));
			ZipUtils.unzip(this.archivePath, UiUtils.extractDir);
		} catch (IOException e) {
			e.printStackTrace();
			failure = "解压存档失败";
		}
		if (UiUtils.dirExists(UiUtils.extractDir)) {
			int i;
			File[] listFiles = new File(UiUtils.extractDir).listFiles();
			if (listFiles != null && listFiles.length > 0) {
				i = listFiles.length;
				// The sum of all top-level entries is the progress total handed to each
				// unzipWithProgress call.
				long fileSize = 0;
				for (File child : listFiles) {
					fileSize += ZipUtils.getUncompressedSize(child.getAbsolutePath());
				}
				long unzipNextByteCount = 0;
				// A part that fails is logged and stops the loop; the task ends with its failure.
				ExtractListener progress = new ExtractListener() {
					@Override
					public void onProgress(int pro) {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(String msg) {
						Log.e("archive", msg);
						failure = "解压存档失败";
					}
				};
				int index = 0;
				while (index < i && failure == null) {
					File file = listFiles[index];
					// A customarchivepath_ entry hands the whole listing, from index 0, to
					// copyCustomArchives and ends the loop.
					if (file.getName().startsWith("customarchivepath_")) {
						UiUtils.copyCustomArchives(this.context, listFiles, 0, (status, action) -> failure = status.toString());
						break;
					}
					// Keep this test before the _data.zip one, since "_external_data.zip" also
					// contains "_data.zip".
					if (file.getName().contains("_external_data.zip")) {
						ZipUtils.extractWithProgress(this.context, file.getAbsolutePath(),
								this.externalDir.getAbsolutePath(), fileSize, unzipNextByteCount, progress);
					} else if (file.getName().contains("_data.zip")) {
						Log.e("archive", "开始解压_data.zip");
						ZipUtils.extractWithProgress(this.context, file.getAbsolutePath(),
								this.dataFile.getParent(), fileSize, unzipNextByteCount, progress);
					} else {
						// Not an archive entry: skip without touching the progress offset
						index++;
						continue;
					}
					unzipNextByteCount += ZipUtils.getUncompressedSize(file.getAbsolutePath());
					index++;
				}
			}
		}
		// This is reached on every path; an empty directory counts as done.
		this.listener.onResult(failure == null ? "" : failure, failure == null ? 200 : 500);
	}
}
