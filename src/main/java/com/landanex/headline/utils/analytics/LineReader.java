/*
 * Reads one line of bytes, ending at \n, \r or \r\n, and leaves the stream just after the
 * terminator.
 */
package com.landanex.headline.utils.analytics;

import java.io.IOException;
import java.io.PushbackInputStream;

public class LineReader {
    public static String readLine(PushbackInputStream in) throws IOException {
        char[] lineBuffer = null;
        char[] buf = lineBuffer = new char[128];
        int room = buf.length;
        int offset = 0;
        int c;
        loop:    while (true) {
            switch (c = in.read()) {
                case -1:
                case '\n':
                    break loop;

                // After a lone \r, the next byte is pushed back for the following read.
                case '\r':
                    int c2 = in.read();
                    if ((c2 != '\n') && (c2 != -1)) {
                        in.unread(c2);
                    }
                    break loop;

                default:
                    // Grows the buffer by 128 chars. The 129th byte sees room -1, a 256-char
                    // buffer is made, and room becomes 127.
                    if (--room < 0) {
                        buf = new char[offset + 128];
                        room = buf.length - offset - 1;
                        System.arraycopy(lineBuffer, 0, buf, 0, offset);
                        lineBuffer = buf;
                    }
                    buf[(offset++)] = ((char)c);
                    break;
            }

        }
        // Returns null only when the stream ends with nothing read. An empty line gives an empty
        // string.
        if ((c == -1) && (offset == 0)) {
            return null;
        }
        return String.copyValueOf(buf, 0, offset);
    }
}
