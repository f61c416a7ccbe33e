package com.easefun.polyvsdk;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for Polyv's SDK client: keeps the folder that lessons are downloaded to and signs the
 * local addresses of downloaded videos, which its local video server (on 127.0.0.1, started when
 * its port is first asked) serves: GET /hls/NAME answers the file NAME of the download folder, 404
 * when there is none. Polyv's account settings are accepted and not read.
 */
public class PolyvSDKClient {

    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    private File downloadDir;
    private ServerSocket server;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void setConfig(String config, String aesKey, String iv, Context context) {
    }

    public void initSetting(Context context) {
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    /** The videos' cache: the download folder. */
    public File getCacheDir() {
        return downloadDir;
    }

    public synchronized int getPort() {
        if (server == null) {
            try {
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                return 0;
            }
            Thread serving = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve();
                }
            }, "polyv-local-server");
            serving.setDaemon(true);
            serving.start();
        }
        return server.getLocalPort();
    }

    /** Answers each request of the local video server with its file of the download folder. */
    private void serve() {
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String[] request = String.valueOf(in.readLine()).split(" ");
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                }
                String path = request.length > 1 ? request[1].split("\\?")[0] : "";
                String name = path.startsWith("/hls/") ? path.substring(5) : "";
                File file = downloadDir == null || name.isEmpty() || name.contains("/") ? null : new File(downloadDir, name);
                boolean found = file != null && file.isFile();
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                OutputStream out = socket.getOutputStream();
                out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
    }

    public String getSign(String ts, String vid) {
        return getSignToString(ts, vid);
    }

    /** The MD5 of the time stamp and the video id, in hex. */
    public String getSignToString(String ts, String vid) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((ts + vid).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startService(Context context, Class<?> service) {
        context.startService(new Intent(context, service));
    }
}
