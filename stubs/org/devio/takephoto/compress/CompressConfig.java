// Stand-in for TakePhoto: limits for compressing a picked image (bytes and longest side in px).
package org.devio.takephoto.compress;

import java.io.Serializable;

public class CompressConfig implements Serializable {
    int maxSize = 100 * 1024, maxPixel = 1200;

    public static CompressConfig ofDefaultConfig() { return new CompressConfig(); }

    public int getMaxSize() { return maxSize; }

    public int getMaxPixel() { return maxPixel; }

    public static class Builder {
        private final CompressConfig c = new CompressConfig();

        public Builder setMaxSize(int bytes) { c.maxSize = bytes; return this; }

        public Builder setMaxPixel(int px) { c.maxPixel = px; return this; }

        public CompressConfig create() { return c; }
    }
}
