package com.garravex.standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own web API and chat server, which can't be had. It runs on this machine
 * as an HTTP proxy: the JVM's http(s).proxyHost/Port point at its port, so the app's URLs stay as
 * they are and every host name lands here. Plain requests are handed to the API (or, for
 * /socket.io/, to the chat server); a CONNECT is answered and its TLS is ended with the key pair that
 * the build makes beside the trust store named by javax.net.ssl.trustStore.
 * The answers come from {@link Store}: what the app sent before and the catalogue file.
 */
public class StandInServer {
    private static final String PASSWORD = "standin";

    private final Store store;
    private final int port;
    private ServerSocket front;
    private HttpServer http;
    private HttpsServer https;
    private ChatServer chat;
    private ExecutorService pool;
    private volatile boolean running;

    public StandInServer(int port) throws IOException {
        this.port = port;
        this.store = new Store(Catalogue.load());
    }

    public Store store() {
        return store;
    }

    public int port() {
        return front.getLocalPort();
    }

    /** Starts on the port given, or the one of -Dhttp.proxyPort, or a free one, and sets the JVM's proxy to it. */
    public static StandInServer startForThisJvm() throws Exception {
        String p = System.getProperty("http.proxyPort");
        StandInServer server = new StandInServer(p == null ? 0 : Integer.parseInt(p));
        server.start();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    public void start() throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        InetAddress local = InetAddress.getLoopbackAddress();
        Api api = new Api(store);
        http = HttpServer.create(new InetSocketAddress(local, 0), 50);
        http.createContext("/", api);
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(local, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", api);
        https.setExecutor(pool);
        https.start();
        chat = new ChatServer(store);
        chat.start();
        store.chat = chat;
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(local, port));
        running = true;
        pool.execute(this::accept);
    }

    public void stop() {
        running = false;
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        https.stop(0);
        chat.stop();
        pool.shutdownNow();
    }

    /**
     * The key pair that the build makes with the JDK's keytool (app/pom.xml) beside the trust store
     * named by javax.net.ssl.trustStore, which holds its certificate for the whole test JVM.
     */
    private SSLContext tls() throws Exception {
        File keys = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getAbsoluteFile().getParentFile(), "keys.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void accept() {
        while (running) {
            try {
                Socket s = front.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One proxy connection: a CONNECT tunnel to the TLS side, or plain requests passed on in origin form. */
    private void serve(Socket client) {
        Socket backend = null;
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            String line = readLine(in);
            if (line == null) {
                client.close();
                return;
            }
            if (line.startsWith("CONNECT ")) {
                while (!readHead(in).isEmpty()) {
                    // skip the proxy headers
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                backend = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
                pipe(backend.getInputStream(), out, client);
                pipe(in, backend.getOutputStream(), backend);
                return;
            }
            boolean first = true;
            OutputStream to = null;
            while (line != null) {
                String[] parts = line.split(" ");
                String target = parts[1];
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    int slash = target.indexOf('/', target.indexOf("//") + 2);
                    target = slash < 0 ? "/" : target.substring(slash);
                }
                if (first) {
                    int backendPort = target.startsWith("/socket.io/") ? chat.port() : http.getAddress().getPort();
                    backend = new Socket(InetAddress.getLoopbackAddress(), backendPort);
                    to = backend.getOutputStream();
                    pipe(backend.getInputStream(), out, client);
                    first = false;
                }
                List<String> head = new ArrayList<>();
                long length = 0;
                boolean chunked = false;
                boolean upgrade = false;
                for (String h = readHead(in); !h.isEmpty(); h = readHead(in)) {
                    String lower = h.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("proxy-connection:")) {
                        continue;
                    }
                    if (lower.startsWith("content-length:")) {
                        length = Long.parseLong(h.substring(15).trim());
                    } else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
                        chunked = true;
                    } else if (lower.startsWith("upgrade:")) {
                        upgrade = true;
                    }
                    head.add(h);
                }
                StringBuilder sb = new StringBuilder(parts[0]).append(' ').append(target).append(' ').append(parts[2]).append("\r\n");
                for (String h : head) {
                    sb.append(h).append("\r\n");
                }
                sb.append("\r\n");
                to.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
                if (upgrade) {
                    to.flush();
                    pipe(in, to, backend);
                    return;
                }
                if (chunked) {
                    copyChunked(in, to);
                } else {
                    copy(in, to, length);
                }
                to.flush();
                line = readLine(in);
            }
            backend.shutdownOutput();
        } catch (IOException e) {
            closeQuietly(client);
            closeQuietly(backend);
        }
    }

    private void pipe(InputStream from, OutputStream to, Socket closeAfter) {
        pool.execute(() -> {
            byte[] buf = new byte[16384];
            try {
                for (int n; (n = from.read(buf)) > 0; ) {
                    to.write(buf, 0, n);
                    to.flush();
                }
            } catch (IOException ignored) {
            }
            closeQuietly(closeAfter);
        });
    }

    private static void copy(InputStream in, OutputStream out, long n) throws IOException {
        byte[] buf = new byte[16384];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("body cut short");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static void copyChunked(InputStream in, OutputStream out) throws IOException {
        while (true) {
            String size = readLine(in);
            out.write((size + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            int n = Integer.parseInt(size.split(";")[0].trim(), 16);
            if (n == 0) {
                for (String t = readHead(in); !t.isEmpty(); t = readHead(in)) {
                    out.write((t + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            copy(in, out, n + 2);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        String h = readLine(in);
        if (h == null) {
            throw new IOException("connection closed in a header");
        }
        return h;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c < 0 && b.size() == 0) {
            return null;
        }
        return b.toString("ISO-8859-1");
    }

    private static void closeQuietly(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }
}
