/*
 * Holds one person's registry details as strings, with Lombok accessors and a builder; each
 * @JsonProperty maps a field to a capitalised JSON name such as PersonNo. toJsonString serializes
 * the object for the controller's audit log.
 */
package zw.co.oldmutual.cabs.centralregistryapi.dtos.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Builder;
import lombok.Data;
import lombok.extern.slf4j.Slf4j;

@Data
@Slf4j
@Builder
public class PersonalDetailResponse {
    @JsonProperty("PersonNo")
    private String personNo;

    @JsonProperty("Status")
    private String status;

    @JsonProperty("Surname")
    private String surname;

    @JsonProperty("FirstName")
    private String firstName;

    @JsonProperty("Sex")
    private String sex;

    @JsonProperty("DateOfBirth")
    private String dateOfBirth;

    @JsonProperty("DateOfDeath")
    private String dateOfDeath;

    @JsonProperty("BirthPlace")
    private String birthPlace;

	public String toJsonString() {
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			log.error("Error converting object to JSON string: {}, object: {}", e, this);
			// On serialization failure it logs and returns an empty JSON object instead of
			// throwing, so callers always get a string.
			return "{}";
		}
	}
}
