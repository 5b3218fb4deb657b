// Stand-in for PickImage's PickResult (library not served here): the picked image's uri and local file, or the error.
package com.vansuita.pickimage.bean;

import android.net.Uri;

public class PickResult {

    private final Uri uri;
    private final String path;
    private final Exception error;

    public PickResult(Uri uri, String path, Exception error) {
        this.uri = uri;
        this.path = path;
        this.error = error;
    }

    public Uri getUri() {
        return uri;
    }

    /** A file on this device holding the image's bytes. */
    public String getPath() {
        return path;
    }

    public Exception getError() {
        return error;
    }
}
