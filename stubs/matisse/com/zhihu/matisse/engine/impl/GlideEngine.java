// Stand-in for Matisse's GlideEngine (com.zhihu.matisse, not served by the registries here): the system picker loads its own thumbnails, so it does nothing.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
