/*
 * Wraps another request body so that upload progress can be reported while OkHttp writes it.
 * writeTo sends the delegate's bytes through a CountingSink, which keeps a running total. After
 * each write it posts a runnable to the main-thread handler, and that runnable passes the total
 * and the delegate's length to the listener. Content type and length come straight from the
 * delegate.
 */
package wk.frame.module.http;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {


    public interface ProgressListener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    protected RequestBody delegate;
    protected ProgressListener listener;
    protected CountingSink countingSink;
    private ProgressNotifier progressNotifier;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {

        this.delegate = delegate;
        this.listener = listener;
        this.progressNotifier = new ProgressNotifier();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // If the delegate cannot give its length, -1 is reported, which OkHttp treats as unknown.
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each write gets a new counting sink, so a request that is written again counts from
        // zero.
        countingSink = new CountingSink(sink);

        BufferedSink bufferedSink = Okio.buffer(countingSink);

        delegate.writeTo(bufferedSink);

        // The flush pushes bytes still in the buffer down to the counting sink before writeTo
        // returns, so the last chunk is both sent and counted.
        bufferedSink.flush();

    }

    protected final class CountingSink extends ForwardingSink {
        private long totalWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The count is added after the bytes are passed on. For example, writes of 8192 and
            // then 100 bytes report 8192 and then 8292.
            totalWritten += byteCount;

            // Send notification on the UI thread
            OkHttpManager.getInstance().getHandler().post(new ProgressNotifier().withBytesWritten(totalWritten));
        }
    }

    private class ProgressNotifier implements Runnable {
        long bytesWritten;

        public ProgressNotifier withBytesWritten(long bytesWritten) {
            this.bytesWritten = bytesWritten;
            return this;
        }

        @Override
        public void run() {
            // contentLength is asked of the delegate again on each report.
            listener.onRequestProgress(bytesWritten, contentLength());
        }
    }

}
