// Stand-in for the support RenderScript library (android.support.v8.renderscript), not served by any registry: a pure-Java Gaussian blur over bitmap pixels, no RenderScript runtime.
package android.support.v8.renderscript;

import android.content.Context;

/** The context allocations and scripts belong to; here all work runs on the calling thread. */
public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
