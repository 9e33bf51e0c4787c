// Stand-in for Matisse's MimeType (com.zhihu.matisse, not served by the registries here): the image types; the system picker is asked for any image.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    /**
     * Matisse also has video types, so its allOf includes videos.
     */
    JPEG, PNG, GIF, BMP, WEBP;

    public static Set<MimeType> allOf() {
        return EnumSet.allOf(MimeType.class);
    }
}
