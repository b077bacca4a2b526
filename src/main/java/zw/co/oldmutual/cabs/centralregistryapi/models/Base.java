/*
 * Mapped superclass that gives each subclass entity a UUID primary key, generated by JPA on
 * persist, with Lombok accessors and equality based on that id.
 */
package zw.co.oldmutual.cabs.centralregistryapi.models;

import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@MappedSuperclass
public abstract class Base {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private UUID id;
}
