/*
 * Tracks one photo by a remote path, a local path, an int id and a float progress; getPath chooses
 * which of the two paths to hand out.
 */
package com.dalmera.project.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SelectPhotoBean implements Serializable {
    private String httpPath;
    private String localPath;
    private int imgId;
    private float progress;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getImgId() {
        return imgId;
    }

    /**
     * Returns localPath when TextUtils.isEmpty reports it is neither null nor empty, and otherwise
     * returns httpPath, which may itself be null.
     */
    public String getPath() {
        if(!TextUtils.isEmpty(localPath)){
            return localPath;
        }
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
