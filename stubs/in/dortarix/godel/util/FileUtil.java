/*
 * Stand-in for the safe browser's file reader: a file it stored in its own folder (readFile) or in
 * the app's files (readInternalFile); null when there is none.
 */
package in.dortarix.godel.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {
    public static byte[] readFile(String fileName, Context context) throws IOException {
        return read(new File(context.getDir("dortarix", 0), fileName));
    }

    public static byte[] readInternalFile(String fileName, Context context) throws IOException {
        return read(new File(context.getFilesDir(), fileName));
    }

    private static byte[] read(File file) throws IOException {
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }
}
