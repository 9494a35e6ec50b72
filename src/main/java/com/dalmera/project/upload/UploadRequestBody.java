/*
 * Sends a file as an application/octet-stream request body and reports upload progress to an
 * UploadCallback while the bytes are written. writeTo routes the file's bytes through
 * CountingSink, which forwards them to the real sink and, after each write, reports the running
 * total against contentLength.
 */
package com.dalmera.project.upload;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.dalmera.project.upload.callback.UploadCallback;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.File;
import java.io.IOException;

public class UploadRequestBody<T> extends RequestBody {

    private final RequestBody requestBody;

    private UploadCallback<T> callback;


    public UploadRequestBody(File file,UploadCallback<T> callback) {
        this.requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        this.callback=callback;
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink for each writeTo call means the count restarts at zero if OkHttp
        // writes the body again.
        CountingSink countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // The flush pushes bytes still held in the Okio buffer through CountingSink; without it
        // the end of the file would be neither sent nor counted.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0L;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Counted only after the delegate write returns, so a write that throws is not
            // reported as progress.
            bytesWritten += byteCount;
            if (null != callback) {
                //回调上传进度
                callback.updateProgress(bytesWritten, contentLength());
            }

        }

    }
}
