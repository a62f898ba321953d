/*
 * Writes text to a file after creating its parent directories and the file. Returns false if
 * creating or writing the file fails.
 */
package com.landanex.headline.utils.analytics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TextFileWriter {

    public static boolean writeFile(String content, String path, boolean append) {
        // path must contain '/': otherwise lastIndexOf gives -1 and substring throws.
        File dirs = new File(path.substring(0, path.lastIndexOf("/")));
        dirs.mkdirs();

        File f = null;
        boolean ret = true;
        try {
            f = new File(path);
            f.createNewFile();
        } catch (IOException e) {
            ret = false;
        }

        FileWriter fileWriter = null;
        try {
            // With append true the text goes after any existing content; with false it replaces
            // it.
            fileWriter = new FileWriter(f, append);
            fileWriter.write(content);
            fileWriter.flush();
        } catch (IOException e) {
            ret = false;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ee) {
                }
            }
        }
        return ret;
    }
}
