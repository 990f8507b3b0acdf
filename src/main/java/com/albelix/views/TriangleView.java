package com.albelix.views;

/**
 * Hands the given value back unchanged.
 */
public class TriangleView {

    public String animateWithDuration(String value) {
        return value;
    }
}
