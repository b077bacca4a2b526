package zw.co.oldmutual.cabs.centralregistryapi.config;

import jakarta.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.rest.core.config.RepositoryRestConfiguration;
import org.springframework.data.rest.webmvc.config.RepositoryRestConfigurer;
import org.springframework.web.servlet.config.annotation.CorsRegistry;

/**
 * Configuration class for repository settings and CORS settings.
 * This class is used to configure the repository settings and CORS settings for the application.
 */
@Configuration
public class RepositoryConfig implements RepositoryRestConfigurer {

	@Autowired
	private EntityManager entityManager;

	@Override
	public void configureRepositoryRestConfiguration(final RepositoryRestConfiguration config, final CorsRegistry cors) {
		// Allow CORS from all origins
		cors.addMapping("/**").allowedOrigins("*").allowedMethods("*");

		// Expose the IDs of all entities
		entityManager.getMetamodel()
			.getEntities()
			.forEach(entityType -> config.exposeIdsFor(entityType.getJavaType()));
	}
}
