/*
 * Describes one facility around a community. peripheralSupportingType holds a dictionary key and
 * dict holds the matching DictBean entry. Nothing here keeps the two consistent; each is set and
 * read on its own. The class is Serializable, so the DictBean it carries must be serializable too,
 * which DictBean declares.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class CommunityPeripheralSupporting implements Serializable {
    private Integer communityId;
    private String peripheralSupportingType;//字典中的值
    private DictBean dict;//字典对应的值
    private String supportingDescription;//描述

    public Integer getCommunityId() {
        return communityId;
    }

    public DictBean getDict() {
        return dict;
    }

    public String getPeripheralSupportingType() {
        return peripheralSupportingType;
    }

    public String getSupportingDescription() {
        return supportingDescription;
    }

    public void setCommunityId(Integer communityId) {
        this.communityId = communityId;
    }

    public void setDict(DictBean dict) {
        this.dict = dict;
    }

    public void setPeripheralSupportingType(String peripheralSupportingType) {
        this.peripheralSupportingType = peripheralSupportingType;
    }

    public void setSupportingDescription(String supportingDescription) {
        this.supportingDescription = supportingDescription;
    }
}
