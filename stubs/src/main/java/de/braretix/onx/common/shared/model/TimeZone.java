// Stand-in for the onx platform: a time zone, written as its zone id, such as Europe/Berlin.
package de.braretix.onx.common.shared.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class TimeZone {

    private static final DateTimeFormatter GMT_OFFSET = DateTimeFormatter.ofPattern("'GMT'xxx");

    private final ZoneId _zone;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public TimeZone(final String id) {
        _zone = ZoneId.of(id);
    }

    @JsonValue
    public String getId() {
        return _zone.getId();
    }

    /**
     * The zone's offset at that date, such as GMT+01:00.
     */
    public String getGMTString(final Date date) {
        return GMT_OFFSET.format(date.toInstant().atZone(_zone));
    }
}
