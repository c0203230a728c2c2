/*
 * Streams each listed file, in order, into a new zip archive at the target path. Each entry is
 * stored flat under the file's base name, so any directories in the paths are dropped.
 */
package obfuscated;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes a zip of the given files, each under its own name, when it is constructed. */
public class ZipArchiver {
    public ZipArchiver(String[] filePaths, String zipFilePath) throws IOException {
        byte[] buffer = new byte[8192];
        // try-with-resources closes the zip, writing its central directory, even when a read
        // throws; the partly written archive file is then left on disk.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
            for (String path : filePaths) {
                File file = new File(path);
                // Two paths with the same base name give the same entry name, and ZipOutputStream
                // rejects the second one with a ZipException.
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        zip.write(buffer, 0, n);
                    }
                }
                zip.closeEntry();
            }
        }
    }
}
