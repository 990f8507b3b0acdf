package com.albelix.mfClass.model;

/**
 * One selected filter option together with the kind of its section, as MFFilterFragment matches
 * events against it.
 */
public class MFFilterEventType {
    public EventType filterType = EventType.NONE;
    private final MFFilterItem item;

    public MFFilterEventType(MFFilterItem item, String sectionType) {
        this.item = item;
        this.filterType = EventType.fromString(sectionType);
    }

    public String getTitle() {
        return item.getTitle();
    }

    /**
     * A bound the option leaves open is no bound: 0 for the minimum, no limit for the maximum.
     */
    public Integer getDurationMin() {
        return item.getDurationMin() != null ? item.getDurationMin() : 0;
    }

    public Integer getDurationMax() {
        return item.getDurationMax() != null ? item.getDurationMax() : Integer.MAX_VALUE;
    }

    public enum EventType {
        NONE("none"),
        EVENTTYPE("eventType"),
        TRAINER("trainer"),
        STATUS("status"),
        DURATION("duration");

        private final String value;

        EventType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static EventType fromString(String text) {
            for (EventType e : values()) {
                if (e.value.equalsIgnoreCase(text)) {
                    return e;
                }
            }
            return NONE;
        }
    }
}
