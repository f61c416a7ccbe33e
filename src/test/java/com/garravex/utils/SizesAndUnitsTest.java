/*
 * Checks FileUtil's size text and folder sizes on files made in a JUnit temporary folder. It also
 * checks dp-to-pixel conversions under Robolectric's xxhdpi qualifier.
 */
package com.garravex.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SizesAndUnitsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cacheSizesStepUnitsAt1024() {
        // Zero has its own "0KB" text. Values under 1024 are shown in bytes with two decimals.
        assertEquals("0KB", FileUtil.FormetFileSize(0));
        assertEquals("500.00B", FileUtil.FormetFileSize(500));
        // 1536 / 1024 = 1.5, shown as 1.50K, and 2 * 1024 * 1024 divided by 1024 twice gives
        // 2.00M.
        assertEquals("1.50K", FileUtil.FormetFileSize(1536));
        assertEquals("2.00M", FileUtil.FormetFileSize(2 * 1024 * 1024));
    }

    @Test
    public void aFolderWeighsAllItsFilesAndAMissingOneNothing() throws IOException {
        File dir = folder.newFolder("cache");
        write(new File(dir, "a"), 100);
        File sub = new File(dir, "sub");
        sub.mkdir();
        write(new File(sub, "b"), 24);
        // 100 bytes in a plus 24 in sub/b: the subfolder is counted, giving 124. A single file
        // gives its own length.
        assertEquals(124, FileUtil.getFileSizes(dir.getPath()));
        assertEquals(100, FileUtil.getFileSizes(new File(dir, "a").getPath()));
        File missing = new File(dir, "missing");
        // A missing path weighs 0, and the call does not create it.
        assertEquals(0, FileUtil.getFileSizes(missing.getPath()));
        assertEquals(false, missing.exists());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpBecomePixelsByTheScreensDensity() {
        Context context = RuntimeEnvironment.getApplication();
        // xxhdpi has a density of 3, so 10 dp is 30 px and 30 px back is 10 dp.
        assertEquals(30, UnitConversionUtil.dpToPx(context, 10));
        assertEquals(30, DensityUtil.dp2px(context, 10));
        assertEquals(10, DensityUtil.px2dip(context, 30));
    }

    /**
     * Writes the given count of zero bytes, so the file's length equals that count.
     */
    private static void write(File file, int bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }
}
