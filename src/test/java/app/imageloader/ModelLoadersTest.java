/*
 * Drives Glide model-loader factories end to end under Robolectric. load builds a loader with a
 * null registry, checks that it accepts the model, runs its fetcher and captures whatever the
 * callback receives. The first test checks that each factory delivers data matching PNG_SIGNATURE,
 * or for descriptors a usable file, and that the asset loader rejects a non-asset URI. The second
 * checks that each file-based factory reports a missing file to onLoadFailed with an IOException.
 */
package app.imageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelLoadersTest {
    /**
     * These bytes are the file contents and the expected start of every stream; head reads exactly
     * this many bytes.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the factory's loader and returns what its fetcher hands the callback: the data, or the
     * exception it failed with.
     */
    private static Object load(ModelLoaderFactory factory, Object model) {
        // factory.build gets null for the multi-model registry, so the test relies on these
        // factories not needing one.
        ModelLoader loader = factory.build(null);
        assertTrue(loader.handles(model));
        // A one-slot array is used because the anonymous callback can only assign through an
        // effectively final reference. Data and failure share the slot, and callers tell them
        // apart by type.
        Object[] delivered = new Object[1];
        loader.buildLoadData(model, 100, 100, new Options()).fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback() {
            @Override
            public void onDataReady(Object data) {
                delivered[0] = data;
            }

            @Override
            public void onLoadFailed(Exception e) {
                delivered[0] = e;
            }
        });
        // This is read straight after loadData, so it assumes each fetcher calls back before
        // returning; a fetcher that answered later would leave null here.
        return delivered[0];
    }

    private static byte[] head(InputStream stream) throws Exception {
        // try-with-resources closes the loader's stream. readNBytes returns fewer bytes at end of
        // stream, which would fail the array comparison.
        try (InputStream in = stream) {
            return in.readNBytes(PNG_SIGNATURE.length);
        }
    }

    @Test
    public void eachFactorysLoaderDeliversItsModelsData() throws Exception {
        // Robolectric supplies the application's asset manager, which resolves URIs under the
        // android_asset prefix.
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        Uri asset = Uri.parse("file:///android_asset/images/android-logo-mask.png");
        assertArrayEquals(PNG_SIGNATURE, head((InputStream) load(new AssetUriLoader.AssetStreamFactory(assets), asset)));
        ParcelFileDescriptor assetFd = (ParcelFileDescriptor) load(new AssetUriLoader.AssetFileDescriptorFactory(assets), asset);
        // Only the descriptor's size is checked, not its contents.
        assertTrue(assetFd.getStatSize() != 0);
        // A file URI outside the asset prefix must be refused.
        assertFalse(new AssetUriLoader.AssetStreamFactory(assets).build(null).handles(Uri.parse("file:///sdcard/logo.png")));

        assertArrayEquals(PNG_SIGNATURE, head((InputStream) load(new ByteArrayLoader.ByteArrayStreamFactory(), PNG_SIGNATURE)));
        // ByteBuffer equality compares the remaining bytes, so the delivered buffer must sit at
        // position zero with its limit at the array length.
        assertEquals(ByteBuffer.wrap(PNG_SIGNATURE), load(new ByteArrayLoader.ByteBufferFactory(), PNG_SIGNATURE));

        File file = folder.newFile("logo.png");
        // The file holds exactly the signature, so whole-buffer equality works for the file loader
        // too.
        Files.write(file.toPath(), PNG_SIGNATURE);
        assertEquals(ByteBuffer.wrap(PNG_SIGNATURE), load(new FileByteBufferLoader.ByteBufferFileLoaderFactory(), file));
        assertArrayEquals(PNG_SIGNATURE, head((InputStream) load(new FileStreamLoader.FileStreamFactory(), file)));
        ParcelFileDescriptor fileFd = (ParcelFileDescriptor) load(new FileStreamLoader.ParcelFileDescriptorFactory(), file);
        // Reading through the descriptor confirms that it refers to the file written above.
        assertArrayEquals(PNG_SIGNATURE, head(new FileInputStream(fileFd.getFileDescriptor())));
    }

    @Test
    public void aMissingFileEndsInOnLoadFailed() {
        // The file is never created, so every attempt to open it fails.
        File missing = new File(folder.getRoot(), "missing.png");
        ModelLoaderFactory[] factories = {new FileStreamLoader.FileStreamFactory(),
                new FileStreamLoader.ParcelFileDescriptorFactory(), new FileByteBufferLoader.ByteBufferFileLoaderFactory()};
        for (ModelLoaderFactory factory : factories) {
            // Each factory must hand an IOException to onLoadFailed rather than throw or deliver
            // data.
            assertTrue(load(factory, missing) instanceof IOException);
        }
    }
}
