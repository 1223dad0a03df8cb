/*
 * Saves profile images into a directory chosen at construction and keeps a reduced copy of each in
 * an in-memory bitmap cache keyed by full file path. downloadThumbnail writes a stream on a
 * background thread under a name taken from its email argument, and isBitmapCached later returns
 * the cached bitmap for that name. Directory choice, size-based decoding and cache keys follow the
 * same rules as ThumbnailCreator, with files kept under users/profiles.
 */
package com.ralrovia.pma.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Helper class for preparing thumbnails from raw resources
 */

public class ThumbnailProfiles {

    private HashMap<String, Bitmap> mCacheMap = null;

    private MemoryCache memoryCache = new MemoryCache();

    private int mWidth;
    private int mHeight;

    private Context context;

    private PackageManager packageManager;
    private PackageInfo packageInfo;
    private String dbPath;
    private File finalPath;

    private SoftReference<Bitmap> mThumb;

    public ThumbnailProfiles(Context context, int width, int height) {
        mWidth = width;
        mHeight = height;

        this.context = context;

        if (mCacheMap == null) {
            mCacheMap = new HashMap<String, Bitmap>();
        }

        // Sets finalPath, which every later path and cache key depends on.
        preparePath();
    }

    private void preparePath() {
        packageManager = context.getPackageManager();
        dbPath = context.getPackageName();
        try {
            packageInfo = packageManager.getPackageInfo(dbPath, 0);
            dbPath = packageInfo.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException exception) {
        }

        // Nested under the external storage root after dataDir, or replaced by the cache directory
        // itself when external storage is not mounted.
        String path = dbPath + "/users/profiles";

        if (isExternalStorageWritable()) {
            // Then we can read the directory from external storage:
            finalPath = new File(Environment.getExternalStorageDirectory(), path);
        } else {
            finalPath = context.getCacheDir();
        }

        if (!finalPath.exists()) {
            finalPath.mkdirs();
        }
    }

    public File getPath() {
        return finalPath;
    }

    public Bitmap isBitmapCached(String file_name) {
        return memoryCache.get(finalPath.getPath() + "/" + file_name);
    }

    public void downloadThumbnail(final InputStream inputStream, final String mEmail) {
        // A null stream starts no task and writes nothing.
        if (inputStream != null) {
            // The write runs off the calling thread, and the caller is not told when it finishes
            // because onPostExecute does nothing.
            new AsyncTask<InputStream, Integer, Boolean>() {

                @Override
                @SuppressLint("NewApi")
                protected void onPreExecute() {
                }

                @Override
                protected Boolean doInBackground(InputStream... inputStreams) {

                    // The email string becomes the file name, so a bitmap is cached only when it
                    // ends in an image extension such as .png.
                    saveThumbnail(inputStreams[0], mEmail);

                    return true;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                }
            }.execute(inputStream);
        }
    }

    /**
     * Unlike the ThumbnailCreator version there is no null check: a null name makes the File
     * constructor throw NullPointerException, and a null stream is passed straight to CopyStream.
     */
    public void saveThumbnail(InputStream inputStream, String _current_path) {
            // check for existing thumb
            if (isBitmapCached(_current_path) == null) {
                File f = new File(finalPath, _current_path);
                OutputStream os = null;
                try {
                    os = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                com.ralrovia.pma.adapters.Utils.CopyStream(inputStream, os);
                try {
                    // Closed before setCached so the decoder reads the complete file.
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                // Insert into cache
                setCached(finalPath.getPath(), _current_path);
            }
        }

    private void setCached(String _path, String file_name) {
        File _image_path = new File(_path + "/" + file_name);
        if (isImageFile(_image_path.getName())) {

            // calculate filesize in kb
            long _bytes = _image_path.length() / 1024;

            BitmapFactory.Options args = new BitmapFactory.Options();
            args.outWidth = mWidth;
            args.outHeight = mHeight;


            // A 3000 KB file decodes at one thirty-second per side; only files of 1000 KB or less
            // are decoded whole and then scaled to mWidth by mHeight.
            if (_bytes > 1000 && _bytes < 5000) {
                args.inSampleSize = 32;
                args.inPurgeable = true;
                mThumb = new SoftReference<Bitmap>(
                        BitmapFactory.decodeFile(_image_path.getPath(), args));

            } else if (_bytes >= 5000) {
                args.inSampleSize = 32;
                args.inPurgeable = true;
                mThumb = new SoftReference<Bitmap>(
                        BitmapFactory.decodeFile(_image_path.getPath(), args));

            } else if (_bytes <= 1000) {
                args.inPurgeable = true;
                Bitmap _decoded = BitmapFactory.decodeFile(_image_path.getPath());
                // An undecodable small file returns here, leaving the cache unchanged.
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
            // Deletes each direct entry of finalPath and ignores whether each delete succeeded.
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void setCancelThumbnails(boolean cancel) {
        // TODO: Cancel all thumbnails loaders
    }

    // Helpers /////////////////////////////////////////////////////////////////////////////////////


    private boolean isImageFile(String _filename) {
        String _ext = _filename.substring(_filename.lastIndexOf(".") + 1);
        return (_ext.equalsIgnoreCase("png") || _ext.equalsIgnoreCase("jpg") || _ext.equalsIgnoreCase("jpeg") || _ext.equalsIgnoreCase("gif") || _ext.equalsIgnoreCase("tiff") || _ext.equalsIgnoreCase("tif"));
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount returns false, sending preparePath to the cache directory.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
