/*
 * Holds a list of advertisement entries, each an Item with a name, a picture reference, a URL and
 * two integer codes for type and jump type. The outer class only stores and returns the list it is
 * given. Item exposes plain getters and setters over package-private fields.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.List;

public class AdBean {
    /**
     * Null until setAdvertisementList is called; the getter returns the stored reference as is.
     */
    private List<Item> advertisementList;

    public List<Item> getAdvertisementList() {
        return advertisementList;
    }

    public void setAdvertisementList(List<Item> advertisementList) {
        this.advertisementList = advertisementList;
    }

    /**
     * Declared as an inner class rather than a static nested one, so creating an Item with new
     * needs an enclosing AdBean instance.
     */
    public class Item implements Serializable {
        int adJumpType;
        String adName;
        String adPicture;
        int adType;
        String adUrl;

        public int getAdJumpType() {
            return adJumpType;
        }

        public String getAdName() {
            return adName;
        }

        public String getAdPicture() {
            return adPicture;
        }

        public int getAdType() {
            return adType;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public void setAdJumpType(int adJumpType) {
            this.adJumpType = adJumpType;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }

        public void setAdPicture(String adPicture) {
            this.adPicture = adPicture;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }
    }
}
