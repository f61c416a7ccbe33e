/*
 * Keeps each blob in its own file, named by the key in hex, inside a diskcache subfolder; lookup
 * stamps the file's modified time, and insert sorts all files newest first and deletes those past
 * the entry or byte limit.
 */
package net.tsz.afinal.bitmap.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for afinal's DiskCache: byte blobs kept by a 64-bit key, one file each in the cache's
 * folder; past the given number of entries or bytes the oldest are dropped.
 */
public class DiskCache {

    private final File dir;
    private final int maxEntries;
    private final long maxBytes;

    public DiskCache(String path, int maxEntries, int maxBytes, boolean reset) throws IOException {
        this.dir = new File(path, "diskcache");
        this.maxEntries = maxEntries;
        this.maxBytes = maxBytes;
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        if (reset) {
            for (File f : files()) {
                f.delete();
            }
        }
    }

    private File file(long key) {
        return new File(dir, Long.toHexString(key));
    }

    private File[] files() {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    public byte[] lookup(long key) throws IOException {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) f.length()];
        try (InputStream in = new FileInputStream(f)) {
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) != -1; ) {
                off += n;
            }
        }
        f.setLastModified(System.currentTimeMillis());
        return data;
    }

    public void insert(long key, byte[] data) throws IOException {
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(data);
        }
        File[] files = files();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long bytes = 0;
        for (int i = 0; i < files.length; i++) {
            bytes += files[i].length();
            if (i >= maxEntries || bytes > maxBytes) {
                files[i].delete();
            }
        }
    }
}
