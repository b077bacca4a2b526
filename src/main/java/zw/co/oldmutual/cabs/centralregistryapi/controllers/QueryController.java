package zw.co.oldmutual.cabs.centralregistryapi.controllers;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import jakarta.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import zw.co.oldmutual.cabs.centralregistryapi.dtos.responses.PersonalDetailResponse;
import zw.co.oldmutual.cabs.centralregistryapi.services.inter.IEventAuditLogService;
import zw.co.oldmutual.cabs.centralregistryapi.services.inter.IPersonalDetailsLookUpService;

/**
 * Query Controller
 *
 */
@RestController
@RequestMapping("/api")
@RequiredArgsConstructor
@Slf4j
public class QueryController {

	private final IPersonalDetailsLookUpService personalDetailsLookUpService;
	private final IEventAuditLogService eventAuditLogService;

	/**
	 * Endpoint to look up the national ID.
	 * <p>
	 * This method retrieves the personal details associated with the provided national ID
	 * and logs the event for auditing purposes.
	 * </p>
	 *
	 * @param nationalId The national ID to look up (required).
	 * @param clientUserName The client username from the request header (required).
	 * @param clientID The client ID from the request header (required).
	 * @param authorization The authorization token from the request header (required).
	 * @param clientName The client name from the request header (required).
	 * @param request The {@link HttpServletRequest} object containing the request details.
	 * @return A {@link ResponseEntity} containing the {@link PersonalDetailResponse} object.
	 */
	@Operation(summary = "Look up personal details by national ID",
			description = "Retrieves personal details for the provided national ID and logs the request details.",
			responses = {
					@ApiResponse(description = "Personal details retrieved successfully",
							responseCode = "200"),
					@ApiResponse(description = "Invalid request",
							responseCode = "400"),
					@ApiResponse(description = "Unauthorized",
							responseCode = "401"),
					@ApiResponse(description = "Forbidden",
							responseCode = "403"),
					@ApiResponse(description = "Error",
							responseCode = "500"),
			})
	@GetMapping("/lookup")
	public ResponseEntity<PersonalDetailResponse> lookUpNationalId(
			@Parameter(description = "National ID to look up", required = true)
			@RequestParam final String nationalId,
			@RequestHeader(value = "clientUserName", required = true) String clientUserName,
			@RequestHeader(value = "clientID", required = true) String clientID,
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@RequestHeader(value = "clientName", required = true) String clientName,
			HttpServletRequest request) {

		log.info("***** Received request to look up national ID: {}", nationalId);
		log.info("***** Client details::: username: {}, clientID: {}, clientName: {}", clientUserName, clientID, clientName);
		log.info("***** Authorization header present: {}", authorization != null && !authorization.isEmpty());

		PersonalDetailResponse personalDetailResponse =
				personalDetailsLookUpService.lookUpNationalId(nationalId, request);

		eventAuditLogService.logEvent(request, personalDetailResponse.toJsonString());
		return ResponseEntity.ok(personalDetailResponse);
	}
}
