/*
 * JPA entity for the audit_logs table, holding one request's origin, caller, client, target and
 * the response returned. Its inherited fields and equality come from Base, and Lombok generates
 * accessors, builder and constructors.
 */
package zw.co.oldmutual.cabs.centralregistryapi.models;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Entity
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@Table(name = "audit_logs")
public class EventAuditLog extends Base {

    private String requestType;
    private String requestOriginatingIp;
    private String xForwardedFor;
    private String nationalId;
    /**
     * Stored as a TEXT column so long response bodies are not cut to a default string column
     * length.
     */
    @Column(columnDefinition = "TEXT")
    private String response;
    private String requesterUsername;
    private String requestUri;
    private String requestMethod;
    private String requestClientID;
    private String requestClientName;
}
