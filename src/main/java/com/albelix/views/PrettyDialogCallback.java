/*
 * Click hook for PrettyDialog buttons, run with no arguments.
 */
package com.albelix.views;

public interface PrettyDialogCallback {
    void onClick();
}
