package zw.co.oldmutual.cabs.centralregistryapi;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Central Registry API Application
 * This is the main entry point for the Central Registry API.
 * This class bootstraps the Spring Boot application.
 */
@SpringBootApplication

public class CentralRegistryApplication {
	/**
	 * Main method to run the Central Registry API application.
	 * This method uses SpringApplication to start the application.
	 *
	 * @param args Command line arguments
	 */
	public static void main(String[] args) {

		SpringApplication.run(CentralRegistryApplication.class, args);
	}

}
