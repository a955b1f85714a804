/*
 * Remaps raw key codes to Android key codes using a table read from a text file; loadKeys fills
 * the shared map and getKeyCode reads it, each holding its lock.
 */
package com.evsanor.pressreader.android.utils.misc;

import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.evsanor.pressreader.android.utils.file.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class KeyCodes {

    private static final SparseIntArray sMapKeys = new SparseIntArray();

    public static int getKeyCode(KeyEvent event) {
        synchronized (sMapKeys) {
            int mapCode = sMapKeys.get(event.getKeyCode());
            // A missing entry reads as 0, so unmapped codes pass through unchanged.
            return mapCode == 0 ? event.getKeyCode() : mapCode;
        }
    }

    public static void loadKeys(File keysResource) {
        if (keysResource.exists() && keysResource.length() > 0) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(keysResource));

                String line;
                synchronized (sMapKeys) {
                    // The old table is cleared before reading, so a line that stops loading part
                    // way, such as a non-numeric code, leaves only the entries read before it.
                    sMapKeys.clear();
                    while ((line = reader.readLine()) != null) {
                        // A line such as "KEYCODE_ENTER=200;" loses its semicolon, its name is
                        // resolved with KeyEvent.keyCodeFromString, and code 200 then maps to
                        // KEYCODE_ENTER.
                        String[] keyData = line.replace(";", "").trim().split("=");
                        if (keyData.length != 2) {
                            continue;
                        }
                        int key = KeyEvent.keyCodeFromString(keyData[0].trim());
                        if (key != KeyEvent.KEYCODE_UNKNOWN) {
                            int code = Integer.parseInt(keyData[1].trim());
                            sMapKeys.put(code, key);
                        }
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                FileUtil.closeStream(reader);
            }
        }
    }
}
