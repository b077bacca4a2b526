/*
 * Runs the application under the live profile against the local registry endpoint from
 * TestEndpoints. A known id must be answered and its JSON stored in the audit row. An unknown id
 * must give 500, with the upstream 404 error text recorded as the audited response.
 */
package zw.co.oldmutual.cabs.centralregistryapi;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.profiles.active=live")
class LiveLookupTest extends TestEndpoints {

    @Test
    void liveLookupAnswersRegistryPersonOrFailsWithAuditedError() {
        lookup(client, KNOWN_ID).exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$.Surname").isEqualTo("Moyo").jsonPath("$.FirstName").isEqualTo("Tendai");
        assertThat(repository.findFirstByNationalId(KNOWN_ID).orElseThrow().getResponse()).contains("\"Surname\":\"Moyo\"");

        // The local registry answers 404 for any id except KNOWN_ID.
        lookup(client, "00-000000Z00").exchange().expectStatus().isEqualTo(500);
        assertThat(repository.findFirstByNationalId("00-000000Z00").orElseThrow().getResponse())
                .startsWith("404 Not Found from GET");
    }
}
