// Stand-in for the onx platform: a typed id, written as kind:number, such as person:2.
package de.braretix.onx.container.shared.model;

import com.fasterxml.jackson.annotation.JsonValue;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.ProfileId;

import java.util.Objects;

public abstract class GlobalId {

    private final String _kind;
    private final long _number;

    protected GlobalId(final String kind, final long number) {
        _kind = kind;
        _number = number;
    }

    /**
     * Gives the typed id for the kind the text names.
     *
     * @throws IllegalArgumentException for text that is no id
     */
    public static GlobalId parse(final String text) {
        final int colon = text.indexOf(':');
        final long number;
        try {
            number = Long.parseLong(text.substring(colon + 1));
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException("Not an id: " + text, e);
        }
        return switch (colon < 0 ? "" : text.substring(0, colon)) {
            case "tenant" -> new TenantId(number);
            case "person" -> new PersonId(number);
            case "profile" -> new ProfileId(number);
            default -> throw new IllegalArgumentException("Not an id: " + text);
        };
    }

    protected static <T extends GlobalId> T parse(final String text, final Class<T> type) {
        final GlobalId id = parse(text);
        if (!type.isInstance(id)) {
            throw new IllegalArgumentException("Not a " + type.getSimpleName() + ": " + text);
        }
        return type.cast(id);
    }

    public long getNumber() {
        return _number;
    }

    @JsonValue
    @Override
    public String toString() {
        return _kind + ":" + _number;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof GlobalId other && _kind.equals(other._kind) && _number == other._number;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_kind, _number);
    }
}
