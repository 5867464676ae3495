// Small working replacement for the OSS server (not reachable here), on 127.0.0.1 only. It stores each
// PUT object's bytes under <folder>/<bucket>/<object> and answers as OSS does for a successful put;
// any other request gets an error status.
// Run: java stubs/oss/OssServer.java <port> <folder>
package oss;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

public class OssServer {
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Path root = folder.toPath().toAbsolutePath().normalize();
        server.createContext("/", exchange -> {
            Path target = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            // Only a PUT of an object is served here; real OSS also answers GET, DELETE and more,
            // and checks each request's signature, which this ignores.
            if (!exchange.getRequestMethod().equals("PUT") || root.relativize(target).getNameCount() < 2) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            // Folders are created on demand, so no bucket need exist first, unlike OSS, which
            // answers NoSuchBucket.
            Files.createDirectories(target.getParent());
            Files.write(target, body);
            try {
                String md5 = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body));
                exchange.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("OSS replacement on http://127.0.0.1:" + args[0]);
    }
}
