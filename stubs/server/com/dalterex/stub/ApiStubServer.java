/*
 * Stand-in for the app's API server, reached through a setting of the host JVM: the app keeps its
 * own URLs (https://v<hash>.xyz/api/v2/ and the hosts its token names), and the standard proxy and
 * trust-store properties send them to this server on this machine. It answers CONNECT like an HTTPS
 * proxy, then TLS with a certificate for those host names that the JVM is told to trust, and hands
 * every request to ApiDispatcher.
 */
package com.dalterex.stub;

import com.dalterex.network.ServerUrls;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HeldCertificate;

public final class ApiStubServer implements Closeable {

    /** Server ids whose API host names the certificate covers (ServerUrls counts up from 0). */
    private static final int SERVER_IDS = 100;
    private static final char[] PASSWORD = "stub".toCharArray();

    public final ApiDispatcher api = new ApiDispatcher();
    private final MockWebServer server = new MockWebServer();

    private ApiStubServer() {
    }

    /** Starts the server on the loopback address and points the JVM's HTTPS proxy at it. */
    public static ApiStubServer start() throws IOException, GeneralSecurityException {
        ApiStubServer stub = new ApiStubServer();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(stub.identity(), PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        stub.server.useHttps(tls.getSocketFactory(), true);
        stub.server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        stub.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                return stub.api.dispatch(request);
            }

            /** Read by the server before each connection: every connection starts as a tunnel. */
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        stub.server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("https.proxyHost", stub.server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(stub.server.getPort()));
        return stub;
    }

    /**
     * The server's key and certificate, made once per JVM and kept in files, with the certificate
     * alone in the trust store that the JVM's TLS clients read (javax.net.ssl.trustStore).
     */
    private KeyStore identity() throws IOException, GeneralSecurityException {
        String name = "dalterex-stub-" + ProcessHandle.current().pid();
        File keyFile = new File(System.getProperty("java.io.tmpdir"), name + "-key.p12");
        File trustFile = new File(System.getProperty("java.io.tmpdir"), name + "-trust.p12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        if (keyFile.exists()) {
            try (InputStream in = new FileInputStream(keyFile)) {
                keyStore.load(in, PASSWORD);
            }
        } else {
            HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("dalterex api stub");
            for (int id = 0; id < SERVER_IDS; id++) {
                builder.addSubjectAlternativeName("v" + ServerUrls.hashServerId(id) + ".xyz");
            }
            for (String host : api.hostNames()) {
                builder.addSubjectAlternativeName(host);
            }
            HeldCertificate held = builder.build();
            keyStore.load(null, null);
            keyStore.setKeyEntry("stub", held.keyPair().getPrivate(), PASSWORD,
                    new Certificate[]{held.certificate()});
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("stub", held.certificate());
            save(trustStore, trustFile);
            save(keyStore, keyFile);
            keyFile.deleteOnExit();
            trustFile.deleteOnExit();
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        return keyStore;
    }

    private static void save(KeyStore store, File file) throws IOException, GeneralSecurityException {
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
    }

    /** Stops the server and takes the proxy setting back. */
    @Override
    public void close() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }
}
