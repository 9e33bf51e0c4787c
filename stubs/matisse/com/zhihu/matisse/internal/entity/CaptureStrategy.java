// Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse, not served by the registries here): where a camera shot would go; the system picker takes no shots, so it is only kept.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
