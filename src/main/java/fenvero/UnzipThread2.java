/*
 * Extracts chosen files from a zip archive on a separate named thread, using the given password
 * and reporting to the progress object.
 */
package fenvero;

import java.util.ArrayList;

import net.lingala.zip4j.exception.ZipException;

public class UnzipThread2 extends Thread{
	public final ZipArchive archive;
	public final ArrayList files;
	public final ZipProgress progress;
	public final String password;

	@Override
	public void run() {
		try {
			archive.extract(files, null, progress, password);
			// Finish is reached only when extract returns normally; a ZipException skips it and
			// ends the thread.
			progress.finish();
		} catch (ZipException e) {}
	}

	public UnzipThread2(ZipArchive archive, String name, ArrayList files, ZipProgress progress, String password) {
		super(name);
		this.archive = archive;
		this.files = files;
		this.progress = progress;
		this.password = password;
	}
}
