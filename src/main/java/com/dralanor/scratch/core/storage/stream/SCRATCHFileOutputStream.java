package com.dralanor.scratch.core.storage.stream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * An output stream that writes (and replaces) a file.
 */
public class SCRATCHFileOutputStream extends FileOutputStream {

    public SCRATCHFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }
}
