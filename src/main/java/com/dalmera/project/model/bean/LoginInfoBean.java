/*
 * Pairs a logged-in flag with a User; the two are set independently, so the flag can be true while
 * user is still null.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class LoginInfoBean implements Serializable {

    private boolean whetherLogged;
    private User user;

    public User getUser() {
        return user;
    }

    public boolean isWhetherLogged() {
        return whetherLogged;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setWhetherLogged(boolean whetherLogged) {
        this.whetherLogged = whetherLogged;
    }
}
