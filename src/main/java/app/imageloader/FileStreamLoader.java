/*
 * Glide model loader for Files in which a FileOpener decides what to open and how to close it.
 * buildLoadData creates one FileFetcher per request. Its loadData opens the file and keeps the
 * result so that cleanup can close it once Glide is done. FileLoaderFactory holds one opener and
 * builds loaders with it, and the two concrete factories only supply their opener (read-only
 * ParcelFileDescriptor or FileInputStream).
 */
package app.imageloader;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;

public class FileStreamLoader implements ModelLoader {
    /**
     * Shared by every fetcher this loader creates, so the opener must not keep per-request state.
     */
    private final FileOpener opener;

    public FileStreamLoader(FileOpener opener) {
        this.opener = opener;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData( (File) model, width, height, options);
    }

    @Override
    public boolean handles(Object model) {
        return handlesFile( (File) model);
    }

    public LoadData buildLoadData(File file, int width, int height, Options options) {
        return new LoadData(new ObjectKey(file), new FileFetcher(file, this.opener));
    }

    public boolean handlesFile(File file) {
        return true;
    }

    /**
     * close receives exactly what open returned, and getDataClass must name that type, because the
     * fetcher reports it to Glide.
     */
    public interface FileOpener {
        Class getDataClass();

        Object open(File file) throws FileNotFoundException;

        void close(Object data) throws IOException;
    }

    private static final class FileFetcher implements DataFetcher {
        private final File file;
        private final FileOpener opener;
        /**
         * Set only after a successful open; when open throws it stays null and cleanup does
         * nothing.
         */
        private Object cachedData;

        FileFetcher(File file, FileOpener opener) {
            this.file = file;
            this.opener = opener;
        }

        @Override
        public Class getDataClass() {
            return this.opener.getDataClass();
        }

        @Override
        public void cleanup() {
            // A close failure is dropped because cleanup has no way to report it.
            if (this.cachedData != null) {
                try {
                    this.opener.close(this.cachedData);
                } catch (IOException ignored) {
                }
            }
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
            try {
                // Stored before the callback, so cleanup can close the handle whatever the
                // consumer does with it.
                this.cachedData = this.opener.open(this.file);
                callback.onDataReady(this.cachedData);
            } catch (FileNotFoundException exception) {
                if (Log.isLoggable("FileLoader", Log.DEBUG)) {
                    Log.d("FileLoader", "Failed to open file", exception);
                }

                callback.onLoadFailed(exception);
            }

        }
    }

    public static class ParcelFileDescriptorFactory extends FileLoaderFactory {
        public ParcelFileDescriptorFactory() {
            super(new FileOpener() {
                @Override
                public Class getDataClass() {
                    return ParcelFileDescriptor.class;
                }

                @Override
                public ParcelFileDescriptor open(File file) throws FileNotFoundException {
                    // Opens read-only; a missing or unopenable file surfaces as
                    // FileNotFoundException and reaches onLoadFailed.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }

                @Override
                public void close(Object data) throws IOException {
                    // The interface hands back an Object, so it is cast to the type open returned
                    // and passed to the typed overload.
                    close((ParcelFileDescriptor) data);
                }

                public void close(ParcelFileDescriptor data) throws IOException {
                    data.close();
                }
            });
        }
    }


    public static class FileStreamFactory extends FileLoaderFactory {
        public FileStreamFactory() {
            super(new FileOpener() {
                @Override
                public Class getDataClass() {
                    return InputStream.class;
                }

                @Override
                public InputStream open(File file) throws FileNotFoundException {
                    // Throws FileNotFoundException when the file is absent or unreadable, which
                    // the fetcher turns into onLoadFailed.
                    return new FileInputStream(file);
                }

                @Override
                public void close(Object data) throws IOException {
                    close((InputStream) data);
                }

                public void close(InputStream inputStream) throws IOException {
                    inputStream.close();
                }
            });
        }
    }

    public abstract static class FileLoaderFactory implements ModelLoaderFactory {
        private final FileOpener opener;

        public FileLoaderFactory(FileOpener opener) {
            this.opener = opener;
        }

        @Override
        public void teardown() {
        }

        @Override
        public final ModelLoader build(MultiModelLoaderFactory multiFactory) {
            // Final so subclasses vary only the opener; each call returns a new loader sharing
            // that one opener.
            return new FileStreamLoader(this.opener);
        }
    }
}
