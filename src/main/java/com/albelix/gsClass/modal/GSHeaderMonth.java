package com.albelix.gsClass.modal;

/**
 * A month label of the day strip; index is the strip position its header starts at.
 */
public class GSHeaderMonth {
    public String title;
    public int index;
}
