/*
 * Wraps one page of community news items, each with a title, content text and a release date kept
 * as the server's string and never parsed here.
 */
package com.dalmera.project.model.bean.buyshop;

import java.io.Serializable;
import java.util.List;

/** Community news ("楼盘动态") page. */
public class BuySateTime implements Serializable {
    private List<CommunityNewsListBean> communityNewsList;

    public List<CommunityNewsListBean> getCommunityNewsList() { return communityNewsList; }

    /**
     * Must stay Serializable: the outer class serializes its list of these items, and that would
     * fail if an item could not be serialized.
     */
    public static class CommunityNewsListBean implements Serializable {
        private String title;
        private String content;
        private String releaseDate;

        public String getTitle() { return title; }

        public String getContent() { return content; }

        public String getReleaseDate() { return releaseDate; }
    }
}
