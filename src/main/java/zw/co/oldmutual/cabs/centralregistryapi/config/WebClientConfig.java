/*
 * Supplies one WebClient.Builder bean whose connector is a Reactor Netty HTTP client with TLS from
 * the JDK SSL provider and a 60-second connect timeout. Every client built from the injected
 * builder inherits these settings.
 */
package zw.co.oldmutual.cabs.centralregistryapi.config;

import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslProvider;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.netty.http.client.HttpClient;

@Configuration
@Slf4j
public class WebClientConfig {

	/**
	 * Creates a WebClient.Builder bean with custom HTTP client configuration
	 *
	 * @return The WebClient.Builder instance
	 */
	@Bean
	public WebClient.Builder webClientBuilder() {
		log.info("Creating WebClient.Builder bean");
		HttpClient httpClient = HttpClient.create()
			.secure(sslContextSpec -> {
				try {
					sslContextSpec.sslContext(
						SslContextBuilder.forClient()
							.sslProvider(SslProvider.JDK)
							.build());
					log.info("SSL context created successfully");
				}
				catch (javax.net.ssl.SSLException e) {
					log.error("Error creating SSL context", e);
					// SSLException is checked and cannot escape the lambda, so it is wrapped in an
					// unchecked exception.
					throw new RuntimeException(e);
				}
			})
			.tcpConfiguration(tcpClient -> tcpClient.option(io.netty.channel.ChannelOption.CONNECT_TIMEOUT_MILLIS, 60000));
		// Wrapping the configured client in the connector is what makes the builder carry both the
		// TLS setup and the timeout.
		return WebClient.builder().clientConnector(new ReactorClientHttpConnector(httpClient));
	}
}
