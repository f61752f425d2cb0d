package com.xp.tugele;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;

import com.xp.lormetec.start.ContactsProvider;
import com.xp.lormetec.start.HostCamera;
import com.xp.lormetec.start.MediaStoreProvider;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/**
 * The Application Robolectric makes for every test and run (it takes "Test" + the name of the
 * manifest's Application): the app itself, started as on a device, with its server at hand and
 * what a phone gives an installed package: the signing certificate (SecurityUtil reads
 * signatures[0]), shared storage mounted, a media store for the album (MediaStoreProvider), a
 * camera app (HostCamera), a back and a front camera and a
 * microphone that hands out sound as fast as it is spoken. The server stand-in starts first
 * because the app reads its address once, while it starts. The build signs nothing, so the
 * certificate is a stand-in; the signature check still refuses it, as it refuses every key.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            StandInServer.startForTests();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("CN=Android Debug,O=Android,C=US".getBytes(StandardCharsets.UTF_8))};
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a back and a front camera (HostCamera.Lens, its preview surface HostCamera.Preview)
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270; // a phone's sensors
            ShadowCamera.addCameraInfo(facing, info);
        }
        MediaStoreProvider.install();
        ContactsProvider.install();
        HostCamera.install(this);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                return paced(record, sizeInBytes);
            }
        });
        super.onCreate();
    }

    /** Robolectric's microphone (silence), read no faster than the sound it holds lasts. */
    private static int paced(AudioRecord record, int bytes) {
        int sampleBytes = record.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        long millis = bytes * 1000L / ((long) record.getSampleRate() * record.getChannelCount() * sampleBytes);
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return bytes;
    }
}
