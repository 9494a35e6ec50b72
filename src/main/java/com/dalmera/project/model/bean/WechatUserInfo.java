/*
 * Serializable pair of a User and a logged-in flag; the flag is a primitive set through a Boolean
 * parameter, so it starts false and passing null throws NullPointerException.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class WechatUserInfo implements Serializable {
   private User weChatUserInfo;
   private  boolean whetherLogged;
    public User getWeChatUserInfo() {
        return weChatUserInfo;
    }

    public boolean getWhetherLogged() {
        return whetherLogged;
    }

    public void setWeChatUserInfo(User weChatUserInfo) {
        this.weChatUserInfo = weChatUserInfo;
    }

    public void setWhetherLogged(Boolean whetherLogged) {
        this.whetherLogged = whetherLogged;
    }
}
