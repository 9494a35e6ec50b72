/*
 * Groups the details of one community: its CommunityInformation plus two lists of
 * CommunityBuildingNumber. Both lists use the same building type, with floors under each building
 * and shops under each floor. They differ only in what the caller stores in them. Each getter
 * returns the stored reference, which is null until set.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityBusinessDetail implements Serializable {
    private CommunityInformation communityInformation;
    private List<CommunityBuildingNumber> listCommunityBuildingNumber;
    /**
     * Same element type as listCommunityBuildingNumber, but kept in its own field so the two lists
     * are set and read independently.
     */
    private List<CommunityBuildingNumber> listCommunityBuildingNumberHousingSellInformation;

    public CommunityInformation getCommunityInformation() {
        return communityInformation;
    }

    public List<CommunityBuildingNumber> getListCommunityBuildingNumber() {
        return listCommunityBuildingNumber;
    }

    public List<CommunityBuildingNumber> getListCommunityBuildingNumberHousingSellInformation(){
        return listCommunityBuildingNumberHousingSellInformation;
    }

    public void setCommunityInformation(CommunityInformation communityInformation) {
        this.communityInformation = communityInformation;
    }

    public void setListCommunityBuildingNumber(List<CommunityBuildingNumber> listCommunityBuildingNumber) {
        this.listCommunityBuildingNumber = listCommunityBuildingNumber;
    }

    public void setListCommunityBuildingNumberHousingSellInformation(List<CommunityBuildingNumber> listCommunityBuildingNumberHousingSellInformation) {
        this.listCommunityBuildingNumberHousingSellInformation = listCommunityBuildingNumberHousingSellInformation;
    }
}
