// Stand-in for pdfium-android's SizeF (its native library does not load on the JVM).
package com.shockwave.pdfium.util;

public class SizeF {
    private final float width, height;

    public SizeF(float width, float height) { this.width = width; this.height = height; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    @Override public boolean equals(Object o) { return o instanceof SizeF && ((SizeF) o).width == width && ((SizeF) o).height == height; }

    @Override public int hashCode() { return 31 * Float.floatToIntBits(width) + Float.floatToIntBits(height); }

    @Override public String toString() { return width + "x" + height; }
}
