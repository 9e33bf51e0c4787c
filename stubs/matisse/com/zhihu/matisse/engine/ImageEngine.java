// Stand-in for Matisse's ImageEngine (com.zhihu.matisse, not served by the registries here): the system picker loads its own thumbnails, so no members.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
