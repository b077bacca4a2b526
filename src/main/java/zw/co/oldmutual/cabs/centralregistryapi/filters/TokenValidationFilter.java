/*
 * Guards each request whose path is not excluded by requiring a Bearer token and checking it
 * against a configured token introspection endpoint before the request continues down the filter
 * chain. doFilterInternal builds the request path and asks isExcludedPath whether to skip the
 * checks. Otherwise it takes the token from the Authorization header and calls isValidToken. That
 * method posts the token with the configured client id and secret, then reads the "active" flag
 * from the JSON reply. A missing header or a rejected token ends the request with a 401 and the
 * chain is not called.
 */
package zw.co.oldmutual.cabs.centralregistryapi.filters;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.reactive.function.client.WebClient;

@Slf4j
@Component
public class TokenValidationFilter extends OncePerRequestFilter {

    @Value("${ping.introspection.endpoint}")
    private String introspectionEndpoint;

    @Value("${ping.client.id}")
    private String clientId;

    @Value("${ping.client.secret}")
    private String clientSecret;

    private final WebClient webClient = WebClient.builder().build();

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        String pathInfo = request.getPathInfo();
        // Servlet path plus path info gives the path below the context; getPathInfo returns null
        // when the servlet mapping matches exactly, so it is replaced by an empty string.
        String reqPath = request.getServletPath() + (pathInfo != null ? pathInfo : "");
        if (!isExcludedPath(reqPath)) {
            String authorizationHeader = request.getHeader("Authorization");
            if (authorizationHeader == null || !authorizationHeader.startsWith("Bearer ")) {
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Missing or invalid Authorization header.");
                return;
            }
            // 7 is the length of "Bearer ", so a header of "Bearer abc" yields the token "abc".
            String token = authorizationHeader.substring(7);

            if (!isValidToken(token)) {
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Invalid token.");
                return;
            }

        }
        // Reached only for excluded paths or for tokens the endpoint reported as active.
        filterChain.doFilter(request, response);
    }

    private static boolean isExcludedPath(String path) {
        // Matches on the start of any single segment, so "/v1/healthcheck" is excluded; only the
        // "log" test ignores case, so "/Logs/x" is excluded but "/Swagger-ui" is not.
        for (String segment : path.split("/")) {
            if (segment.startsWith("health") || segment.startsWith("swagger")
                    || segment.toLowerCase().startsWith("log") || segment.startsWith("api-docs")) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidToken(String token) {
        // Every exception is caught and turned into false, including an error status raised by
        // retrieve, a null or malformed body, and a non-Boolean "active" value failing the cast.
        // The call blocks the request thread until the reply arrives.
        try {
            // Call the introspection endpoint to validate the token
            String responseBody = webClient.post()
                    .uri(introspectionEndpoint)
                    .contentType(MediaType.APPLICATION_FORM_URLENCODED)
                    .bodyValue("token=" + URLEncoder.encode(token, StandardCharsets.UTF_8)
                            + "&client_id=" + URLEncoder.encode(clientId, StandardCharsets.UTF_8)
                            + "&client_secret=" + URLEncoder.encode(clientSecret, StandardCharsets.UTF_8)
                            + "&token_hint=access_token")
                    .retrieve()
                    .bodyToMono(String.class)
                    .block();

            log.info("***** Response from introspection endpoint: {}", responseBody);

            // Parse the response as a Map
            ObjectMapper mapper = new ObjectMapper();
            // The token counts as valid only when the reply has an "active" key holding Boolean
            // true; a missing key returns false without casting.
            Map<String, Object> result = mapper.readValue(responseBody, new TypeReference<Map<String, Object>>() {
            });

            // Check if the 'active' field is true
            return result.containsKey("active") && (Boolean) result.get("active");
        } catch (Exception e) {
            log.error("***** Error while validating PING token", e);
            return false;
        }
    }
}
