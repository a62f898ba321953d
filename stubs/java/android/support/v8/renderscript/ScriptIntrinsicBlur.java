// Stand-in for the support RenderScript library (android.support.v8.renderscript), not served by any registry: a pure-Java Gaussian blur over bitmap pixels, no RenderScript runtime.
package android.support.v8.renderscript;

/** Gaussian blur of each ARGB channel, reaching radius pixels each way; edge pixels repeat past the border. */
public class ScriptIntrinsicBlur {
    private Allocation input;
    private float radius = 5f;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** @param radius in pixels, greater than 0 and at most 25 */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    /** Blurs the input into out (same size): a horizontal pass, then a vertical one. */
    public void forEach(Allocation out) {
        int w = input.type.x;
        int h = input.type.y;
        int r = (int) Math.ceil(radius);
        float sigma = radius / 2;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] rows = new int[w * h];
        pass(input.pixels, rows, w, h, kernel, 1, w);
        pass(rows, out.pixels, h, w, kernel, w, 1);
    }

    /**
     * Blurs along one direction: n pixels per line, step apart; lines start lineStep apart.
     * For the horizontal pass n = w and step = 1; for the vertical pass n = h and step = w.
     */
    private static void pass(int[] src, int[] dst, int n, int lines, float[] kernel, int step, int lineStep) {
        int r = kernel.length / 2;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int j = Math.min(n - 1, Math.max(0, i + k));
                    int c = src[base + j * step];
                    float f = kernel[k + r];
                    a += f * (c >>> 24);
                    red += f * ((c >> 16) & 0xff);
                    g += f * ((c >> 8) & 0xff);
                    b += f * (c & 0xff);
                }
                dst[base + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
