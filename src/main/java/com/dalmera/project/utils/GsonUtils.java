package com.dalmera.project.utils;

import com.google.gson.Gson;

/** The Gson that reads every server response. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
