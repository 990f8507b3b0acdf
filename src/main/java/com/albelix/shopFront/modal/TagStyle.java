package com.albelix.shopFront.modal;

/**
 * How a filter tag is drawn: as text or as an image.
 */
public enum TagStyle {
    PLAIN, IMAGE
}
