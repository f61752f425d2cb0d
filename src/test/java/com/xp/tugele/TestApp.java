package com.xp.tugele;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;
import android.provider.Settings;

import com.xp.lormetec.start.ContactsProvider;
import com.xp.lormetec.start.HostCamera;
import com.xp.lormetec.start.MediaStoreProvider;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

/**
 * The Application Robolectric makes for every test and run (it takes "Test" + the name of the
 * manifest's Application): the app itself, started as on a device, with its server at hand and
 * what a phone gives an installed package: the signing certificate (SecurityUtil reads
 * signatures[0]), shared storage mounted, a media store for the album (MediaStoreProvider), a
 * camera app (HostCamera), a back and a front camera, a microphone that hands out sound as fast as
 * it is spoken, the system's permission dialog and settings page of the package, its package
 * installer and a share target, an uptime of a minute when the app starts, and a host table
 * (the "lormetec.hosts" setting, Hosts) that the app's http connections and its web view
 * (HostWebView) go by; an intent that none of its apps takes
 * throws ActivityNotFoundException. The server stand-in starts first
 * because the app reads its address once, while it starts. The build signs nothing, so the
 * certificate is a stand-in; the signature check still refuses it, as it refuses every key.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            String server = StandInServer.startForTests();
            // the host table (Hosts): the names of the privacy page and of the QQ keyboard's download are the stand-in
            if (System.getProperty("lormetec.hosts") == null) {
                String standIn = server.substring(server.indexOf("//") + 2);
                System.setProperty("lormetec.hosts", "privacy.example=" + standIn + ",config.qqpy.evrovan.com=" + standIn);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // one table for the JVM, whichever class loader made it
        if (!ProxySelector.getDefault().getClass().getName().equals(Hosts.class.getName())) {
            ProxySelector.setDefault(new Hosts(ProxySelector.getDefault()));
        }
        // an intent that no app of the device takes throws ActivityNotFoundException; the system's
        // permission dialog and its settings page of the package are there (the start command answers both)
        shadowOf(this).checkActivities(true);
        system(getPackageManager().getPermissionControllerPackageName(), "GrantPermissionsActivity",
                new IntentFilter("android.content.pm.action.REQUEST_PERMISSIONS"));
        IntentFilter details = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.addDataScheme("package");
        system("com.android.settings", "InstalledAppDetails", details);
        // the package installer (an update's apk) and the phone's own share target (Bluetooth), which every phone has
        IntentFilter install = IntentFilter.create(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        install.addDataScheme("file");
        system("com.android.packageinstaller", "InstallStart", install);
        system("com.android.bluetooth", "opp.BluetoothOppLauncherActivity", IntentFilter.create(Intent.ACTION_SEND, "*/*"));
        // the phone has been up for a while when the app starts (MakePicConfig takes no start in its first 3 s)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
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

    /**
     * The device's host table, the "lormetec.hosts" setting (NAME=ADDRESS[:PORT],...): a java.net
     * http connection to a NAME goes to its ADDRESS, which takes the whole address as a proxy does
     * (the stand-in answers by the path); every other one goes as before. The setting is read at each
     * connection, so every test sees its own.
     */
    public static class Hosts extends ProxySelector {

        private final ProxySelector previous;

        Hosts(ProxySelector previous) {
            this.previous = previous;
        }

        @Override
        public List<Proxy> select(URI uri) {
            for (String entry : System.getProperty("lormetec.hosts", "").split(",")) {
                int eq = entry.indexOf('=');
                if (eq > 0 && entry.substring(0, eq).trim().equalsIgnoreCase(uri.getHost())) {
                    URI address = URI.create("http://" + entry.substring(eq + 1).trim());
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(address.getHost(), address.getPort() < 0 ? 80 : address.getPort())));
                }
            }
            return previous.select(uri);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
            previous.connectFailed(uri, address, e);
        }
    }

    /** A system app's screen that takes the filter's intents. */
    private void system(String pkg, String activity, IntentFilter filter) {
        ComponentName screen = new ComponentName(pkg, pkg + "." + activity);
        shadowOf(getPackageManager()).addActivityIfNotPresent(screen);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(getPackageManager()).addIntentFilterForActivity(screen, filter);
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
