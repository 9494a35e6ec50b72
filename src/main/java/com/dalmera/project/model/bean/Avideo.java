package com.dalmera.project.model.bean;

import java.io.Serializable;

/** One page of the media pager: a picture, and a video path when the page plays a video. */
public class Avideo implements Serializable {
    private String picture;
    private String video;

    public String getPicture() { return picture; }

    public void setPicture(String picture) { this.picture = picture; }

    public String getVideo() { return video; }

    public void setVideo(String video) { this.video = video; }
}
