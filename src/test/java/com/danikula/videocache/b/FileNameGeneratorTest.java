package com.danikula.videocache.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileNameGeneratorTest {

    /**
     * A cache file is named by the url's hash, keeping the url's extension only when it has at
     * most four characters and stands after the last slash.
     */
    @Test
    public void keepsOnlyShortExtensionsOfTheLastPathPart() {
        f generator = new f();
        String mp4 = "http://v.example/a/clip.mp4";
        String noExt = "http://v.example/a.dir/clip";
        String longExt = "http://v.example/a/clip.mpeg4";
        String name = generator.a(mp4);
        assertTrue(name.endsWith(".mp4"));
        assertEquals(name.length() - 4, name.indexOf('.'));
        assertFalse(generator.a(noExt).contains("."));
        assertFalse(generator.a(longExt).contains("."));
    }
}
