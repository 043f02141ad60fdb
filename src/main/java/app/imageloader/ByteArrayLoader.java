/*
 * Glide model loader for raw byte arrays that leaves the output type to a ByteArrayConverter.
 * buildLoadData pairs a cache key on the array with a fetcher that converts the bytes when loaded
 * and hands the result straight to the callback. Each nested factory builds a loader with its own
 * converter. One yields an InputStream over the bytes, and the other wraps them in a ByteBuffer.
 */
package app.imageloader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;

public class ByteArrayLoader implements ModelLoader {
    private final ByteArrayConverter converter;

    public ByteArrayLoader(ByteArrayConverter converter) {
        this.converter = converter;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData( (byte[]) model, width, height, options);
    }

    @Override
    public boolean handles(Object model) {
        // Every byte array is accepted; a model of another type fails the cast with
        // ClassCastException.
        return handlesBytes( (byte[]) model);
    }

    public LoadData buildLoadData(byte[] model, int width, int height, Options options) {
        // The key wraps the array instance itself, and Java arrays compare by identity, so two
        // arrays with equal contents give unequal keys.
        return new LoadData(new ObjectKey(model), new ByteArrayFetcher(model, this.converter));
    }

    public boolean handlesBytes(byte[] model) {
        return true;
    }

    /**
     * getDataClass must name the type that convert returns, because the fetcher reports it as its
     * data class.
     */
    public interface ByteArrayConverter {
        Class getDataClass();

        Object convert(byte[] model);
    }


    private static class ByteArrayFetcher implements DataFetcher {
        private final byte[] data;
        private final ByteArrayConverter converter;

        ByteArrayFetcher(byte[] data, ByteArrayConverter converter) {
            this.data = data;
            this.converter = converter;
        }

        @Override
        public Class getDataClass() {
            return this.converter.getDataClass();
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
        public void loadData(Priority priority, DataCallback callback) {
            // Conversion runs on the calling thread, and no failure path exists: an exception from
            // convert propagates instead of reaching onLoadFailed.
            callback.onDataReady(this.converter.convert(this.data));
        }
    }

    public static class ByteArrayStreamFactory implements ModelLoaderFactory {
        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader(new ByteArrayConverter() {
                @Override
                public Class getDataClass() {
                    return InputStream.class;
                }

                @Override
                public InputStream convert(byte[] model) {
                    // The stream reads the caller's array directly, so later changes to the array
                    // show up in unread bytes.
                    return new ByteArrayInputStream(model);
                }
            });
        }
    }

    public static class ByteBufferFactory implements ModelLoaderFactory {
        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader(new ByteArrayConverter() {
                @Override
                public Class getDataClass() {
                    return ByteBuffer.class;
                }

                @Override
                public ByteBuffer convert(byte[] model) {
                    // wrap shares the array rather than copying it; the buffer and the array see
                    // each other's writes.
                    return ByteBuffer.wrap(model);
                }
            });
        }
    }
}
