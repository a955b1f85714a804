/*
 * Timber tree that writes to the Android log and, when full logging is on, first splits messages
 * of 4000 or more characters at line breaks and then into pieces of at most 4000 characters.
 */
package com.evsanor.pressreader.android.core.logger;

import android.util.Log;

import timber.log.Timber;

public class AndroidLogcatTree extends Timber.Tree {
    private final static int MAX_LOG_LENGTH = 4000;
    private final boolean mLogFullRequests;

    public AndroidLogcatTree(boolean logRequestsFullContent) {
        mLogFullRequests = logRequestsFullContent;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Example: a 9000-character message with no newline gives the pieces 0-4000, 4000-8000 and
        // 8000-9000; each newline character is dropped, because index steps past it.
        if (mLogFullRequests && message.length() >= MAX_LOG_LENGTH) {
            // Split long messages at line breaks, and long lines into chunks of MAX_LOG_LENGTH
            int index = 0;
            int length = message.length();
            while (index < length) {
                int newline = message.indexOf('\n', index);
                newline = newline != -1 ? newline : length;
                do {
                    int end = Math.min(newline, index + MAX_LOG_LENGTH);
                    String part = message.substring(index, end);
                    outputMessage(priority, tag, part);
                    index = end;
                } while (index < newline);
                index++;
            }
        } else {
            outputMessage(priority, tag, message);
        }
    }


    private void outputMessage(int priority, String tag, String message) {
        // 7 is Log.ASSERT and goes to Log.wtf; every other priority goes to Log.println.
        if (priority == 7) {
            Log.wtf(tag, message);
        } else {
            Log.println(priority, tag, message);
        }
    }
}
