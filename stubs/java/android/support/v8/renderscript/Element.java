// Stand-in for the support RenderScript library (android.support.v8.renderscript), not served by any registry: a pure-Java Gaussian blur over bitmap pixels, no RenderScript runtime.
package android.support.v8.renderscript;

/** The kind of one cell of an allocation; the only kind here is four unsigned bytes (an ARGB pixel). */
public class Element {
    private static final Element U8_4 = new Element();

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
