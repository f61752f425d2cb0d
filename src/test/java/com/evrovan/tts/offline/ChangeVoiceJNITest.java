package com.evrovan.tts.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChangeVoiceJNITest {

    private static final int RATE = 16000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void init() {
        ChangeVoiceJNI.init();
    }

    @AfterClass
    public static void release() {
        ChangeVoiceJNI.release();
    }

    /** One second of a 440 Hz tone as a 16-bit mono WAV file. */
    private File tone() throws Exception {
        int n = RATE;
        byte[] wav = new byte[44 + n * 2];
        String[] ids = {"RIFF", "WAVE", "fmt ", "data"};
        int[] at = {0, 8, 12, 36};
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                wav[at[i] + j] = (byte) ids[i].charAt(j);
            }
        }
        putInt(wav, 4, 36 + n * 2, 4);
        putInt(wav, 16, 16, 4);
        putInt(wav, 20, 1, 2);
        putInt(wav, 22, 1, 2);
        putInt(wav, 24, RATE, 4);
        putInt(wav, 28, RATE * 2, 4);
        putInt(wav, 32, 2, 2);
        putInt(wav, 34, 16, 2);
        putInt(wav, 40, n * 2, 4);
        for (int i = 0; i < n; i++) {
            putInt(wav, 44 + i * 2, (int) (12000 * Math.sin(2 * Math.PI * 440 * i / RATE)), 2);
        }
        File file = folder.newFile("voice.wav");
        FileOutputStream out = new FileOutputStream(file);
        out.write(wav);
        out.close();
        return file;
    }

    private static void putInt(byte[] b, int offset, int value, int length) {
        for (int i = 0; i < length; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /** The funny voice plays faster: the length shrinks by the ratio and so does the duration returned. */
    @Test
    public void speedEffectShortensTheSound() throws Exception {
        File raw = tone();
        File out = new File(folder.getRoot(), "funny.wav");
        long ms = ChangeVoiceJNI.changeVoice(raw.getPath(), out.getPath(), 2, 1.5f);
        assertEquals(667, ms, 10);
        assertTrue(out.length() < raw.length() * 0.7);
    }

    /** A recording that cannot be read gives 0 and writes nothing. */
    @Test
    public void missingRecordingGivesZero() {
        File out = new File(folder.getRoot(), "none.wav");
        assertEquals(0, ChangeVoiceJNI.changeVoice(new File(folder.getRoot(), "missing.wav").getPath(), out.getPath(), 0, 1.5f));
        assertTrue(!out.exists());
    }
}
