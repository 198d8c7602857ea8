// Stand-in for Firebase Performance Monitoring (not rebuilt here): fetches the URL untraced.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URL;

public final class FirebasePerfUrlConnection {
    /** The response body, as an InputStream. */
    public static Object getContent(URL url) throws IOException {
        return url.openStream();
    }
}
