// Stand-in for Firebase Performance Monitoring (not rebuilt here): start times are not traced.
package com.google.firebase.perf.metrics;

public final class AppStartTrace {
    public static void setLauncherActivityOnCreateTime(String activity) {
    }

    public static void setLauncherActivityOnStartTime(String activity) {
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
    }
}
