/*
 * Stores strings as files in the "ACache" folder of the app cache, one file per key, named by the
 * key's hashCode. get creates one shared instance and the folder on its first call. put overwrites
 * a key's file, getAsString reads it back whole, and remove deletes it.
 */
package com.garravex.xsteachbbs.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text kept by key in files of the app's cache folder (ACache), to show lists before the network
 * answers.
 */
public class ACache {

	private static ACache instance;
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
		}
		return instance;
	}

	private File file(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		OutputStream out = null;
		try {
			// A write failure is printed, not thrown, and the stream is closed either way.
			out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * The text kept under key, or null.
	 */
	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) return null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The loop is needed because one read may return fewer bytes than asked for; if the
			// file ends early, only the off bytes actually read are decoded.
			byte[] bytes = new byte[(int) file.length()];
			int off = 0;
			while (off < bytes.length) {
				int read = in.read(bytes, off, bytes.length - off);
				if (read < 0) break;
				off += read;
			}
			return new String(bytes, 0, off, "UTF-8");
		} catch (IOException e) {
			// A read error is treated the same as a missing entry.
			return null;
		} finally {
			close(in);
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
