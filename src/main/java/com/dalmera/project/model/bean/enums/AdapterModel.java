/*
 * Names two layout modes, Grid and List, each with a fixed int index read through getIndex (Grid
 * 0, List 1).
 */
package com.dalmera.project.model.bean.enums;

public enum AdapterModel {

    Grid(0),
    List(1);

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private int index;

    AdapterModel(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }
}
