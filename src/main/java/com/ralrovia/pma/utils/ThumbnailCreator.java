/*
 * Stores thumbnail files in one directory chosen at construction and shows them in ImageViews from
 * an in-memory bitmap cache. saveThumbnail copies a stream into that directory and, for image
 * extensions, decodes a reduced bitmap into the cache, where DisplayImage later looks the name up.
 * On a hit the view is handed to a five-thread pool, whose PhotosLoader reads the cache and posts
 * a BitmapDisplayer to the UI thread; on a miss a placeholder chosen by extension is set at once.
 * The imageViews map records the last path each view asked for, and both tasks return without
 * touching a view whose recorded path has since changed.
 */
package com.ralrovia.pma.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.ralrovia.pma.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper class for preparing thumbnails from raw resources
 */

public class ThumbnailCreator {

    private HashMap<String, Bitmap> mCacheMap = null;

    /**
     * Keys are full paths built from finalPath, a slash and the file name; isBitmapCached and
     * setCached build the same key.
     */
    private MemoryCache memoryCache = new MemoryCache();

    private int mWidth;
    private int mHeight;

    private Context context;

    private PackageManager packageManager;
    private PackageInfo packageInfo;
    private String dbPath;
    private File finalPath;

    /**
     * Weak keys let views be collected while loads are queued, and the synchronized wrapper is
     * there because pool threads read the map through imageViewReused while DisplayImage writes
     * it.
     */
    private Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executorService;

    private SoftReference<Bitmap> mThumb;

    public ThumbnailCreator(Context context, int width, int height) {
        mWidth = width;
        mHeight = height;

        this.context = context;

        // At most five loads run at once; further submitted loaders wait in the pool's queue.
        executorService = Executors.newFixedThreadPool(5);

        if (mCacheMap == null) {
            mCacheMap = new HashMap<String, Bitmap>();
        }

        // Runs in the constructor so finalPath is set before any other method builds a path from
        // it.
        preparePath();
    }

    private void preparePath() {
        packageManager = context.getPackageManager();
        dbPath = context.getPackageName();
        try {
            packageInfo = packageManager.getPackageInfo(dbPath, 0);
            // On success the app's data directory replaces the package name; if the lookup fails,
            // dbPath keeps the package name.
            dbPath = packageInfo.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException exception) {
        }

        String path = dbPath + "/files/thumbs";

        if (isExternalStorageWritable()) {
            // Then we can read the directory from external storage:
            finalPath = new File(Environment.getExternalStorageDirectory(), path);
        } else {
            // Without mounted external storage the cache directory itself is used, with no thumbs
            // subdirectory, so clear() then deletes entries of the cache directory.
            finalPath = context.getCacheDir();
        }

        if (!finalPath.exists()) {
            // Also creates missing parents; the result is not checked, so a failure shows up only
            // when saveThumbnail cannot open its output file.
            finalPath.mkdirs();
        }
    }

    public File getPath() {
        return finalPath;
    }

    public void DisplayImage(String file_name, ImageView imageView) {
        int _resource_id = R.drawable.ic_user_48;

        // Recorded before the cache check so that a loader still queued for an earlier name on
        // this view sees the new path and returns.
        imageViews.put(imageView, finalPath.getPath() + "/" + file_name);

        if (isBitmapCached(file_name) != null) {
            queuePhoto(file_name, imageView);
        } else {
            // Without a dot lastIndexOf gives -1, so the whole name becomes the extension:
            // "avatar" yields "avatar", matches no branch and keeps the default user icon.
            String _ext = file_name.substring(file_name.lastIndexOf(".") + 1);
            if (_ext.equalsIgnoreCase("png")) {
                _resource_id = R.drawable.ic_user_48;
            } else if (_ext.equalsIgnoreCase("jpg") || _ext.equalsIgnoreCase("jpeg")) {
                _resource_id = R.drawable.ic_jpeg;
            } else if (_ext.equalsIgnoreCase("gif")) {
                _resource_id = R.drawable.ic_gif;
            } else if (_ext.equalsIgnoreCase("tif") || _ext.equalsIgnoreCase("tiff")) {
                _resource_id = R.drawable.ic_tiff;
            }

            imageView.setImageResource(_resource_id);
        }
    }

    /**
     * Returns the cached bitmap itself, or null on a miss, despite the boolean-sounding name.
     */
    public Bitmap isBitmapCached(String file_name) {
        return memoryCache.get(finalPath.getPath() + "/" + file_name);
    }

    public void saveThumbnail(InputStream inputStream, String _current_path) {
        // A null name does nothing.
        if (_current_path != null) {
            // check for existing thumb
            if (isBitmapCached(_current_path) == null) {
                // A cache hit skips this write, so a thumbnail whose bitmap is already in memory
                // is not rewritten.
                File f = new File(finalPath, _current_path);
                OutputStream os = null;
                try {
                    os = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // When the file cannot be opened the stream is left unread and nothing is
                    // cached.
                    return;
                }
                try {
                    // With a null stream the output file is still created empty, but the cache
                    // step below is skipped.
                    if (inputStream != null) {
                        com.ralrovia.pma.adapters.Utils.CopyStream(inputStream, os);
                    }
                } finally {
                    // The finally closes the file even if copying throws.
                    try {
                        os.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // Decoding happens after the close, so setCached reads the file's final length and
                // contents.
                if (inputStream != null) {
                    // Insert into cache
                    setCached(finalPath.getPath(), _current_path);
                }
            }
        }
    }

    private void setCached(String _path, String file_name) {
        File _image_path = new File(_path + "/" + file_name);
        // Only names ending in png, jpg, jpeg, gif, tif or tiff are decoded; other files stay on
        // disk without a cached bitmap.
        if (isImageFile(_image_path.getName())) {

            // calculate filesize in kb
            long _bytes = _image_path.length() / 1024;

            BitmapFactory.Options args = new BitmapFactory.Options();
            args.outWidth = mWidth;
            args.outHeight = mHeight;


            // Files above 1000 KB decode with inSampleSize 32: a 2,048,000-byte file is 2000 KB,
            // and a 3200x2400 image in it comes out 100x75.
            if (_bytes > 1000 && _bytes < 5000) {
                args.inSampleSize = 32;
                args.inPurgeable = true;
                mThumb = new SoftReference<Bitmap>(
                        BitmapFactory.decodeFile(_image_path.getPath(), args));

            } else if (_bytes >= 5000) {
                // Same settings as the branch above, so every size above 1000 KB is handled alike.
                args.inSampleSize = 32;
                args.inPurgeable = true;
                mThumb = new SoftReference<Bitmap>(
                        BitmapFactory.decodeFile(_image_path.getPath(), args));

            } else if (_bytes <= 1000) {
                // Files of 1000 KB or less are decoded at full size without these options, then
                // scaled to exactly mWidth by mHeight regardless of aspect ratio.
                args.inPurgeable = true;
                Bitmap _decoded = BitmapFactory.decodeFile(_image_path.getPath());
                // An undecodable small file returns here, before anything is put in the cache.
                if (_decoded == null) {
                    return;
                }
                mThumb = new SoftReference<Bitmap>(
                        Bitmap.createScaledBitmap(_decoded, mWidth, mHeight, false));
            }

            _image_path.getPath();

            // Stored under the same path that isBitmapCached rebuilds from finalPath and the name.
            memoryCache.put(_image_path.getPath(), mThumb.get());
        }
    }

    public void clear() {
        // clear files
        File[] files = finalPath.listFiles();
        if (files != null) {
            // Deletes each direct entry of finalPath; File.delete returns false for a non-empty
            // subdirectory, and the results are ignored.
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void setCancelThumbnails(boolean cancel) {
        // TODO: Cancel all thumbnails loaders
    }

    private void queuePhoto(String file_name, ImageView imageView) {
        // Store file name and image view in PhotoToLoad object
        PhotoToLoad photoToLoad = new PhotoToLoad(this, file_name, imageView);

        // Pass the PhotoToLoad object to the PhotosLoader runnable class
        // and submit it to executorService thread pool
        executorService.submit(new PhotosLoader(this, photoToLoad));
    }

    /**
     * True when the view has left the map or now asks for a different path; callers then drop
     * their result.
     */
    boolean imageViewReused(PhotoToLoad photoToLoad) {
        String tag = imageViews.get(photoToLoad.imageView);
        return tag == null || !tag.equals(finalPath.getPath() + "/" + photoToLoad.file_name);
    }

    //Task for the queue
    static class PhotoToLoad {
        final ThumbnailCreator creator;
        public String file_name;
        public ImageView imageView;
        public PhotoToLoad(ThumbnailCreator creator, String file_name, ImageView imageView) {
            this.creator = creator;
            this.file_name = file_name;
            this.imageView = imageView;
        }
    }

    //Used to display bitmap in the UI thread
    static class BitmapDisplayer implements Runnable {
        final ThumbnailCreator creator;
        Bitmap bitmap;
        PhotoToLoad photoToLoad;

        public BitmapDisplayer(ThumbnailCreator creator, Bitmap b, PhotoToLoad p) {
            this.creator = creator;
            bitmap = b;
            photoToLoad = p;
        }

        @Override
        public void run() {
            // Checked again on the UI thread because DisplayImage may have given the view a new
            // name after the loader posted this task.
            if (creator.imageViewReused(photoToLoad))
                return;
            // A null bitmap, from a cache miss at load time, falls back to the default user icon.
            if (bitmap != null)
                photoToLoad.imageView.setImageBitmap(bitmap);
            else
                photoToLoad.imageView.setImageResource(R.drawable.ic_user_48);
        }
    }

    //Task for the queue
    static class PhotosLoader implements Runnable {
        final ThumbnailCreator creator;
        PhotoToLoad photoToLoad;

        PhotosLoader(ThumbnailCreator creator, PhotoToLoad photoToLoad) {
            this.creator = creator;
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            if (creator.imageViewReused(photoToLoad))
                return;
            // Reads only the memory cache; no file is decoded on the pool thread.
            Bitmap bmp = creator.isBitmapCached(photoToLoad.file_name);
            if (creator.imageViewReused(photoToLoad))
                return;
            BitmapDisplayer bd = new BitmapDisplayer(creator, bmp, photoToLoad);
            // Requires the view's context to be an Activity; any other context makes this cast
            // throw ClassCastException.
            Activity a = (Activity) photoToLoad.imageView.getContext();
            a.runOnUiThread(bd);
        }
    }

    // Helpers /////////////////////////////////////////////////////////////////////////////////////


    private boolean isImageFile(String _filename) {
        String _ext = _filename.substring(_filename.lastIndexOf(".") + 1);
        return (_ext.equalsIgnoreCase("png") || _ext.equalsIgnoreCase("jpg") || _ext.equalsIgnoreCase("jpeg") || _ext.equalsIgnoreCase("gif") || _ext.equalsIgnoreCase("tiff") || _ext.equalsIgnoreCase("tif"));
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false and preparePath falls back
        // to the cache directory.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
