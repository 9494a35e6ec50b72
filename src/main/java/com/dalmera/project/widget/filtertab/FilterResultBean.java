package com.dalmera.project.widget.filtertab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A selection made in a filter popup. Area results carry the parent id and the child id (-1 = 不限);
 * the "more" popup puts its picks in selectList.
 */
public class FilterResultBean implements Serializable {
    private String name;
    private int itemId = -1;
    private int childId = -1;
    private int popupIndex;
    private int popupType;
    private List<MulTypeBean> selectList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getPopupIndex() {
        return popupIndex;
    }

    public void setPopupIndex(int popupIndex) {
        this.popupIndex = popupIndex;
    }

    public int getPopupType() {
        return popupType;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public List<MulTypeBean> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<MulTypeBean> selectList) {
        this.selectList = selectList;
    }

    /** One pick of the "more" popup: section key (m1..m6), item id and name. */
    public static class MulTypeBean implements Serializable {
        private final String typeKey;
        private final int itemId;
        private final String itemName;

        public MulTypeBean(String typeKey, int itemId, String itemName) {
            this.typeKey = typeKey;
            this.itemId = itemId;
            this.itemName = itemName;
        }

        public String getTypeKey() {
            return typeKey;
        }

        public int getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }
    }
}
