package com.xp.lormetec.utils.soundtouch;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.xp.lormetec.log.DebugLog;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a file: uncompressed as a 16-bit mono PCM WAV file read from
 * AudioRecord, compressed as AMR through MediaRecorder. Use: getInstance, setOutputFile, start,
 * stop, release.
 */
public class ExtAudioRecorder {

    private static final String TAG = "ExtAudioRecorder";
    private static final int[] SAMPLE_RATES = {44100, 22050, 16000, 11025, 8000};

    private final boolean compressed;
    private AudioRecord audioRecord;
    private MediaRecorder mediaRecorder;
    private int sampleRate;
    private int bufferSize;
    private String outputFile;
    private RandomAccessFile file;
    private Thread thread;
    private volatile boolean recording = false;

    public static ExtAudioRecorder getInstance(boolean compressed) {
        return new ExtAudioRecorder(compressed);
    }

    private ExtAudioRecorder(boolean compressed) {
        this.compressed = compressed;
    }

    public void setOutputFile(String path) {
        outputFile = path;
    }

    public void start() {
        if (recording || outputFile == null) {
            return;
        }
        try {
            if (compressed) {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setOutputFile(outputFile);
                mediaRecorder.prepare();
                mediaRecorder.start();
                recording = true;
                return;
            }
            for (int rate : SAMPLE_RATES) {
                int min = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                if (min <= 0) {
                    continue;
                }
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, min * 2);
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord = record;
                    sampleRate = rate;
                    bufferSize = min * 2;
                    break;
                }
                record.release();
            }
            if (audioRecord == null) {
                return;
            }
            file = new RandomAccessFile(outputFile, "rw");
            file.setLength(0);
            file.write(header(0));
            recording = true;
            audioRecord.startRecording();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[bufferSize];
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            try {
                                file.write(buffer, 0, read);
                            } catch (IOException e) {
                                DebugLog.e(TAG, e);
                                break;
                            }
                        }
                    }
                }
            }, TAG);
            thread.start();
        } catch (Exception e) {
            DebugLog.e(TAG, e);
            recording = false;
        }
    }

    /** Ends the recording and completes the file; a recorder that is not recording is left as it is. */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                return;
            }
            audioRecord.stop();
            thread.join();
            long dataLength = file.length() - 44;
            file.seek(0);
            file.write(header(dataLength));
            file.close();
        } catch (Exception e) {
            DebugLog.e(TAG, e);
        }
    }

    public void release() {
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private byte[] header(long dataLength) {
        byte[] h = new byte[44];
        long byteRate = sampleRate * 2L;
        put(h, 0, "RIFF");
        putInt(h, 4, 36 + dataLength, 4);
        put(h, 8, "WAVEfmt ");
        putInt(h, 16, 16, 4);
        putInt(h, 20, 1, 2);
        putInt(h, 22, 1, 2);
        putInt(h, 24, sampleRate, 4);
        putInt(h, 28, byteRate, 4);
        putInt(h, 32, 2, 2);
        putInt(h, 34, 16, 2);
        put(h, 36, "data");
        putInt(h, 40, dataLength, 4);
        return h;
    }

    private static void put(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
