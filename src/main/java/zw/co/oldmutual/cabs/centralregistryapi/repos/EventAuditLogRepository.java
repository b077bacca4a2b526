/*
 * Spring Data JPA repository storing audit log entries keyed by UUID, adding one lookup by
 * national ID to the inherited save and find operations. Over REST the entries are read-only.
 */
package zw.co.oldmutual.cabs.centralregistryapi.repos;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.rest.core.annotation.RestResource;
import org.springframework.data.rest.webmvc.RepositoryRestController;
import org.springframework.stereotype.Repository;

import zw.co.oldmutual.cabs.centralregistryapi.models.EventAuditLog;

@Repository
@RepositoryRestController
public interface EventAuditLogRepository extends JpaRepository<EventAuditLog, UUID> {

    /**
     * Derived query that returns an empty Optional when no entry has this national ID; no ordering
     * is declared, so which match counts as first is not fixed.
     */
    Optional<EventAuditLog> findFirstByNationalId(String nationalId);

    @Override
    @RestResource(exported = false)
    <S extends EventAuditLog> S save(S entity);

    @Override
    @RestResource(exported = false)
    void delete(EventAuditLog entity);


}
