// Stand-in for the HMS game event: one event of the signed-in player and the value it has grown to.
package com.huawei.hms.jos.games.event;

import android.net.Uri;

public class Event {
    private final String eventId;
    private final long value;

    public Event(String eventId, long value) {
        this.eventId = eventId;
        this.value = value;
    }

    public String getEventId() {
        return eventId;
    }

    public String getName() {
        return eventId;
    }

    public String getDescription() {
        return "";
    }

    public long getValue() {
        return value;
    }

    public String getLocaleValue() {
        return String.valueOf(value);
    }

    public Uri getThumbnailUri() {
        return null;
    }
}
