package com.xp.lormetec.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.http.RequestHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/** The registered HttpService against the server stand-in, through the app's URL table. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceImplTest {

    private HttpServiceImpl service;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForTests();
    }

    @Before
    public void setUp() {
        service = new HttpServiceImpl();
        service.initService(RuntimeEnvironment.getApplication());
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private void login(String phone) {
        JSONObject sent = JSON.parseObject(service.post(HttpUrls.getVerificationCodeUrl(), null, map("phone", phone, "type", "1")));
        assertEquals(0, sent.getIntValue("code"));
        String code = StandInServer.issuedCode(phone);
        JSONObject ok = JSON.parseObject(service.post(HttpUrls.LOGIN, map("X-Lormetec", "device"),
                map("type", "1", "phone", phone, "code", code)));
        assertEquals(0, ok.getIntValue("code"));
        assertEquals(phone, ok.getJSONObject("data").getString("phone"));
    }

    /** GET sends its queries encoded (a space included); POST sends a form the server reads. */
    @Test
    public void getAndPost() {
        JSONObject found = JSON.parseObject(service.get(HttpUrls.getSearchUrl("", 0, 0), null,
                map("word", "good night")));
        JSONArray data = found.getJSONArray("data");
        assertFalse(data.isEmpty());
        for (int i = 0; i < data.size(); i++) {
            assertTrue(data.getJSONObject(i).getString("name").contains("good night"));
        }
        login("13900000042");
    }

    /** A file goes up as multipart with its fields, comes back byte for byte, and a download checks its MD5. */
    @Test
    public void uploadAndDownload() throws Exception {
        login("13900000043");
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        File dir = Files.createTempDirectory("net").toFile();
        File file = new File(dir, "work.gif");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        JSONObject answer = JSON.parseObject(service.uploadFileWithParams(HttpUrls.UPLOAD_WORK, file,
                map("text", "my words"), "file", "work.gif", null));
        assertEquals(0, answer.getIntValue("code"));
        assertEquals("my words", answer.getJSONObject("data").getString("name"));
        String url = answer.getString("url");

        assertArrayEquals(bytes, service.getBytes(url, null, null));
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        File got = service.downloadFile(url, new File(dir, "copy.gif").getPath(), 0, md5);
        assertArrayEquals(bytes, Files.readAllBytes(got.toPath()));
        File bad = new File(dir, "bad.gif");
        assertNull(service.downloadFile(url, bad.getPath(), 0, "0123456789abcdef0123456789abcdef"));
        assertFalse(bad.exists());
    }

    /** A status other than 200 and a closed port give null; async calls answer on the main thread. */
    @Test
    public void errorsAndAsync() throws Exception {
        assertNull(service.get(HttpUrls.HOST + "/api/no/such/url", null, null));
        assertNull(service.get("http://127.0.0.1:1/api/config", null, null));

        final Object[][] results = new Object[2][];
        final Thread[] threads = new Thread[2];
        service.getAsync(HttpUrls.HOST + "/api/no/such/url", null, new RequestHandler() {
            @Override
            public void onHandlerSucc(Object... result) {
                results[0] = new Object[]{"succ"};
            }

            @Override
            public void onHandlerFail(Object... error) {
                results[0] = new Object[]{"fail"};
                threads[0] = Thread.currentThread();
            }
        });
        service.getBytesAsync(HttpUrls.CONFIG_URL, null, new RequestHandler() {
            @Override
            public void onHandlerSucc(Object... result) {
                results[1] = result;
                threads[1] = Thread.currentThread();
            }

            @Override
            public void onHandlerFail(Object... error) {
                results[1] = new Object[]{"fail"};
            }
        }, null);
        long end = System.currentTimeMillis() + 10000;
        while ((results[0] == null || results[1] == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("fail", results[0][0]);
        assertEquals(Looper.getMainLooper().getThread(), threads[0]);
        assertEquals(Looper.getMainLooper().getThread(), threads[1]);
        JSONObject config = JSON.parseObject(new String((byte[]) results[1][0], "UTF-8"));
        assertEquals(0, config.getIntValue("code"));
        assertNotNull(config.get("interval"));
        @SuppressWarnings("unchecked")
        Map<String, String> headers = (Map<String, String>) results[1][1];
        assertTrue(headers.get("Content-type").startsWith("application/json"));
    }
}
