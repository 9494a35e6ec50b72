/*
 * Carries a version string, an integer update flag and an under-review boolean; the primitive
 * fields read 0 and false when never set, and version stays null.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class ReviewBean implements Serializable {

    private String version;
    /**
     * Kept as an int, so any value can be stored; nothing here gives meaning to particular values.
     */
    private int updateFlag;
    private boolean underReview;

    public int getUpdateFlag() {
        return updateFlag;
    }

    public String getVersion() {
        return version;
    }

    public boolean isUnderReview() {
        return underReview;
    }

    public void setUnderReview(boolean underReview) {
        this.underReview = underReview;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
