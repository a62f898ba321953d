// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif, 1.2.3), whose decoder is native code that the
// JVM can't load: like the library it refuses what is not a GIF (an IOException, as the library's GifIOException), and
// it shows the picture's first frame; start, stop and pause only mark it running or not. The build leaves the served
// library's own GifDrawable out.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean running;

    public GifDrawable(File file) throws IOException {
        this(read(new FileInputStream(file)));
    }

    public GifDrawable(Resources res, int id) throws IOException {
        this(read(res.openRawResource(id)));
    }

    public GifDrawable(ContentResolver resolver, Uri uri) throws IOException {
        this(read(resolver.openInputStream(uri)));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        super(Resources.getSystem(), BitmapFactory.decodeByteArray(gif(bytes), 0, bytes.length));
    }

    /** The bytes, if they start with a GIF header. */
    private static byte[] gif(byte[] bytes) throws IOException {
        if (bytes.length < 6 || !new String(bytes, 0, 6, "US-ASCII").matches("GIF8[79]a")) {
            throw new IOException("not a GIF");
        }
        return bytes;
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    public void pause() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
