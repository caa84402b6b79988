package com.dalterex.example;

import com.dalterex.stub.ApiDispatcher;
import com.dalterex.stub.ApiStubServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A test's API server stand-in: before the test, the app's content providers are created and the
 * server is started; after it, the server is closed.
 */
public final class StubServerRule extends ExternalResource {

    private ApiStubServer server;

    @Override
    protected void before() throws Throwable {
        Host.createProviders();
        server = ApiStubServer.start();
    }

    @Override
    protected void after() {
        try {
            server.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The server's dispatcher: what it has been sent, and its settings. */
    public ApiDispatcher api() {
        return server.api;
    }
}
