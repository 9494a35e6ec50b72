/*
 * Wraps a single integer collect id, which reads as 0 until setCollectId stores a value.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class CollectionBean implements Serializable {
    private int collectId;

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }
}
