/*
 * Implementers receive a name string together with an int position.
 */
package com.dalmera.project.widget.filtertab.listener;

/**
 * 选中的名字返回
 */
public interface OnSelectFilterNameListener {
    void onSelectFilterName(String name, int position);
}
