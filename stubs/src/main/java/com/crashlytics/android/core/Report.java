// Stand-in for Crashlytics' Report (com.crashlytics.android.core): a crash report kept as a file.
package com.crashlytics.android.core;

import java.io.File;
import java.util.Map;

public interface Report {
    boolean delete();

    File getFile();

    String getFileName();

    Map<String, String> getMetadata();

    String getReportId();
}
