package com.dralanor.scratch.core.storage.impl;

import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.minimal.MinimalJsonRootNode;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.core.storage.internal.SCRATCHLocalStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

/**
 * Reads JSON documents from files of a local storage.
 */
public class SCRATCHJsonDiskStorage {

    protected final SCRATCHLocalStorage localStorage;

    public SCRATCHJsonDiskStorage(SCRATCHLocalStorage localStorage) {
        this.localStorage = localStorage;
    }

    /**
     * The parsed UTF-8 content of the file, or null when the file cannot be opened.
     */
    @Nullable
    public SCRATCHJsonRootNode readContent(SCRATCHFileDescriptor fileDescriptor) throws IOException {
        InputStream inputStream = localStorage.readFile(fileDescriptor);
        if (inputStream == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            return MinimalJsonRootNode.obtain(reader);
        }
    }
}
