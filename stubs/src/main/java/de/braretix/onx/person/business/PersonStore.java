// Stand-in for the onx platform: the in-memory store of every person, with the email and password rules.
package de.braretix.onx.person.business;

import com.ellebex.toro.account.shared.model.WrongPasswordException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.authorization.business.PersonRole;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.Reason;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PersonStore {

    private static final int MAX_EMAIL_LENGTH = 250;
    private static final int MIN_PASSWORD_LENGTH = 8;

    private final Map<PersonId, DBPerson> _persons = new ConcurrentHashMap<>();
    private final AtomicLong _lastNumber = new AtomicLong();

    /**
     * Starts with the superadmin person:1, without a tenant.
     */
    public PersonStore(@Value("${platform.superadmin.email}") final String superadminEmail,
                       @Value("${platform.superadmin.password}") final String superadminPassword) {
        add(null, superadminEmail, superadminPassword, "Super", "Admin").setRoles(ImmutableSet.of(PersonRole.SUPERADMIN));
    }

    public DBPerson add(final @Nullable TenantId tenantId, final String email, final String password,
                        final String firstName, final String lastName) {
        final DBPerson person =
            new DBPerson(new PersonId(_lastNumber.incrementAndGet()), tenantId, email, password, firstName, lastName);
        _persons.put(person.getId(), person);
        return person;
    }

    public @Nullable DBPerson get(final PersonId id) {
        return _persons.get(id);
    }

    /**
     * @throws IllegalArgumentException when there is no such person
     */
    public DBPerson require(final PersonId id) {
        final DBPerson person = _persons.get(id);
        if (person == null) {
            throw new IllegalArgumentException("No person " + id);
        }
        return person;
    }

    /**
     * @throws WrongPasswordException unless the password is the person's
     */
    public DBPerson requireWithPassword(final PersonId id, final @Nullable String password) {
        final DBPerson person = require(id);
        if (!person.getPassword().equals(password)) {
            throw new WrongPasswordException();
        }
        return person;
    }

    public Collection<DBPerson> all() {
        return _persons.values();
    }

    /**
     * Text on both sides of one @, at most 250 characters, and no other person's address.
     */
    public ImmutableList<Reason> checkEmail(final @Nullable String email, final @Nullable PersonId owner) {
        final ImmutableList.Builder<Reason> reasons = ImmutableList.builder();
        final int at = email == null ? -1 : email.indexOf('@');
        if (at <= 0 || at != email.lastIndexOf('@') || at == email.length() - 1) {
            reasons.add(new Reason("EMAIL_INVALID", "The email address is not valid."));
        }
        if (email != null && email.length() > MAX_EMAIL_LENGTH) {
            reasons.add(new Reason("EMAIL_TOO_LONG", "The email address has more than " + MAX_EMAIL_LENGTH + " characters."));
        }
        if (email != null && _persons.values().stream()
            .anyMatch(p -> !p.getId().equals(owner) && p.getEmail().equalsIgnoreCase(email))) {
            reasons.add(new Reason("EMAIL_TAKEN", "The email address is taken."));
        }
        return reasons.build();
    }

    public ImmutableList<Reason> checkPassword(final @Nullable String password) {
        return password == null || password.length() < MIN_PASSWORD_LENGTH
            ? ImmutableList.of(new Reason("PASSWORD_TOO_SHORT", "The password needs at least " + MIN_PASSWORD_LENGTH + " characters."))
            : ImmutableList.of();
    }
}
