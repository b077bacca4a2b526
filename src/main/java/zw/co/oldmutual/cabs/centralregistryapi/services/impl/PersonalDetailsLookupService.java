/*
 * Resolves a national ID to personal details. When the active profile property equals "live", it
 * calls the central registry through a TLS-enabled WebClient and blocks for the reply. Otherwise
 * it returns a fixed sample record that echoes the ID. Any exception on either path is logged,
 * written to the audit log with the current request, and rethrown as a RuntimeException.
 */
package zw.co.oldmutual.cabs.centralregistryapi.services.impl;

import jakarta.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.netty.http.Http11SslContextSpec;
import reactor.netty.http.client.HttpClient;

import zw.co.oldmutual.cabs.centralregistryapi.dtos.responses.PersonalDetailResponse;
import zw.co.oldmutual.cabs.centralregistryapi.services.inter.IEventAuditLogService;
import zw.co.oldmutual.cabs.centralregistryapi.services.inter.IPersonalDetailsLookUpService;

@Slf4j
@Service
public class PersonalDetailsLookupService implements IPersonalDetailsLookUpService {
    private final WebClient webClient;
    private final String baseUrl;
    /**
     * Both are set once in the constructor; the API key is sent as a query parameter on each live
     * request.
     */
    private final String apiKey;

    /**
     * The raw property string is compared; a value listing several profiles, such as "live,dev",
     * does not equal "live" and so takes the sample-data path.
     */
    @Value("${spring.profiles.active}")
    private String activeProfile;

    private final IEventAuditLogService eventAuditLogService;


    public PersonalDetailsLookupService(
            WebClient.Builder webClientBuilder,
            IEventAuditLogService eventAuditLogService,
            @Value("${central.registry.base.url}") String baseUrl,
            @Value("${central.registry.api.key}") String apiKey
    ) {
        this.baseUrl = baseUrl;
        // The client is built once with the registry base URL and a Reactor Netty connector using
        // default client TLS settings, and every lookup reuses it.
        this.webClient = webClientBuilder
                .baseUrl(baseUrl)
                .clientConnector(new ReactorClientHttpConnector(
                        HttpClient.create()
                                .secure(sslContextSpec -> sslContextSpec
                                        .sslContext(Http11SslContextSpec.forClient())
                                )
                ))
                .build();
        this.apiKey = apiKey;
        this.eventAuditLogService = eventAuditLogService;
    }


    @Override
    public PersonalDetailResponse lookUpNationalId(String nationalId, HttpServletRequest request) throws RuntimeException {
        try {
            if ("live".equals(activeProfile)) {
                // block() waits on the calling thread. An error status from retrieve() surfaces as
                // an exception caught below, and an empty body makes the method return null.
                return webClient.get()
                        // For ID 123 and key k, this requests /api/service?id=123&key=k
                        // relative to the base URL.
                        .uri(uriBuilder -> uriBuilder
                                .path("/api/service")
                                .queryParam("id", nationalId)
                                .queryParam("key", apiKey)
                                .build())
                        .retrieve()
                        .bodyToMono(PersonalDetailResponse.class)
                        .block();
            } else {
                // Only personNo reflects the input; every other field is a constant.
                log.info("Not Live profile active, skipping Registry  lookup returning dummy data");
                return PersonalDetailResponse
                        .builder()
                        .personNo(nationalId)
                        .firstName("John")
                        .surname("Doe")
                        .dateOfBirth("25/01/1980")
                        .birthPlace("Harare")
                        .sex("M")
                        .status("A")
                        .build();
            }
        } catch (Exception e) {
            log.error("Error looking up national ID: {}", nationalId, e);
            // The exception message is stored as the audit response, so failed lookups leave a
            // record, while successful lookups are not audited here.
            eventAuditLogService.logEvent(request, e.getMessage());
            // The new exception carries the ID and the original message text but not the original
            // exception as its cause.
            throw new RuntimeException(String.format("Error looking up national ID: %s, details %s", nationalId, e.getMessage()));
        }

    }

}
