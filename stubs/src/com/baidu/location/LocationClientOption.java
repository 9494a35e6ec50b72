// Stand-in for the Baidu location SDK's LocationClientOption: only whether the address is wanted changes the fix.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving }

    boolean needAddress;

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setAddrType(String type) {
        needAddress = "all".equals(type);
    }

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String type) {
    }

    /**
     * Ignored in this stub, so start() gives one fix and no more, unlike the Baidu SDK, which
     * repeats the fix at this interval.
     */
    public void setScanSpan(int millis) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setPriority(int priority) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void setNeedNewVersionRgc(boolean need) {
    }
}
