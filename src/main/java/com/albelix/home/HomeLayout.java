package com.albelix.home;

/**
 * How the home screen lays out the modules; the account and class requests hold one.
 */
public class HomeLayout {
}
