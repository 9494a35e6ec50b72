/*
 * Pairs a CommunityInformation with an integer collect id. The id reads as 0 and the information
 * as null until they are set.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class CommunityInfoDetail implements Serializable {
    private int collectId;
    private CommunityInformation communityInformation;

    public int getCollectId() {
        return collectId;
    }

    public CommunityInformation getCommunityInformation() {
        return communityInformation;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public void setCommunityInformation(CommunityInformation communityInformation) {
        this.communityInformation = communityInformation;
    }
}
