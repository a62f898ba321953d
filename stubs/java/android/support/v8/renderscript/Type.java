// Stand-in for the support RenderScript library (android.support.v8.renderscript), not served by any registry: a pure-Java Gaussian blur over bitmap pixels, no RenderScript runtime.
package android.support.v8.renderscript;

/** Width and height of an allocation. */
public class Type {
    final int x;
    final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
