/*
 * Glide model loader that serves file URIs whose first path segment is android_asset from the
 * app's assets. handlesUri decides whether a URI is accepted. buildLoadData cuts a fixed-length
 * prefix off the URI text to get the asset path and asks the AssetFetcherFactory for a fetcher.
 * Each nested factory is both a ModelLoaderFactory and an AssetFetcherFactory, so the loader it
 * builds calls back into it and yields either file-descriptor or stream fetchers.
 */
package app.imageloader;

import android.content.res.AssetManager;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;

public class AssetUriLoader implements ModelLoader {
    /**
     * Count of leading characters dropped from the URI string before the remainder is used as the
     * asset path.
     */
    private static final int ASSET_PREFIX_LENGTH = 22;
    private final AssetManager assetManager;
    private final AssetFetcherFactory factory;

    public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory factory) {
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        // The generic entry points cast the model to Uri, so a model of any other type throws
        // ClassCastException.
        return this.buildLoadData((Uri) model, width, height, options);
    }

    @Override
    public boolean handles(Object model) {
        return this.handlesUri((Uri) model);
    }

    public LoadData buildLoadData(Uri uri, int width, int height, Options options) {
        // The cut is by character count rather than by parsed path segments, so a URI string
        // shorter than the prefix makes substring throw StringIndexOutOfBoundsException.
        String assetPath = uri.toString().substring(ASSET_PREFIX_LENGTH);
        // The cache key wraps the whole Uri, while the fetcher opens the asset only when Glide
        // later runs it.
        return new LoadData(new ObjectKey(uri), this.factory.open(this.assetManager, assetPath));
    }

    public boolean handlesUri(Uri uri) {
        // Checking for an empty segment list first keeps get(0) from throwing on URIs with no
        // path.
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    public interface AssetFetcherFactory {
         DataFetcher open(AssetManager manager, String path);
    }

    public static class AssetFileDescriptorFactory implements ModelLoaderFactory, AssetUriLoader.AssetFetcherFactory {
        private final AssetManager assetManager;

        public AssetFileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public DataFetcher open(AssetManager assetManager, String asset) {
            return new FileDescriptorAssetPathFetcher(assetManager, asset);
        }

        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            // Passes itself as the fetcher factory, so the loader produces file-descriptor
            // fetchers.
            return new AssetUriLoader(this.assetManager, this);
        }
    }

    public static class AssetStreamFactory implements ModelLoaderFactory, AssetUriLoader.AssetFetcherFactory {
        private final AssetManager assetManager;

        public AssetStreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public DataFetcher open(AssetManager assetManager, String asset) {
            return new StreamAssetPathFetcher(assetManager, asset);
        }

        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            // Passes itself as the fetcher factory, so the loader produces stream fetchers.
            return new AssetUriLoader(this.assetManager, this);
        }
    }
}
