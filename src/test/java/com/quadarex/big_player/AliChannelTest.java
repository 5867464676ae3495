package com.quadarex.big_player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oss.OssServer;

@RunWith(RobolectricTestRunner.class)
public class AliChannelTest {
    private static final String ALI = "com.ralnorix.hawa_big_player/ali";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = OssServer.start(0, folder.newFolder("oss"));
        System.setProperty("oss.endpoint", "http://127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String upload(String objectName, File file) throws InterruptedException {
        return Start.call(activity, ALI, "uploadFile", Map.of("objectName", objectName, "uploadFilePath", file.getPath()), 10000);
    }

    private File file(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void uploadFileStoresTheObjectOnceInitOssMadeTheClient() throws Exception {
        File a = file("a.txt", "first clip");
        assertEquals("", upload("dir/a.txt", a));
        assertEquals("true", Start.call(activity, ALI, "initOss", Map.of("accessKeyId", "STS.id", "secretKeyId", "secret", "securityToken", "token"), 2000));
        assertEquals("dir/a.txt", upload("dir/a.txt", a));
        assertEquals("b.txt", upload("b.txt", file("b.txt", "second clip")));
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(folder.getRoot(), "oss/easy-game-play/dir/a.txt").toPath()));
        assertEquals("second clip", Files.readString(new File(folder.getRoot(), "oss/easy-game-play/b.txt").toPath()));
        assertEquals("", upload("c.txt", new File(folder.getRoot(), "missing.txt")));
    }
}
