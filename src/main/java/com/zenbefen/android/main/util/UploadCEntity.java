package com.zenbefen.android.main.util;

/**
 * Upload progress of a multipart request body (CustomMultipartEntity, CountingOutputStream).
 */
public class UploadCEntity {

    public interface ProgressListener {
        /** num: bytes written so far. */
        void transferred(long num);
    }
}
