/*
 * Holds a community's pictures of one type, as a single picture string plus a list of pictures.
 * CommunityInformation.getShowPic reads the first entry of this list from the first such group.
 * The fixed serialVersionUID keeps serialized forms compatible across edits to the fields.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityPicture implements Serializable {
    private static final long serialVersionUID = 3525468060294620450L;
    private Integer communityId;
    private String picture;
    private Short type;

    private List<String> pictures;

    public Integer getCommunityId() {
        return communityId;
    }

    public String getPicture() {
        return picture;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public Short getType() {
        return type;
    }

    public void setCommunityId(Integer communityId) {
        this.communityId = communityId;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setType(Short type) {
        this.type = type;
    }
}
