/*
 * Zip helpers that write files and folder trees into an archive, extract an archive into a
 * directory, and sum an archive's uncompressed sizes. Extraction is done two ways: unzip reads
 * through ZipFile and returns the files it wrote, while extractWithProgress streams through
 * ZipInputStream, filters and renames entries, and reports to an ExtractListener on the calling
 * thread. Both refuse entries that would land outside the target directory. getUncompressedSize
 * can supply the total size that extractWithProgress needs for its percentages.
 */
package ixdatec;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	private static final String TAG = "ZipUtils";

	/**
	 * Adds a file, or a folder recursively, under the entry prefix path; each nested call passes
	 * its own entry path as the next prefix.
	 */
	public static boolean addToZip(File file, String path,
								   ZipOutputStream zipOutputStream, String comment) throws IOException {
		// With an empty prefix the entry is just the name, e.g. "a.txt"; with prefix "dir" it
		// becomes "dir" + separator + "a.txt".
		String entryPath = new StringBuilder(path).append(TextUtils.isEmpty(path) ? "" :File.separator)
				.append(file.getName()).toString();
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length <= 0) {
				// An empty folder gets its own entry ending in "/" so that it is still present
				// after extraction.
				ZipEntry zipEntry = new ZipEntry(entryPath + "/");
				zipEntry.setComment(comment);
				zipOutputStream.putNextEntry(zipEntry);
				zipOutputStream.closeEntry();
			} else {
				for (File item : files) {
					if (!addToZip(item, entryPath, zipOutputStream, comment))
						return false;
				}
			}
		} else {
			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(new FileInputStream(file));
				ZipEntry zipEntry = new ZipEntry(entryPath);
				zipEntry.setComment(comment);
				zipOutputStream.putNextEntry(zipEntry);
				byte[] bufs = new byte[1024 * 8];
				int read = 0;
				while ((read = bis.read(bufs, 0, bufs.length)) != -1) {
					zipOutputStream.write(bufs, 0, read);
				}
				zipOutputStream.closeEntry();
			} finally {
				if (bis != null)
					bis.close();
			}
		}
		return true;
	}

	/**
	 * Writes every source path as a top-level entry into a new archive at descFilePath and returns
	 * false when either argument is null.
	 */
	public static boolean zipFiles(Collection<String> srcFilePath,
								   String descFilePath) throws IOException {
		if (srcFilePath == null || descFilePath == null)
			return false;
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(descFilePath));
			for (String item : srcFilePath) {
				File file = UiUtils.fileOf(item);
				if (!addToZip(file, "", zos, null))
					return false;
			}
		} finally {
			// finish and close run even on an early return, so the archive is always closed.
			if (zos != null) {
				zos.finish();
				zos.close();
			}
		}
		return true;
	}

	/**
	 * Extracts into destDir and returns the files created, or null when either path cannot be
	 * turned into a File.
	 */
	public static List<File> unzip(String zipFile, String destDir)
			throws IOException {
		File zip = UiUtils.fileOf(zipFile);
		File descDir = UiUtils.fileOf(destDir);

		if (zip == null || descDir == null) {
			return null;
		}

		List<File> result = new ArrayList<File>();

		ZipFile zipfile = new ZipFile(zip);
		Enumeration<? extends ZipEntry> entries = zipfile.entries();
		try {
			if (TextUtils.isEmpty(null)) {
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					// Backslashes are normalised first so that "..\" is caught by the same "../"
					// test.
					String entryName = entry.getName().replace("\\", "/");
					if (entryName.contains("../")) {
						Log.e(TAG, "entryName: " + entryName + " is dangerous!");
						continue;
					}
					// Extraction stops at the first entry that fails; the list still holds that
					// entry, because extractEntry adds it before it tries to write.
					if (!extractEntry(descDir, result, zipfile, entry, entryName))
						break;
				}
			} else {
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					String entryName = entry.getName().replace("\\", "/");
					if (entryName.contains("../")) {
						Log.e(TAG, "entryName: " + entryName + " is dangerous!");
						continue;
					}
					if (entryName.contains(null)) {
						if (!extractEntry(descDir, result, zipfile, entry, entryName))
							break;
					}
				}
			}
		} finally {
			zipfile.close();
		}

		return result;
	}

	/**
	 * Directory entries only make sure the folder exists; file entries need an existing regular
	 * file, or a new one under a created parent, before the bytes are copied.
	 */
	public static boolean extractEntry(File descDir, List<File> result,
										ZipFile zipfile, ZipEntry entry, String entryName) throws IOException {
		File outputFile = new File(descDir, entryName);
		result.add(outputFile);
		if (entry.isDirectory()) {
			return UiUtils.makeDir(outputFile);
		} else {
			boolean mkdirs = false;
			// An existing path that is a folder makes the entry fail instead of being overwritten.
			if (outputFile.exists()) {
				mkdirs = outputFile.isFile();
			} else {
				mkdirs = UiUtils.makeDir(outputFile.getParentFile());
				if (mkdirs) {
					try {
						mkdirs = outputFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						mkdirs = false;
					}
				}
			}
			if (!mkdirs)
				return false;
		}
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(zipfile.getInputStream(entry));
			bos = new BufferedOutputStream(new FileOutputStream(outputFile));
			byte[] bufs = new byte[1024 * 8];
			int read = 0;
			while ((read = bis.read(bufs)) != -1) {
				bos.write(bufs, 0, read);
			}
		} finally {
			if (bis != null) {
				bis.close();
			}
			if (bos != null) {
				bos.close();
			}
		}
		return true;
	}

	/**
	 * currentSize is the number of bytes already counted, so a caller can continue one progress
	 * scale across several archives; all listener calls happen on the calling thread.
	 */
	public static void extractWithProgress(Context context, String zipFile,
										   final String destDir, final long totalSize, long currentSize,
										   final ExtractListener listener) {
		ZipInputStream zipInputstream = null;
		if (new File(zipFile).exists()) {
			try {
				zipInputstream = new ZipInputStream(new FileInputStream(zipFile));
				if (zipInputstream.available() == 0) {
					listener.onError("zip错误");
					return;
				}
				while (true) {
					ZipEntry nextEntry = zipInputstream.getNextEntry();
					if (nextEntry == null)
						break;
					String entryName = nextEntry.getName();
					// Each package name in the configured list is replaced by this app's package
					// name, so the entry is written under the host app's paths.
					for (String gameApkPackageName : ModIconLayout.moduleInfo.gameApkList()) {
						entryName = entryName.replace(gameApkPackageName, context.getPackageName());
					}
					boolean isArchiveFile = false;
					for (String archiveSuffix : UiUtils.archiveSuffixes()) {
						if (entryName.endsWith(archiveSuffix)) {
							isArchiveFile = true;
							break;
						}
					}
					// A failure on an entry is logged and ends the extraction with onError
					try {
						if (isArchiveFile) {
							Log.e("archive", "过滤掉" + entryName);
							continue;
						}
						List<String> skipKeywords = new ArrayList<>();
						skipKeywords.add("archiveInfoDB");
						for (String skipKeyword : skipKeywords) {
							if (entryName.contains(skipKeyword)) {
								isArchiveFile = true;
								break;
							}
						}
						if (isArchiveFile) {
							Log.e("archive", "过滤掉" + entryName);
							continue;
						}
						// baseDir is the reference for the containment check against canonical
						// paths below.
						File baseDir = new File(destDir + File.separator);
						if (nextEntry.isDirectory()) {
							// Drops the trailing "/" of a folder entry name before the folder is
							// built.
							String name = entryName.substring(0,
									entryName.length() - 1);
							File dirs = new File(destDir + File.separator
									+ name);
							if (!isInsideDir(baseDir, dirs)) {
								Log.e(TAG, "entryName: " + entryName + " is outside of " + destDir);
								continue;
							}
							dirs.mkdirs();
						} else {
							// Missing parent folders and the file itself are created; an existing
							// file is overwritten from its start.
							File file = new File(destDir + "/" + entryName);
							if (!isInsideDir(baseDir, file)) {
								Log.e(TAG, "entryName: " + entryName + " is outside of " + destDir);
								continue;
							}
							if (!file.exists()) {
								file.getParentFile().mkdirs();
								file.createNewFile();
							}
							// 读取出来
							FileOutputStream fos = new FileOutputStream(file);
							try {
							byte[] buffer = new byte[2048];
							int len;
							while ((len = zipInputstream.read(buffer)) != -1) {
								// 叠加解压的文件大小，相当于不断的将总进度从0增加到100%
								currentSize += len;
								// 计算出当前解压文件的百分比
								int pro = (int) ((currentSize * 100) / totalSize);
								// 将进度向外抛出
								listener.onProgress(pro);
								fos.write(buffer, 0, len);
								fos.flush();
							}
							} finally {
							fos.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					}
				}
				// Reached only after every entry has been read or skipped.
				listener.onFinish();
			} catch (Exception e) {
				listener.onError(e.getMessage());
			} finally {
				try {
					if (zipInputstream != null)
						zipInputstream.close();
				} catch (IOException e) {
				}
			}
		} else {
			listener.onError("zip不存在 " + zipFile);
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// Adding the separator keeps a sibling such as "/data/xy" from passing as inside
		// "/data/x".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * Sums the size recorded for every entry; returns 0 when the archive cannot be opened.
	 */
	public static long getUncompressedSize(String zipPath) {
		long sum = 0;
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				sum += entries.nextElement().getSize();
			}
			} finally {
				zipFile.close();
			}
		} catch (IOException e) {
			return 0;
		}
		return sum;
	}
}
