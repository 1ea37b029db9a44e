// Stand-in for Crashlytics' LogFileManager (com.crashlytics.android.core): the session log file.
package com.crashlytics.android.core;

import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LogFileManager {
    private final File logFile;

    public LogFileManager(File logFile) {
        this.logFile = logFile;
    }

    /** The log's bytes; null when nothing has been logged or the file cannot be read. */
    public ByteString getLogAsByteString() {
        if (logFile.length() == 0) return null;
        try {
            InputStream in = new FileInputStream(logFile);
            try {
                return ByteString.readFrom(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public void clearLog() {
        logFile.delete();
    }
}
