/*
 * Glide model loader that reads a File fully into a ByteBuffer. It accepts every File, and
 * buildLoadData keys the request on the file and creates a fetcher. When Glide runs that fetcher,
 * it reads through ByteBufferUtil.fromFile and reports either the buffer or the IOException to the
 * callback. The nested factory just builds a new stateless loader.
 */
package app.imageloader;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.ByteBufferUtil;

public class FileByteBufferLoader implements ModelLoader {
    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((File) model, width, height, options);
    }

    @Override
    public boolean handles(Object model) {
        return handlesFile( (File) model);
    }

    public LoadData buildLoadData(File file, int width, int height, Options options) {
        return new LoadData(new ObjectKey(file), new ByteBufferFileFetcher(file));
    }

    public boolean handlesFile(File file) {
        // Every File is accepted; whether it exists or is readable is found out only when loadData
        // runs.
        return true;
    }

    public static class ByteBufferFileLoaderFactory implements ModelLoaderFactory{
        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, so each build returns a fresh one.
            return new FileByteBufferLoader();
        }

    }

    private static final class ByteBufferFileFetcher implements DataFetcher {
        private final File file;

        ByteBufferFileFetcher(File file) {
            this.file = file;
        }

        @Override
        public Class getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback callback) {
            try {
                // The read happens synchronously on the calling thread, which is why cancel has
                // nothing to interrupt.
                callback.onDataReady(ByteBufferUtil.fromFile(this.file));
            } catch (IOException exception) {
                // The log line depends on the tag's debug level, but onLoadFailed is called either
                // way.
                if (Log.isLoggable("ByteBufferFileLoader", Log.DEBUG)) {
                    Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", exception);
                }

                callback.onLoadFailed(exception);
            }

        }
    }
}
