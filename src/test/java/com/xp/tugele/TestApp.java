package com.xp.tugele;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/**
 * The Application Robolectric makes for every test and run (it takes "Test" + the name of the
 * manifest's Application): the app itself, started as on a device, with its server at hand and
 * the signing certificate that a device gives an installed package (SecurityUtil reads
 * signatures[0]). The server stand-in starts first because the app reads its address once, while
 * it starts. The build signs nothing, so the certificate is a stand-in; the signature check still
 * refuses it, as it refuses every key.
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
        super.onCreate();
    }
}
