package com.dralanor.scratch.core.storage.impl;

import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.core.storage.internal.SCRATCHLocalStorage;

import java.io.InputStream;

/**
 * Writes raw content to files of a local storage.
 */
public class SCRATCHFileDiskStorage {

    protected final SCRATCHLocalStorage localStorage;

    public SCRATCHFileDiskStorage(SCRATCHLocalStorage localStorage) {
        this.localStorage = localStorage;
    }

    /**
     * Copies the content (which is closed) into the file; false on failure.
     */
    public boolean writeContent(InputStream content, SCRATCHFileDescriptor fileDescriptor) {
        return localStorage.writeFile(fileDescriptor, content);
    }
}
