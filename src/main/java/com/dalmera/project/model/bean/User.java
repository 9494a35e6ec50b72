/*
 * Holds the signed-in account's fields as the server returns them. userNo, token, remark and phone
 * are read-only, while nickname, avatar and the two open ids have setters, so code that holds the
 * object can change those in place.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

/** A signed-in user; remark holds the RongCloud connect token, userNo the chat id. */
public class User implements Serializable {
    private String userNo;
    private String token;
    private String remark;
    private String nickName;
    private String avatar;
    private String phone;
    private String wxOpenid;
    private String qqOpenid;

    public String getUserNo() { return userNo; }

    public String getToken() { return token; }

    public String getRemark() { return remark; }

    public String getNickName() { return nickName; }

    public void setNickName(String nickName) { this.nickName = nickName; }

    public String getAvatar() { return avatar; }

    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getPhone() { return phone; }

    public String getWxOpenid() { return wxOpenid; }

    public void setWxOpenid(String wxOpenid) { this.wxOpenid = wxOpenid; }

    public String getQqOpenid() { return qqOpenid; }

    public void setQqOpenid(String qqOpenid) { this.qqOpenid = qqOpenid; }
}
