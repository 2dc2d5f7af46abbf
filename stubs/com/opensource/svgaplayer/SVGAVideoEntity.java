// Stand-in for SVGAPlayer: a parsed animation: its source, size, frame rate and frame count
// (read from the file's movie parameters when they can be read; 20 frames at 20 fps otherwise).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String source;
    private final int fps, frames;
    private final double width, height;

    public SVGAVideoEntity(String source, int fps, int frames, double width, double height) {
        this.source = source;
        this.fps = fps > 0 ? fps : 20;
        this.frames = frames > 0 ? frames : 20;
        this.width = width;
        this.height = height;
    }

    public String getSource() { return source; }

    public int getFPS() { return fps; }

    public int getFrames() { return frames; }

    public double getWidth() { return width; }

    public double getHeight() { return height; }
}
