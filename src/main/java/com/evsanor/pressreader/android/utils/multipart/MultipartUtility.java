package com.evsanor.pressreader.android.utils.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Uploads files as a multipart/form-data POST. The request is opened by the constructor, parts are
 * written with addFilePart, and getConnection() ends the body so the answer can be read.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    private static final int BUFFER_SIZE = 4096;

    /**
     * Told of each chunk written: its size and the size of the whole file.
     */
    public interface UploadListener {
        void onProgress(int transferred, int total);
    }

    private final String mBoundary;
    private final HttpURLConnection mConnection;
    private final OutputStream mOutputStream;
    private final PrintWriter mWriter;
    private boolean mFinished;

    public MultipartUtility(URL url, boolean chunked) throws IOException {
        this(url, chunked, null);
    }

    /**
     * @param chunked stream the body in chunks instead of buffering it whole (for big files).
     */
    public MultipartUtility(URL url, boolean chunked, Map<String, String> headers) throws IOException {
        mBoundary = "===" + System.currentTimeMillis() + "===";
        mConnection = (HttpURLConnection) url.openConnection();
        mConnection.setUseCaches(false);
        mConnection.setDoOutput(true);
        mConnection.setDoInput(true);
        mConnection.setRequestMethod("POST");
        if (chunked) {
            mConnection.setChunkedStreamingMode(BUFFER_SIZE);
        }
        mConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                mConnection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        mOutputStream = mConnection.getOutputStream();
        mWriter = new PrintWriter(new OutputStreamWriter(mOutputStream, StandardCharsets.UTF_8), true);
    }

    /**
     * @param deleteAfter delete the file once it is written.
     */
    public void addFilePart(String fieldName, File file, boolean deleteAfter) throws IOException {
        try (InputStream stream = new FileInputStream(file)) {
            addFilePart(fieldName, file.getName(), stream, null);
        }
        if (deleteAfter) {
            file.delete();
        }
    }

    public void addFilePart(String fieldName, String fileName, InputStream stream, UploadListener listener) throws IOException {
        mWriter.append("--").append(mBoundary).append(LINE_FEED);
        mWriter.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        mWriter.append("Content-Type: ").append(contentType != null ? contentType : "application/octet-stream").append(LINE_FEED);
        mWriter.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        mWriter.append(LINE_FEED);
        mWriter.flush();

        int total = stream.available();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            mOutputStream.write(buffer, 0, read);
            if (listener != null) {
                listener.onProgress(read, total);
            }
        }
        mOutputStream.flush();
        mWriter.append(LINE_FEED);
        mWriter.flush();
    }

    /**
     * Ends the body (once) and gives the connection, whose answer can now be read.
     */
    public HttpURLConnection getConnection() throws IOException {
        if (!mFinished) {
            mFinished = true;
            mWriter.append("--").append(mBoundary).append("--").append(LINE_FEED);
            mWriter.close();
        }
        return mConnection;
    }

    public void close() {
        mConnection.disconnect();
    }
}
