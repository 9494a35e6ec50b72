/*
 * Declares one no-argument callback, onFilterBusinessShow, for implementers to supply.
 */
package com.dalmera.project.widget.filtertab.listener;

public interface OnFilterBusinessListener {
    void onFilterBusinessShow();
}
