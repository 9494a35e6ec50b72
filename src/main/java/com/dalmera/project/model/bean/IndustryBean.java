/*
 * Models one industry node for the filter tabs. The BaseFilterBean overrides expose name as the
 * item name, industryId as the id and selecteStatus as the selection state. childList nests
 * sub-industries of the same type, so one class serves every level of the tree.
 */
package com.dalmera.project.model.bean;

import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.util.List;

/** An industry (trade) node; childList holds its sub-industries. Equal by industryId. */
public class IndustryBean extends BaseFilterBean<IndustryBean> {
    private Integer industryId;
    private String name;
    private String parentName;
    private String showName;
    private String aliasName;
    private String icon;
    private List<IndustryBean> childList;
    private int selecteStatus;

    @Override
    public String getItemName() { return name; }

    /**
     * Unboxes industryId, so a node must carry an id before anything calls this.
     */
    @Override
    public int getId() { return industryId; }

    @Override
    public int getSelecteStatus() { return selecteStatus; }

    @Override
    public void setSelecteStatus(int selecteStatus) { this.selecteStatus = selecteStatus; }

    public Integer getIndustryId() { return industryId; }

    public String getName() { return name; }

    public String getParentName() { return parentName; }

    public String getShowName() { return showName; }

    public String getAliasName() { return aliasName; }

    public String getIcon() { return icon; }

    public List<IndustryBean> getChildList() { return childList; }

    @Override
    public boolean equals(Object o) {
        // Two nodes match only when both carry the same non-null industryId; a node whose id is
        // null equals no node, itself included.
        return o instanceof IndustryBean && industryId != null && industryId.equals(((IndustryBean) o).industryId);
    }

    @Override
    public int hashCode() { return industryId == null ? 0 : industryId.hashCode(); }
}
