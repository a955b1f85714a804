/*
 * Serializes a value to a JSON file on disk. The consumer given to the constructor fills a fresh
 * JSON node from the data, and the node is then streamed through a buffered writer into the file
 * the descriptor names. write logs the problem and returns false when the directory cannot be
 * created or when any step throws; otherwise it returns true.
 */
package com.evtevia.kit.storage;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.minimal.MinimalMutableJsonNode;
import com.dralanor.scratch.core.storage.internal.SCRATCHLocalStorage;
import com.dralanor.scratch.core.storage.stream.SCRATCHFileOutputStream;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.service.telemetry.TelemetryConstants;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class BufferedStorageWriteStrategy<T> implements StorageWriteStrategy<T> {

    /**
     * Copies the data's fields into the node it is handed; called once per write, each time with a
     * new empty node.
     */
    private final SCRATCHConsumer2<T, SCRATCHMutableJsonNode> dataToJsonNodeConsume;

    public BufferedStorageWriteStrategy(final SCRATCHConsumer2<T, SCRATCHMutableJsonNode> dataToJsonNodeConsume) {
        this.dataToJsonNodeConsume = dataToJsonNodeConsume;
    }

    @Override
    public boolean write(final SCRATCHLocalStorage storage, final FileDescriptor fileDescriptor, T data) {
        // Checked first, so a missing directory that cannot be created is logged as its own case
        // and never reaches the stream code below.
        if (!storage.isDirectoryExistsOrCreated(fileDescriptor)) {
            TelemetryServiceDelegate.log(getClass().getSimpleName(), "Failed to write file " + fileDescriptor.getGeneratedFilePath() + " because directory does not exist and cannot be created.");
            return false;
        }

        File file = storage.getGeneratedFile(fileDescriptor);
        try {
            SCRATCHFileOutputStream fileOutputStream = new SCRATCHFileOutputStream(file);
            StreamableMinimalMutableJsonNode json = new StreamableMinimalMutableJsonNode();
            // The node is filled completely before anything is written, but the output stream is
            // already open at this point.
            dataToJsonNodeConsume.accept(data, json);
            json.write(fileOutputStream);
        } catch (Exception e) {
            // Every exception, whether from opening the file, from the consumer or from writing,
            // is logged as non-fatal and turned into a false result.
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.WRITE_FILE_TO_DISK_ERROR_TITLE, "Failed to write file " + fileDescriptor.getGeneratedFilePath(), e);
            return false;
        }
        return true;

    }

    /**
     * Subclass whose only job is to stream the inherited jsonObject to an output stream.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class StreamableMinimalMutableJsonNode extends MinimalMutableJsonNode {
        void write(OutputStream outputStream) throws IOException {
            // OutputStreamWriter without a charset argument encodes with the platform default
            // charset.
            Writer writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            jsonObject.writeTo(writer);
            // Closing the writer flushes its buffer into the file, so it must come before the
            // stream is closed.
            writer.close();
            outputStream.close();
        }
    }
}
