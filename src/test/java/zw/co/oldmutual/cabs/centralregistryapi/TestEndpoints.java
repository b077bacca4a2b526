/*
 * Shared base for the API tests. It starts one JDK HttpServer when the class loads, bound to a
 * free localhost port. register copies that port into the application's properties before the
 * Spring context starts, so both remote calls reach this server. lookup builds the fully headed
 * request that the tests then modify.
 */
package zw.co.oldmutual.cabs.centralregistryapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient;

import zw.co.oldmutual.cabs.centralregistryapi.repos.EventAuditLogRepository;

/**
 * One local HTTP endpoint for the tests, answering token introspection (active only for TOKEN with
 * the configured client credentials) and the central registry's API (KNOWN_ID only); test classes
 * that extend it run the application on an in-memory database pointed at that endpoint.
 */
@AutoConfigureTestDatabase
abstract class TestEndpoints {

    static final String TOKEN = "good-token";
    static final String KNOWN_ID = "63-123456A12";
    /**
     * Static, so the server starts once per JVM and is reused by every subclass and every context.
     * No code stops it.
     */
    private static final HttpServer SERVER = start();

    @Autowired
    protected WebTestClient client;

    @Autowired
    protected EventAuditLogRepository repository;

    @DynamicPropertySource
    static void register(DynamicPropertyRegistry registry) {
        // Port 0 at creation lets the OS choose a free port. It is read back here so the
        // application is configured with the actual port.
        String base = "http://localhost:" + SERVER.getAddress().getPort();
        registry.add("ping.introspection.endpoint", () -> base + "/introspect");
        registry.add("central.registry.base.url", () -> base);
    }

    /** A lookup with the token and every client header the controller requires. */
    static WebTestClient.RequestHeadersSpec<?> lookup(WebTestClient client, String nationalId) {
        return client.get().uri("/api/lookup?nationalId={id}", nationalId)
                .headers(headers -> headers.setBearerAuth(TOKEN))
                .header("clientUserName", "jdoe")
                .header("clientID", "crm-01")
                .header("clientName", "CRM");
    }

    private static HttpServer start() {
        try {
            // Port 0 asks for any free port, and a backlog of 0 uses the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/introspect", exchange -> {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // The raw body must match this exact string, with fields in this order and no URL
                // encoding. Any other token, credential or field order makes it inactive.
                boolean active = form.equals("token=" + TOKEN
                        + "&client_id=central-registry-api&client_secret=local-secret&token_hint=access_token");
                reply(exchange, 200, "{\"active\": " + active + "}");
            });
            server.createContext("/api/service", exchange -> {
                // The whole query must match exactly. Only KNOWN_ID with this key gets the person,
                // and any other query gets 404 with an empty object.
                boolean found = exchange.getRequestURI().getQuery().equals("id=" + KNOWN_ID + "&key=local-registry-key");
                reply(exchange, found ? 200 : 404, found
                        ? "{\"PersonNo\": \"" + KNOWN_ID + "\", \"Surname\": \"Moyo\", \"FirstName\": \"Tendai\"}" : "{}");
            });
            server.start();
            return server;
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped; a failure then stops class loading.
            throw new UncheckedIOException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The exact byte length is sent before the body. close then finishes the exchange, so the
        // client does not wait for more data.
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
