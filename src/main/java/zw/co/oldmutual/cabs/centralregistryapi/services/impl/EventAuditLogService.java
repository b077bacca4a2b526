/*
 * Builds one audit record per call from the incoming servlet request plus caller-supplied response
 * text, then saves it through the repository. The national ID comes from a request parameter,
 * while the requester and client details come from custom headers.
 */
package zw.co.oldmutual.cabs.centralregistryapi.services.impl;

import jakarta.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

import zw.co.oldmutual.cabs.centralregistryapi.models.EventAuditLog;
import zw.co.oldmutual.cabs.centralregistryapi.repos.EventAuditLogRepository;
import zw.co.oldmutual.cabs.centralregistryapi.services.inter.IEventAuditLogService;

/**
 * Service to facilitate manual persisting of events in the audit log
 */


@Slf4j
@Service
@RequiredArgsConstructor
public class EventAuditLogService implements IEventAuditLogService {

    //Injected Beans
    private final EventAuditLogRepository eventAuditLogRepository;


    @Override
    public void logEvent(HttpServletRequest request, String response) {
        // getParameter and getHeader return null when the parameter or header is absent, so those
        // fields may be stored as null. getRemoteAddr gives the immediate peer, so X-Forwarded-For
        // is kept alongside it.
        EventAuditLog eventAuditLog = EventAuditLog
                .builder()
                .nationalId(request.getParameter("nationalId"))
                .requesterUsername(request.getHeader("clientUserName"))
                .requestType(request.getMethod())
                .xForwardedFor(request.getHeader("X-Forwarded-For"))
                .requestOriginatingIp(request.getRemoteAddr())
                .requestClientID(request.getHeader("clientID"))
                .requestClientName(request.getHeader("clientName"))
                .requestUri(request.getRequestURI())
                .response(response)
                .build();
        // Saved synchronously on every call; any repository exception propagates to the caller.
        eventAuditLogRepository.save(eventAuditLog);

    }



}
