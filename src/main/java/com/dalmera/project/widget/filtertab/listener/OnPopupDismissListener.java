/*
 * Declares one no-argument callback for a popup being dismissed.
 */
package com.dalmera.project.widget.filtertab.listener;

public interface OnPopupDismissListener {
    void onDismiss();
}
