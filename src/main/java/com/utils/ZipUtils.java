/*
 * Writes one zip archive in which each map key becomes an entry name and the mapped file's bytes
 * become its content, in the map's iteration order.
 */
package com.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips files, each under the name it is keyed by.
 */
class ZipUtils {

    static void zipFiles(Map<String, File> files, File zipFile) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // One 8 KB buffer is reused for every file; the copy loop ends when read returns -1 at
            // end of file.
            byte[] buffer = new byte[8192];
            for (Map.Entry<String, File> file : files.entrySet()) {
                out.putNextEntry(new ZipEntry(file.getKey()));
                // If a file cannot be opened or read, the IOException leaves the method, and
                // try-with-resources still closes both streams.
                try (InputStream in = new FileInputStream(file.getValue())) {
                    int len;
                    while ((len = in.read(buffer)) > 0)
                        out.write(buffer, 0, len);
                }
                out.closeEntry();
            }
        }
    }
}
