/*
 * Read-only result holder with no setters, built for Gson, which maps the JSON key "filename.png"
 * onto httpPath.
 */
package com.dalmera.project.model.bean.upload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadBean {
    private List<String> fileName;
    @SerializedName("filename.png")
    private String httpPath;

    public List<String> getFileName() {
        return fileName;
    }

    public String getHttpPath() {
        return httpPath;
    }
}
