// Stand-in for TakePhoto: how a picked image is cropped (aspect ratio or output size, centred).
package org.devio.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {
    int aspectX, aspectY, outputX, outputY;

    public int getAspectX() { return aspectX; }

    public int getAspectY() { return aspectY; }

    public int getOutputX() { return outputX; }

    public int getOutputY() { return outputY; }

    public static class Builder {
        private final CropOptions o = new CropOptions();

        public Builder setAspectX(int v) { o.aspectX = v; return this; }

        public Builder setAspectY(int v) { o.aspectY = v; return this; }

        public Builder setOutputX(int v) { o.outputX = v; return this; }

        public Builder setOutputY(int v) { o.outputY = v; return this; }

        public CropOptions create() { return o; }
    }
}
