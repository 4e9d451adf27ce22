// Stand-in for the camera firmware server (an outside server; not rebuilt): the listings and files of a folder of firmware files, over HTTPS on 127.0.0.1.
package com.samsung.android.gear360manager.standin.firmware;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Serves a folder of firmware files, each named MODEL_VERSION.bin (SM-R210FW_1.10.bin, SM-C200V2_2.00.bin), as the
 * firmware server does: {@code downloadUrlList.do?prd_mdl_name=SM-R210FW} gives the listing of that model's file (its
 * version, location and size), {@code prd_mdl_name=SM-R210hash} the listing of the file's SHA-256, computed from the
 * file; {@code download.do?file=NAME} gives the file (or NAME.sha256, its hash). Unknown models and files: 404.
 * <p>
 * The code's own host names reach it as an HTTPS proxy: with the JVM settings {@code https.proxyHost=127.0.0.1} and
 * {@code https.proxyPort=getPort()} a request for https://firmware.example/... comes here as CONNECT, and the TLS
 * session inside is this server's, with a certificate made at start (the JDK's keytool) for the names given, which
 * the trust store {@link #getTrustStore()} (password {@link #STORE_PASSWORD}) holds for javax.net.ssl.trustStore.
 */
public final class FirmwareServer implements Closeable {
    public static final String STORE_PASSWORD = "standin";
    private final File mFolder;
    private final List<String> mHosts = new ArrayList<>();
    private final File mTrustStore;
    private final SSLContext mTls;
    private final ServerSocket mSocket;

    private FirmwareServer(File folder, String... hostNames) throws Exception {
        mFolder = folder;
        File dir = Files.createTempDirectory("fwserver").toFile();
        File keys = new File(dir, "server.p12");
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : hostNames) {
            san.append(",dns:").append(h);
            mHosts.add(h + ":443");
        }
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + hostNames[0],
                "-ext", san.toString(), "-validity", "7", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool: " + new String(out, StandardCharsets.UTF_8));
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        mTls = SSLContext.getInstance("TLS");
        mTls.init(kmf.getKeyManagers(), null, null);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("firmware-server", ks.getCertificate("server"));
        mTrustStore = new File(dir, "trust.p12");
        try (OutputStream o = Files.newOutputStream(mTrustStore.toPath())) {
            trust.store(o, STORE_PASSWORD.toCharArray());
        }
        mSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "FirmwareServer");
        t.setDaemon(true);
        t.start();
    }

    /** Serves folder's firmware files under the given host names (the first names the certificate). */
    public static FirmwareServer start(File folder, String... hostNames) throws Exception {
        return new FirmwareServer(folder, hostNames);
    }

    public int getPort() {
        return mSocket.getLocalPort();
    }

    public File getTrustStore() {
        return mTrustStore;
    }

    @Override
    public void close() throws IOException {
        mSocket.close();
    }

    private void acceptLoop() {
        while (!mSocket.isClosed()) {
            try {
                Socket s = mSocket.accept();
                Thread t = new Thread(() -> tunnel(s), "FirmwareServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** CONNECT host:443, then one HTTPS request inside the tunnel. */
    private void tunnel(Socket s) {
        try (Socket plain = s) {
            String[] head = readHead(plain.getInputStream());
            String[] req = head.length == 0 ? new String[0] : head[0].split(" ");
            if (req.length < 2 || !req[0].equals("CONNECT") || !mHosts.contains(req[1])) {
                // not a host of the firmware server: as one that cannot be reached
                plain.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            plain.getOutputStream().flush();
            try (SSLSocket tls = (SSLSocket) mTls.getSocketFactory().createSocket(plain, null, plain.getPort(), false)) {
                tls.setUseClientMode(false);
                serve(readHead(tls.getInputStream()), tls.getOutputStream());
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    private static String[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1; ) {
            b.write(c);
            if (b.size() >= 4 && b.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                break;
            }
        }
        String text = b.toString(StandardCharsets.ISO_8859_1).trim();
        return text.isEmpty() ? new String[0] : text.split("\r\n");
    }

    private void serve(String[] head, OutputStream out) throws Exception {
        if (head.length == 0) {
            return;
        }
        String[] line = head[0].split(" ");
        String host = "localhost";
        for (String h : head) {
            if (h.regionMatches(true, 0, "Host:", 0, 5)) {
                host = h.substring(5).trim();
            }
        }
        String path = line[1];
        String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
        String model = param(query, "prd_mdl_name");
        String name = param(query, "file");
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.contains("/downloadUrlList.do") && model != null) {
            boolean hash = model.endsWith("hash");
            File f = firmwareOf(hash ? model.substring(0, model.length() - 4) : model + "_");
            if (f != null) {
                String version = f.getName().substring(f.getName().lastIndexOf('_') + 1, f.getName().lastIndexOf('.'));
                String file = hash ? f.getName() + ".sha256" : f.getName();
                long size = hash ? 64 : f.length();
                body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FirmwareInfo>\n<FWVersion>" + version + "</FWVersion>\n"
                        + "<DownloadURL>https://" + host + "/common/support/firmware/download.do?file=" + file + "</DownloadURL>\n"
                        + "<DownloadFileSize>" + size + "</DownloadFileSize>\n<Description>Firmware " + version + "</Description>\n"
                        + "<DescriptionKor>Firmware " + version + "</DescriptionKor>\n</FirmwareInfo>\n").getBytes(StandardCharsets.UTF_8);
                type = "text/xml; charset=UTF-8";
            }
        } else if (path.contains("/download.do") && name != null) {
            boolean hash = name.endsWith(".sha256");
            File f = new File(mFolder, hash ? name.substring(0, name.length() - 7) : name);
            if (f.isFile() && f.getParentFile().equals(mFolder)) {
                body = hash ? sha256(f).getBytes(StandardCharsets.US_ASCII) : Files.readAllBytes(f.toPath());
            }
        }
        String status = body == null ? "404 Not Found" : "200 OK";
        byte[] payload = body == null ? new byte[0] : body;
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + payload.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        if (!"HEAD".equals(line[0])) {
            out.write(payload);
        }
        out.flush();
    }

    private static String param(String query, String key) throws IOException {
        for (String kv : query.split("&")) {
            if (kv.startsWith(key + "=")) {
                return URLDecoder.decode(kv.substring(key.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    /** The folder's firmware file whose name starts with prefix (the last by name, when several). */
    private File firmwareOf(String prefix) {
        File[] files = mFolder.listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".bin"));
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files);
        return files[files.length - 1];
    }

    private static String sha256(File f) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
