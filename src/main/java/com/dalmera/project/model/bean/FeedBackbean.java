/*
 * Collects a feedback submission (a type, a user id, the opinion text and a phone) through setters
 * only; nothing here reads the values back.
 */
package com.dalmera.project.model.bean;

public class FeedBackbean {
    private int type;
    private String userId;
    private String opinion;
    private String phone;

    public void setType(int type) { this.type = type; }

    public void setUserId(String userId) { this.userId = userId; }

    public void setOpinion(String opinion) { this.opinion = opinion; }

    public void setPhone(String phone) { this.phone = phone; }
}
