// Stand-in for the support RenderScript library (android.support.v8.renderscript), not served by any registry: a pure-Java Gaussian blur over bitmap pixels, no RenderScript runtime.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/** A grid of ARGB pixels that scripts read and write. */
public class Allocation {
    public static final int USAGE_SHARED = 0x80;

    final Type type;
    final int[] pixels;

    public enum MipmapControl {
        MIPMAP_FULL
    }

    private Allocation(Type type, int[] pixels) {
        this.type = type;
        this.pixels = pixels;
    }

    /** Copies the bitmap's pixels; no mipmaps are kept, whatever mips asks for. */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new Allocation(new Type(w, h), pixels);
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type, new int[type.x * type.y]);
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, type.x, 0, 0, type.x, type.y);
    }
}
