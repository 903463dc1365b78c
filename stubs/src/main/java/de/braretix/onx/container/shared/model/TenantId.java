// Stand-in for the onx platform: the id of a tenant, tenant:number.
package de.braretix.onx.container.shared.model;

import com.fasterxml.jackson.annotation.JsonCreator;

public class TenantId extends GlobalId {

    public TenantId(final long number) {
        super("tenant", number);
    }

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public static TenantId of(final String text) {
        return parse(text, TenantId.class);
    }
}
