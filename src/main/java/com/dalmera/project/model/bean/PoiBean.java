/*
 * Describes one point-of-interest category with a name, a key, a search radius and a map zoom
 * level, plus a list of child entries that each carry their own selected value. selectIndex on the
 * parent and selected on each child are separate fields, and no method links them.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.List;

public class PoiBean implements Serializable {

    private String name;
    private String key;
    private int radius;
    /**
     * The snake-case name is kept as it is, so the accessors are getMap_zoom and setMap_zoom.
     */
    private int map_zoom;
    private int selectIndex;
    private List<ChildPoisBean> childPois;

    public List<ChildPoisBean> getChildPois() {
        return childPois;
    }

    public String getKey() {
        return key;
    }

    public int getMap_zoom() {
        return map_zoom;
    }

    public String getName() {
        return name;
    }

    public int getRadius() {
        return radius;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setChildPois(List<ChildPoisBean> childPois) {
        this.childPois = childPois;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMap_zoom(int map_zoom) {
        this.map_zoom = map_zoom;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * Static nested, so it can be created and serialized without a PoiBean instance.
     */
    public static class ChildPoisBean  implements Serializable{

        private String name;
        /**
         * An int rather than a boolean, so it can hold values other than 0 and 1; nothing here
         * restricts its range.
         */
        private int selected;

        public String getName() {
            return name;
        }

        public int getSelected() {
            return selected;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
