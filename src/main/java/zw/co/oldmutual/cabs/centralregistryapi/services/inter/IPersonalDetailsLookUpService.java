/*
 * Contract for resolving a national ID to a PersonalDetailResponse, taking the current servlet
 * request so that a failed lookup can be audited.
 */
package zw.co.oldmutual.cabs.centralregistryapi.services.inter;

import jakarta.servlet.http.HttpServletRequest;

import zw.co.oldmutual.cabs.centralregistryapi.dtos.responses.PersonalDetailResponse;

public interface IPersonalDetailsLookUpService {
    PersonalDetailResponse lookUpNationalId(String nationalId, HttpServletRequest request)throws RuntimeException;
}
