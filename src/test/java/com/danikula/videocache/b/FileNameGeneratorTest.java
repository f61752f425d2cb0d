package com.danikula.videocache.b;

import static org.junit.Assert.assertEquals;

import com.danikula.videocache.m;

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
        assertEquals(m.d(mp4) + ".mp4", generator.a(mp4));
        assertEquals(m.d(noExt), generator.a(noExt));
        assertEquals(m.d(longExt), generator.a(longExt));
    }
}
