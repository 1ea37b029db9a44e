// Stand-in for Crashlytics' ReportHeaders (com.crashlytics.android.core).
package com.crashlytics.android.core;

import java.util.Collections;
import java.util.Map;

public final class ReportHeaders {
    /** Marks a report whose file is empty. */
    public static final Map<String, String> EMPTY_FILE_HEADERS =
            Collections.singletonMap("X-CRASHLYTICS-INVALID-SESSION", "1");

    private ReportHeaders() {
    }
}
