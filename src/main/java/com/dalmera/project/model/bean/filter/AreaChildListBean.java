/*
 * Models a two-level area tree: the outer class holds a list of AreaListBean, and each
 * AreaListBean has an int code, a name and its own list of ChildListBean. Both levels extend
 * BaseFilterBean and implement IPickerViewData. Each reports its code as getId and its name as
 * both the picker text and the item name, so the same objects can feed a picker and a filter list.
 * Each node keeps its own int selection status, which starts at 0.
 */
package com.dalmera.project.model.bean.filter;

import com.contrarywind.interfaces.IPickerViewData;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.util.List;

public class AreaChildListBean {

    /**
     * Null until setAreaList is called.
     */
    private List<AreaListBean> areaList;

    public List<AreaListBean> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<AreaListBean> areaList) {
        this.areaList = areaList;
    }

    public static class AreaListBean extends BaseFilterBean implements IPickerViewData {

        private int code;
        private String name;
        private List<ChildListBean> childList;
        /**
         * Selection status read and written through the BaseFilterBean overrides. It is 0 until
         * setSelecteStatus changes it.
         */
        private int selected;

        @Override
        public String getPickerViewText() {
            return name;
        }

        /**
         * Returns the list given to the constructor as is, so a null childList there yields null
         * here.
         */
        @Override
        public List<ChildListBean> getChildList() {
            return childList;
        }

        @Override
        public int getId() {
            return code;
        }

        @Override
        public String getItemName() {
            return name;
        }

        @Override
        public int getSelecteStatus() {
            return selected;
        }

        @Override
        public void setSelecteStatus(int selecteStatus) {
            this.selected = selecteStatus;
        }


        /**
         * Leaves selected at its default of 0, so a new node reports status 0 until
         * setSelecteStatus is called.
         */
        public AreaListBean(int code, String name, List<ChildListBean> childList) {
            this.code = code;
            this.name = name;
            this.childList = childList;
        }

        /**
         * Leaf level of the tree. Unlike AreaListBean it does not override getChildList, so that
         * call is handled by BaseFilterBean.
         */
        public static class ChildListBean extends BaseFilterBean implements IPickerViewData {

            public ChildListBean(int code, String name) {
                this.code = code;
                this.name = name;
            }

            private int code;
            private String name;
            private int selected;

            @Override
            public String getPickerViewText() {
                return name;
            }

            @Override
            public int getId() {
                return code;
            }

            @Override
            public String getItemName() {
                return name;
            }

            @Override
            public int getSelecteStatus() {
                return selected;
            }

            @Override
            public void setSelecteStatus(int selecteStatus) {
                this.selected = selecteStatus;
            }

        }
    }
}
