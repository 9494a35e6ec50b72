// Stand-in for Matisse's MimeType: the media types a picker may show.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Carries no file extensions, unlike Matisse's MimeType, so nothing here checks a URI's type.
 */
public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp"),
    MPEG("video/mpeg"), MP4("video/mp4"), QUICKTIME("video/quicktime"), THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"), MKV("video/x-matroska"), WEBM("video/webm"), TS("video/mp2ts"), AVI("video/avi");

    private final String mimeTypeName;

    MimeType(String name) { mimeTypeName = name; }

    public static Set<MimeType> ofImage() { return EnumSet.range(JPEG, WEBP); }

    public static Set<MimeType> ofVideo() { return EnumSet.range(MPEG, AVI); }

    public static boolean isImage(String mimeType) { return mimeType != null && mimeType.startsWith("image"); }

    public static boolean isVideo(String mimeType) { return mimeType != null && mimeType.startsWith("video"); }

    @Override
    public String toString() { return mimeTypeName; }
}
