// Stand-in for the Baidu panorama SDK's MKGeneralListener.
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int error);
}
