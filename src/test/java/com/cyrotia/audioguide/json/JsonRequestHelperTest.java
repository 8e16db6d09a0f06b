/*
 * Checks how checkDownloadPercentage counts a city's files on disk. The file helper makes a folder
 * and an empty file in it. With city and language maps of two files each, the test creates some of
 * them, one still loading, and reads the percentage before and after the rest are done.
 */
package com.cyrotia.audioguide.json;

import static org.junit.Assert.assertEquals;

import com.cyrotia.audioguide.AGApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestHelperTest {
    /**
     * Files are empty; only their names and folders matter.
     */
    private static void file(File dir, String name) throws Exception {
        dir.mkdirs();
        new FileOutputStream(new File(dir, name)).close();
    }

    @Test
    public void cityDownloadPercentCountsOnlyCompletedFiles() throws Exception {
        File media = new File(AGApplication.appContext.getFilesDir(), "media");
        Map<String, String> city = new HashMap<>();
        city.put("a.jpg", "u1");
        city.put("b.jpg", "u2");
        Map<String, String> language = new HashMap<>();
        language.put("c.mp3", "u3");
        language.put("d.mp3", "u4");
        // city files lie in "c1", its language's in "c1_en"; a name ending in "_" is still loading
        file(new File(media, "c1"), "a.jpg");
        file(new File(media, "c1_en"), "c.mp3_");
        // Of four files only a.jpg is done, giving 25; the partial c.mp3_ counts as nothing, and
        // the other maps are null.
        assertEquals(25, JsonRequestHelper.checkDownloadPercentage(media.getPath(), "c1_en", city, language, null, null, null, null, null));

        file(new File(media, "c1"), "b.jpg");
        file(new File(media, "c1_en"), "c.mp3");
        file(new File(media, "c1_en"), "d.mp3");
        new File(media, "c1_en/c.mp3_").delete();
        // All four in place and the partial gone: 4 of 4 gives 100.
        assertEquals(100, JsonRequestHelper.checkDownloadPercentage(media.getPath(), "c1_en", city, language, null, null, null, null, null));
    }
}
