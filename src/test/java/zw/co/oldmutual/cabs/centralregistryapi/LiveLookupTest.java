package zw.co.oldmutual.cabs.centralregistryapi;

import static org.assertj.core.api.Assertions.assertThat;
import static zw.co.oldmutual.cabs.centralregistryapi.TestEndpoints.KNOWN_ID;
import static zw.co.oldmutual.cabs.centralregistryapi.TestEndpoints.lookup;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient;

import zw.co.oldmutual.cabs.centralregistryapi.repos.EventAuditLogRepository;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.profiles.active=live")
@AutoConfigureTestDatabase
class LiveLookupTest {

    @Autowired
    private WebTestClient client;

    @Autowired
    private EventAuditLogRepository repository;

    @DynamicPropertySource
    static void endpoints(DynamicPropertyRegistry registry) {
        TestEndpoints.register(registry);
    }

    @Test
    void liveLookupAnswersRegistryPersonOrFailsWithAuditedError() {
        lookup(client, KNOWN_ID).exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$.Surname").isEqualTo("Moyo").jsonPath("$.FirstName").isEqualTo("Tendai");
        assertThat(repository.findFirstByNationalId(KNOWN_ID).orElseThrow().getResponse()).contains("\"Surname\":\"Moyo\"");

        lookup(client, "00-000000Z00").exchange().expectStatus().isEqualTo(500);
        assertThat(repository.findFirstByNationalId("00-000000Z00").orElseThrow().getResponse())
                .startsWith("404 Not Found from GET");
    }
}
