/*
 * Describes one building within a community: its number label, a community id, a sort value and
 * the list of floors it contains. Floors are CommunityBuildingNumberFloor objects, and each floor
 * in turn holds shops, giving a building, floor and shop tree. Getters return the stored
 * references without copying.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityBuildingNumber implements Serializable {
    private String buildingNumber;
    /**
     * Boxed Integer, so it is null rather than 0 when never set.
     */
    private Integer communityId;
    private List<CommunityBuildingNumberFloor> listCommunityBuildingNumberFloors;
    /**
     * Boxed as well, so it stays null when unset; callers sorting on it must handle null.
     */
    private Integer sort;

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public Integer getCommunityId() {
        return communityId;
    }

    public List<CommunityBuildingNumberFloor> getListCommunityBuildingNumberFloors() {
        return listCommunityBuildingNumberFloors;
    }

    public Integer getSort() {
        return sort;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setCommunityId(Integer communityId) {
        this.communityId = communityId;
    }

    public void setListCommunityBuildingNumberFloors(List<CommunityBuildingNumberFloor> listCommunityBuildingNumberFloors) {
        this.listCommunityBuildingNumberFloors = listCommunityBuildingNumberFloors;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
