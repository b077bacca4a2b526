/*
 * Boots the full application on a random port and calls it over HTTP. The tests check the audited
 * lookup, header and parameter validation, and token refusal by the filter. They also cover the
 * read-only audit-log REST resource and the endpoints that answer without a token. Each test uses
 * its own national id. That way findFirstByNationalId returns only that test's row, even if rows
 * from other tests share the database.
 */
package zw.co.oldmutual.cabs.centralregistryapi;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import zw.co.oldmutual.cabs.centralregistryapi.models.EventAuditLog;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LookupApiTest extends TestEndpoints {

    @Test
    void lookupAnswersSampleRecordAndAuditsTheRequest() throws Exception {
        // This id differs from KNOWN_ID, which the local registry would answer with 404. So this
        // 200 reply does not come from the registry endpoint.
        lookup(client, "11-111111A11").exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$.PersonNo").isEqualTo("11-111111A11").jsonPath("$.Surname").isEqualTo("Doe");

        EventAuditLog row = repository.findFirstByNationalId("11-111111A11").orElseThrow();
        assertThat(row.getRequesterUsername()).isEqualTo("jdoe");
        assertThat(row.getRequestClientID()).isEqualTo("crm-01");
        assertThat(row.getRequestClientName()).isEqualTo("CRM");
        assertThat(row.getRequestUri()).isEqualTo("/api/lookup");
        // The test checks for a loopback address instead of a fixed string. The recorded IP may be
        // in either IPv4 or IPv6 form.
        assertThat(InetAddress.getByName(row.getRequestOriginatingIp()).isLoopbackAddress()).isTrue();
        assertThat(row.getResponse()).contains("\"PersonNo\":\"11-111111A11\"", "\"FirstName\":\"John\"");
    }

    @Test
    void lookupWithoutRequiredHeaderOrParameterIsBadRequest() {
        // The first request drops one required client header. The second sends every header but no
        // nationalId parameter. Both must be rejected with 400.
        lookup(client, "11-111111A12").headers(headers -> headers.remove("clientName")).exchange()
                .expectStatus().isBadRequest();
        client.get().uri("/api/lookup").headers(headers -> headers.setBearerAuth(TestEndpoints.TOKEN))
                .header("clientUserName", "jdoe").header("clientID", "crm-01").header("clientName", "CRM")
                .exchange().expectStatus().isBadRequest();
    }

    @Test
    void filterRefusesMissingMalformedOrInactiveTokenWithoutAudit() {
        // The three requests are refused for different reasons. The first has no Authorization
        // header. The second sends the token without the Bearer scheme. The third sends a token
        // that the local introspection endpoint reports as inactive.
        lookup(client, "33-333333C33").headers(headers -> headers.remove("Authorization")).exchange()
                .expectStatus().isUnauthorized();
        lookup(client, "33-333333C33").headers(headers -> headers.set("Authorization", TestEndpoints.TOKEN)).exchange()
                .expectStatus().isUnauthorized();
        lookup(client, "33-333333C33").headers(headers -> headers.setBearerAuth("unknown-token")).exchange()
                .expectStatus().isUnauthorized();
        // No audit row may exist, so the filter must stop these requests before the lookup writes
        // anything.
        assertThat(repository.findFirstByNationalId("33-333333C33")).isEmpty();
    }

    @Test
    void auditLogResourceShowsIdsSearchesByNationalIdAndRefusesChanges() {
        lookup(client, "22-222222B22").exchange().expectStatus().isOk();
        String id = repository.findFirstByNationalId("22-222222B22").orElseThrow().getId().toString();

        // The Origin header makes this a CORS request, so the wildcard Access-Control-Allow-Origin
        // header is expected. The JSONPath filter picks this test's row by id because the
        // collection may also hold rows from other tests.
        client.get().uri("/eventAuditLogs").headers(headers -> headers.setBearerAuth(TestEndpoints.TOKEN))
                .header("Origin", "http://example.org").exchange()
                .expectStatus().isOk()
                .expectHeader().valueEquals("Access-Control-Allow-Origin", "*")
                .expectBody().jsonPath("$._embedded.eventAuditLogs[?(@.id == '" + id + "')].nationalId")
                .isEqualTo("22-222222B22");
        client.get().uri("/eventAuditLogs/" + id).headers(headers -> headers.setBearerAuth(TestEndpoints.TOKEN))
                .exchange().expectBody().jsonPath("$.nationalId").isEqualTo("22-222222B22");
        client.get().uri("/eventAuditLogs/search/findFirstByNationalId?nationalId=22-222222B22")
                .headers(headers -> headers.setBearerAuth(TestEndpoints.TOKEN))
                .exchange().expectBody().jsonPath("$.id").isEqualTo(id);
        // A 405 answer shows that the repository resource does not expose delete. The PATCH below
        // checks the same for updates.
        client.delete().uri("/eventAuditLogs/" + id).headers(headers -> headers.setBearerAuth(TestEndpoints.TOKEN))
                .exchange().expectStatus().isEqualTo(405);
        client.patch().uri("/eventAuditLogs/" + id).headers(headers -> headers.setBearerAuth(TestEndpoints.TOKEN))
                .header("Content-Type", "application/json").bodyValue("{}").exchange().expectStatus().isEqualTo(405);
    }

    @Test
    void healthDocsAndSwaggerAnswerWithoutToken() {
        // None of these three requests sets a bearer token, so health, the OpenAPI document and
        // the Swagger UI must be reachable without authentication.
        client.get().uri("/actuator/health").exchange()
                .expectBody().jsonPath("$.status").isEqualTo("UP");
        client.get().uri("/v3/api-docs").exchange()
                .expectBody().jsonPath("$.paths['/api/lookup'].get.summary").isEqualTo("Look up personal details by national ID");
        client.get().uri("/swagger-ui/index.html").exchange().expectStatus().isOk();
    }
}
