/*
 * Copies local files and directory trees into locations written through an ISystemFileService,
 * which works on numeric handles. initialize returns a handle for a path, later calls act on that
 * handle, and uninitialize releases it. copyDirectory walks the source tree, creating each
 * destination directory with createDirectory and streaming each regular file with copyFile. Each
 * method reports failure as false and prints and swallows the exceptions it catches.
 */
package com.elnovex.utils;

import android.os.RemoteException;
import android.util.Log;

import com.elnovex.aidls.ISystemFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class SystemFileUtils {
    /**
     * Succeeds if the path already is a directory or mkdir creates it. An existing non-directory
     * path, null arguments or a RemoteException all give false.
     */
    private static boolean createDirectory(ISystemFileService fileService,
            String directory) {
        if (fileService == null || directory == null) {
            return false;
        }

        boolean result = false;
        long handler = -1;
        try {
            handler = fileService.initialize(directory);
            if (!fileService.exists(handler)) {
                result = fileService.mkdir(handler);
            } else {
                result = fileService.isDirectory(handler);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // Only positive handles are released; when initialize throws, the handle stays -1 and
            // uninitialize is skipped.
            if (handler > 0) {
                try {
                    fileService.uninitialize(handler);
                } catch (RemoteException e) {
                    // Ignore
                }
                handler = -1;
            }
        }

        return result;
    }

    public static boolean copyFile(ISystemFileService fileService,
            String source, String dest) {
        if (fileService == null || source == null || dest == null) {
            return false;
        }

        boolean result = false;
        long destHandler = -1;
        FileInputStream  fileInput = null;
        try {
            byte[] buf = new byte[1024];
            File file = new File(source);
            // The length is read once, before copying starts, and the loop runs until that many
            // bytes have been read.
            long size = file.length();
            fileInput = new FileInputStream(file);

            destHandler = fileService.initialize(dest);
            if (!fileService.exists(destHandler)) {
                fileService.createNewFile(destHandler);
            }

            fileService.open(destHandler, 3);
            long total = 0;
            while (total < size) {
                int count = fileInput.read(buf);
                if (count > 0) {
                    // Arrays.copyOf trims the buffer to the bytes just read, so the last chunk is
                    // not padded: a 2500-byte file is written as 1024, 1024 and 452 bytes.
                    fileService.write(destHandler, Arrays.copyOf(buf, count));
                }
                total += count;
            }

            // Reached only when every write returned without throwing; on failure, a partly
            // written destination is left as it is.
            result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (destHandler > 0) {
                try {
                    fileService.uninitialize(destHandler);
                } catch (RemoteException e) {
                    // Ignore
                }
                destHandler = -1;
            }
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    // Ignore
                }
                fileInput = null;
            }
        }

        return result;
    }

    public static boolean copyDirectory(ISystemFileService fileService,
            String source, String dest) {
        // source must be non-null, since new File(null) throws NullPointerException.
        File file = new File(source);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }

        if (!createDirectory(fileService, dest)) {
            return false;
        }

        String[] sourceNames = file.list();
        if (sourceNames == null) {
            return false;
        }
        // Copying stops at the first failed entry and returns false, keeping whatever was already
        // copied. Entries that are neither files nor directories are logged and skipped.
        for (String name : sourceNames) {
            String sourceName = source + File.separator + name;
            String destName = dest + File.separator + name;
            File sourceFile = new File(sourceName);
            if (sourceFile.isFile()) {
                if (!copyFile(fileService, sourceName, destName)) {
                    return false;
                }
            } else if (sourceFile.isDirectory()) {
                // The recursive call creates the same directory again, which succeeds because an
                // existing directory counts as success.
                if (!createDirectory(fileService, destName)
                        || !copyDirectory(fileService, sourceName, destName)) {
                    return false;
                }
            } else {
                Log.d("TSMorrow", "Ignore copy file: " + sourceName);
            }
        }

        return true;
    }
}
