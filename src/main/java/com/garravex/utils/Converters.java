/*
 * Reads a whole asset into a byte array by copying it through an 8 KB buffer, and returns null on
 * any IOException instead of throwing.
 */
package com.garravex.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an asset whole.
 */
public final class Converters {

    private Converters() {
    }

    /**
     * The asset's bytes; null when it cannot be read.
     */
    public static byte[] assetToByteArray(AssetManager assets, String path) {
        InputStream in = null;
        try {
            in = assets.open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream; writing only the bytes read keeps stale
            // buffer contents from a short last read out of the result.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
