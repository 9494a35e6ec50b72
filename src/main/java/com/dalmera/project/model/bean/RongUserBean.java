/*
 * Carries a chat user's number, nickname, avatar and phone as returned by a lookup, readable
 * through getters only.
 */
package com.dalmera.project.model.bean;

/** A chat user looked up by userNo. */
public class RongUserBean {
    private String userNo;
    private String nickName;
    private String avatar;
    private String phone;

    public String getUserNo() { return userNo; }

    public String getNickName() { return nickName; }

    public String getAvatar() { return avatar; }

    public String getPhone() { return phone; }
}
