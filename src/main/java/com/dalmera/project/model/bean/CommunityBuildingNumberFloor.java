/*
 * Describes one floor: a building id, a name, a picture reference, a sort value and the shops on
 * that floor. It also keeps a selected flag, which starts false and changes only through
 * setSelected.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityBuildingNumberFloor implements Serializable {
    private Integer communityBuildingNumberId;
    private String floorName;
    private String floorPicture;
    /**
     * Each element is a CommunityBuildingNumberFloorShop, the last level of the building, floor
     * and shop tree; null until set.
     */
    private List<CommunityBuildingNumberFloorShop> listCommunityBuildingNumberFloorShop;
    private Integer sort;
    /**
     * The field is named isSelected, but it is exposed through isSelected() and setSelected(), the
     * usual boolean property naming. It defaults to false.
     */
    private boolean isSelected;

    public Integer getCommunityBuildingNumberId() {
        return communityBuildingNumberId;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getFloorPicture() {
        return floorPicture;
    }

    public List<CommunityBuildingNumberFloorShop> getListCommunityBuildingNumberFloorShop() {
        return listCommunityBuildingNumberFloorShop;
    }

    public Integer getSort() {
        return sort;
    }

    public void setCommunityBuildingNumberId(Integer communityBuildingNumberId) {
        this.communityBuildingNumberId = communityBuildingNumberId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFloorPicture(String floorPicture) {
        this.floorPicture = floorPicture;
    }

    public void setListCommunityBuildingNumberFloorShop(List<CommunityBuildingNumberFloorShop> listCommunityBuildingNumberFloorShop) {
        this.listCommunityBuildingNumberFloorShop = listCommunityBuildingNumberFloorShop;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
