// Stand-in for Matisse's CaptureStrategy: where captured files go and the FileProvider that shares them.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    /** Whether the file goes to the shared (public) media folder rather than the app's own one. */
    public final boolean isPublic;
    public final String authority;
    /** Sub-folder, or null. */
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority) { this(isPublic, authority, null); }

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
