/*
 * Holds a count and two lists of CommunityInformation, one read through
 * getCommunityInformationList and the other through getList.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityInfoList implements Serializable {
    private List<CommunityInformation> communityInformationList;
    /**
     * Stored on its own; nothing here ties it to the size of either list.
     */
    private int count;
    private List<CommunityInformation> list;

    public List<CommunityInformation> getCommunityInformationList() {
        // On null this returns a new empty ArrayList that is not stored, so items added to it are
        // lost and the next call returns another empty list.
        return communityInformationList == null ? new ArrayList<>() : communityInformationList;
    }

    public int getCount() {
        return count;
    }

    /**
     * Unlike getCommunityInformationList, this returns null when the field was never filled.
     */
    public List<CommunityInformation> getList() {
        return list;
    }

    public void setCommunityInformationList(List<CommunityInformation> communityInformationList) {
        this.communityInformationList = communityInformationList;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
