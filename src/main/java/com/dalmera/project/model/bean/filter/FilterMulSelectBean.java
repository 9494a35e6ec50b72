/*
 * Adapts one section of the multi-select filter to BaseFilterBean. The title serves as both item
 * name and sort title, sortkey is the key returned by getSortKey, sortdata supplies the child
 * options, and isCan decides whether several options may be picked. All values are filled in
 * through the setters.
 */
package com.dalmera.project.model.bean.filter;

import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.util.List;

/** One section of the "更多" filter: a title, a key and its options; isCan 1 allows several. */
public class FilterMulSelectBean extends BaseFilterBean<SupportingFacilitiesDictListBean> {
    private String sortTitle;
    private String sortkey;
    private int isCan;
    private int selected;
    private List<SupportingFacilitiesDictListBean> sortdata;

    public void setSortTitle(String sortTitle) { this.sortTitle = sortTitle; }

    public void setSortkey(String sortkey) { this.sortkey = sortkey; }

    public void setIsCan(int isCan) { this.isCan = isCan; }

    public void setSortdata(List<SupportingFacilitiesDictListBean> sortdata) { this.sortdata = sortdata; }

    @Override
    public String getItemName() { return sortTitle; }

    @Override
    public int getSelecteStatus() { return selected; }

    /**
     * Every section reports id 0, so the id does not tell one section from another.
     */
    @Override
    public int getId() { return 0; }

    @Override
    public void setSelecteStatus(int selecteStatus) { selected = selecteStatus; }

    @Override
    public List<SupportingFacilitiesDictListBean> getChildList() { return sortdata; }

    @Override
    public String getSortKey() { return sortkey; }

    @Override
    public String getSortTitle() { return sortTitle; }

    /**
     * Only exactly 1 enables multiple selection; 0, 2 or any other value means a single choice.
     */
    @Override
    public boolean isCanMulSelect() { return isCan == 1; }
}
