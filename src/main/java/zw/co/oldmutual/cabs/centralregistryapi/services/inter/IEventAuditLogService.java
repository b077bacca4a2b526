/*
 * Contract for recording an audit entry from a servlet request and a response string;
 * EventAuditLogService saves one record per call.
 */
package zw.co.oldmutual.cabs.centralregistryapi.services.inter;

import jakarta.servlet.http.HttpServletRequest;

public interface IEventAuditLogService {

    /**
     * Logs an event in the audit log.
     *
     * @param request The HttpServletRequest object containing information about the request.
     * @param response A string representing the response to the request.
     */
    void logEvent(HttpServletRequest request, String response);




}
