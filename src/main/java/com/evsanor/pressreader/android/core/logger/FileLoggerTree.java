/*
 * Timber tree that turns each message into a java.util.logging record and writes it to rotating
 * files under the internal logs directory. log only pushes the record into a subject. The
 * subscription made in the constructor opens the FileHandler and writes the records on the RxJava
 * io scheduler, so file work stays off the caller's thread.
 */
package com.evsanor.pressreader.android.core.logger;

import android.content.Context;
import android.util.Log;

import com.evsanor.pressreader.android.core.DataStorageHelper;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import timber.log.Timber;

public class FileLoggerTree extends Timber.Tree {

    private final PublishSubject<LogRecord> mSubject;
    /**
     * Stays null if opening the files failed, and every record is then dropped.
     */
    private FileHandler handler;

    public FileLoggerTree(Context app) {
        mSubject = PublishSubject.create();
        mSubject.observeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    try {
                        File logDirectory = new File(DataStorageHelper.getInternalDir(app), "logs");
                        logDirectory.mkdir();
                        // Pattern log%g with a 5 MiB limit, 3 generations and append mode, so the
                        // files are log0 to log2, plus a lock file.
                        handler = new FileHandler(
                                new File(logDirectory, "log%g").getAbsolutePath(),
                                5 * 1024 * 1024, 3, true);
                        handler.setFormatter(new SimpleFormatter());
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }).subscribe(logRecord -> {
                    FileHandler fileHandler = handler;
                    if (null != fileHandler) {
                        fileHandler.publish(logRecord);
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        switch (priority) {
            case Log.ERROR:
                mSubject.onNext(new LogRecord(Level.SEVERE, tag + ": " + message));
                break;
            case Log.WARN:
                mSubject.onNext(new LogRecord(Level.WARNING, tag + ": " + message));
                break;
            case Log.INFO:
                mSubject.onNext(new LogRecord(Level.INFO, tag + ": " + message));
                break;
            default:
                // Debug, verbose, assert and any other priority map to Level.ALL, and the tag is
                // put in front of every message.
                mSubject.onNext(new LogRecord(Level.ALL, tag + ": " + message));

        }
    }
}
