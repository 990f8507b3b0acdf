package com.albelix.utils;

/**
 * Where a logged event came from; the integer is what the server log receives as sourceTypeId.
 */
public enum EventSourceType {
    NATURAL(1), CODE_SCAN(6);

    private final int value;

    EventSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
