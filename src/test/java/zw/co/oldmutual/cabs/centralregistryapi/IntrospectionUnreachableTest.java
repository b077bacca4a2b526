/*
 * Starts the application with token introspection pointed at a local port-1 address and expects a
 * lookup to answer 401, so a failed introspection call is treated as an unauthorized request.
 */
package zw.co.oldmutual.cabs.centralregistryapi;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.reactive.server.WebTestClient;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "ping.introspection.endpoint=http://localhost:1/introspect")
@AutoConfigureTestDatabase
class IntrospectionUnreachableTest {

    @Autowired
    private WebTestClient client;

    @Test
    void lookupIsUnauthorizedWhenIntrospectionIsUnreachable() {
        // The class borrows only the request builder; it does not extend TestEndpoints, so that
        // class's property registration does not apply here.
        TestEndpoints.lookup(client, "44-444444D44").exchange().expectStatus().isUnauthorized();
    }
}
