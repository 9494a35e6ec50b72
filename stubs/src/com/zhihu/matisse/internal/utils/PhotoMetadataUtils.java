// Stand-in for Matisse's PhotoMetadataUtils: media sizes.
package com.zhihu.matisse.internal.utils;

public final class PhotoMetadataUtils {
    private PhotoMetadataUtils() { }

    public static float getSizeInMB(long sizeInBytes) { return sizeInBytes / 1024f / 1024f; }
}
