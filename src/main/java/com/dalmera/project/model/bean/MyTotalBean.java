/*
 * Carries three counters for releases, history and collections as primitive ints, each reading 0
 * when never set.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class MyTotalBean implements Serializable {
    /**
     * Package-private rather than private, so classes in this package can read or write them
     * without the accessors.
     */
    int releaseCount;
    int historyCount;
    int collectCount;


    public int getCollectCount() {
        return collectCount;
    }

    public int getHistoryCount() {
        return historyCount;
    }

    public int getReleaseCount() {
        return releaseCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setHistoryCount(int historyCount) {
        this.historyCount = historyCount;
    }

    public void setReleaseCount(int releaseCount) {
        this.releaseCount = releaseCount;
    }
}
