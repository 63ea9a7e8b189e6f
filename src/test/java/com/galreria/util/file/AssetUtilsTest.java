/*
 * Checks AssetUtils' path rule. exists treats absolute paths as files and other paths as asset
 * names, and rejects null and empty. fileExists and deleteFile only touch the file system.
 */
package com.galreria.util.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/**
 * Paths are files when absolute and app assets otherwise (the background may be either).
 */
@RunWith(RobolectricTestRunner.class)
public class AssetUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void relativePathsAreAssetsAbsolutePathsAreFiles() throws IOException {
        // newFile creates an empty file, so its absolute path exists from here on.
        String file = temp.newFile("bg.jpg").getAbsolutePath();

        assertTrue(AssetUtils.exists("wallpaper.jpg"));
        assertTrue(AssetUtils.exists("apprec/photocut.png"));
        assertFalse(AssetUtils.exists("missing.jpg"));
        assertFalse(AssetUtils.exists(null));
        assertFalse(AssetUtils.exists(""));
        assertTrue(AssetUtils.exists(file));
        // fileExists never looks in the assets.
        assertFalse(AssetUtils.fileExists("wallpaper.jpg"));
        assertTrue(AssetUtils.fileExists(file));

        AssetUtils.deleteFile(file);
        // A null path is ignored without throwing.
        AssetUtils.deleteFile(null);
        assertFalse(new File(file).exists());
        // Once deleted, the absolute path is not found, either as a file or as an asset.
        assertFalse(AssetUtils.exists(file));
    }
}
