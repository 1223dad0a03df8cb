package com.ralrovia.pma.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.ralrovia.pma.adapters.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Static fields (context, dbPath, packageManager, packageInfo, finalPath) are shared by every
 * instance and by the static methods, so the last writer wins for all callers.
 */
public class BitmapHelper {
    private static String dbPath;
    private static Context context;
    private static PackageManager packageManager;
    private static PackageInfo packageInfo;
    static String finalPath;

    Bitmap imageData;
    String profilesPath;
    CypherDBAdapter db;
    private String DBpwd = "DB_PASSWORD_PLACEHOLDER";

    String userName;
    String location;
    private int newWidth;

    //The BitmapHelper constructor
    public BitmapHelper(Context context) {

        // context is static, so building any new helper replaces the context used by all the
        // others.
        this.context = context;

    }

    //getPath method
    public static String getPath() {

        return finalPath;

    }

    //createProfileFolder method
    //method that creates profile pictures folder if it does not exist
    private void createProfileFolder() {

        //find the current app path
        packageManager = context.getPackageManager();

        // The package name is only a lookup key. If the lookup fails, dbPath keeps the package
        // name and the folder is built from that instead of the data directory.
        dbPath = context.getPackageName();

        try {

            packageInfo = packageManager.getPackageInfo(dbPath, 0);

            dbPath = packageInfo.applicationInfo.dataDir;

            String temp = "APP PATH IS: " + dbPath;

        } catch (PackageManager.NameNotFoundException e) {
        }

        //establish define directory using previously found app path
        File dir;
        // The absolute data directory becomes a path below the external storage root. For example,
        // dataDir "/data/data/pkg" gives "<external>/data/data/pkg/users/profiles". On internal
        // storage the string is used as is.
        String profilesFolder = dbPath + "/users/profiles";

        //check if we can write in external storage
        //if not, use internal storage
        if (isExternalStorageWritable()) {

            dir = new File(Environment.getExternalStorageDirectory(), profilesFolder);

        } else {

            dir = new File(profilesFolder);

        }

        //create the folder if it does not exist yet
        if (dir.exists()) {

        } else {

            // mkdirs also creates any missing parent directories.
            dir.mkdirs();

        }

        //set profile image folder path
        profilesPath = dir.getPath();

    }

    //imageRounded method
    public static Bitmap imageRounded(Bitmap bitmap) {

        //create blank bitmap of equal size
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //create new BitmapShader
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        //perform image rubounding using paint and shader
        Paint paint = new Paint();
        paint.setShader(shader);
        Canvas canvas = new Canvas(output);
        // Centre and radius use integer halves, and the radius comes from the width only. A 100x60
        // bitmap gets radius 50, so the circle is cut at top and bottom. Pixels outside the circle
        // stay transparent.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);

        return output;

    }

    //method to resize image
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

        // Width and height scale independently, so the aspect ratio is not kept. The argument
        // order is height then width: resizing 200x100 with (50, 100) gives factors 0.5 and 0.5.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        // filter false samples the nearest pixels, which is faster but blockier.
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;

    }

    //saveImageToDB method
    public void saveImageToDB(String url, int newWidth, String name, String loc) {

        // The task reads these fields from the helper on its background thread, so they must be
        // set before execute. createProfileFolder must also run first, because the task builds its
        // file path from profilesPath.
        this.newWidth = newWidth;
        this.userName = name;
        this.location = loc;

        //create profiles folder if it does not exist
        createProfileFolder();

        //creates AsyncTask and pass url to save and convert all content
        new saveImage(this).execute(url);

    }

    //saveAndGetImage method
    //method that saves the image to the profiles folder and returns a scaled copy of it
    public Bitmap saveAndGetImage(Bitmap bitmap, int newWidth, String userName, String location) {

        // Returns null if writing the PNG fails.
        Bitmap image = null;
        String imageName = "";
        String fileName;
        String photoPath;
        String filePath;

        //create profiles folder if it does not exist
        createProfileFolder();

        // Each unlock builds a new adapter in db, and it is closed again once the stored path has
        // been read.
        unlockDatabase();

        Cursor c = db.getUserPhoto(userName);
        photoPath = c.getString(c.getColumnIndex("photo"));

        // A stored path with an image extension keeps its file name, so the new image overwrites
        // that file: "/dir/user_1.png" gives "user_1.png". The extension is matched anywhere in
        // the path.
        if (photoPath.contains(".png") || photoPath.contains(".bmp") || photoPath.contains(".jpg")) {

            imageName = photoPath.substring(photoPath.lastIndexOf("/") + 1);

        }

        c.close();
        db.close();

        if (imageName.isEmpty() || imageName == null) {

            fileName = userName.replace("@", "_").replace(".", "_") + GetUTCdatetimeAsString() + ".png";

        } else {

            fileName = imageName;

        }

        try {

            filePath = profilesPath + "/" + fileName;

            FileOutputStream fOut = new FileOutputStream(filePath);

            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            // PNG is lossless, so the encoder ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();

        } catch (FileNotFoundException e) {

            String strErr = "Error saving image file: " + e.getMessage();
            //cannot find selected file

            return image;

        } catch (IOException e) {

            String strErr = "Error saving image file: " + e.getMessage();
            //cannot access file

            return image;

        }

        // The file is read back so the returned copy is downsampled towards newWidth on both sides
        // instead of being full size.
        File imgFile = new File(filePath);

        FileInputStream fis = null;

        try {

            fis = new FileInputStream(imgFile);

        } catch (FileNotFoundException e1) {

            e1.printStackTrace();

        }

        image = BitmapHelper.createScaledBitmapFromStream(fis, newWidth, newWidth);

        //update global final path and database values
        finalPath = filePath;

        //save the photo path to the chosen database
        if (location.equalsIgnoreCase("local")) {

            // location is matched ignoring case against "local", "temp" or "both"; any other value
            // records no path.
            saveLocalDB(userName, finalPath);

        } else {

            if (location.equalsIgnoreCase("temp")) {

                saveTempDB(userName, finalPath);

            } else {

                if (location.equalsIgnoreCase("both")) {

                    // For "both" the temp entry is written first, each through its own open and
                    // close.
                    saveTempDB(userName, finalPath);
                    saveLocalDB(userName, finalPath);

                }

            }

        }

        return image;

    }

    //saveLocalDB method
    public void saveLocalDB(String userName, String photoPath) {

        // Opens a fresh adapter and closes it after the single insert; saveTempDB follows the same
        // pattern.
        unlockDatabase();

        //update local user db
        db.insertUserPhoto(userName, photoPath);
        db.close();

    }

    //saveTempDB method
    public void saveTempDB(String userName, String photoPath) {

        unlockDatabase();

        //update temp user db
        db.insertUserPhotoTemp(userName, photoPath);
        db.close();

    }

    //DownloadAndSaveImage method
    //method that downloads the image, saves it to the profiles folder and returns a scaled copy of it
    public static Bitmap DownloadAndSaveImage(Context context, String downloadPath, int newWidth, String userName) {

        // The file is named by userName exactly as given, with no extension, and the returned copy
        // is sampled towards 65 by 50. Returns null if writing fails.
        Bitmap bitmap = null;
        Bitmap bitmapFile = null;
        FileInputStream fis;
        String filePath;

        // This repeats the data-directory lookup from createProfileFolder, since that one is a
        // private instance method and this method is static.
        packageManager = context.getPackageManager();

        dbPath = context.getPackageName();

        try {

            packageInfo = packageManager.getPackageInfo(dbPath, 0);

            dbPath = packageInfo.applicationInfo.dataDir;

            String temp = "APP PATH IS: " + dbPath;

        } catch (PackageManager.NameNotFoundException e) {
        }

        //get bitmap from download path
        try {

            // A non-200 response throws IOException, which is caught here and the method returns null.
            bitmap = downloadBitmap(downloadPath);

        } catch (IOException e) {

            e.printStackTrace();

            return bitmapFile;

        }

        File dir;
        String profilesFolder = dbPath + "/users/profiles";

        //check if we can write in external storage
        //if not, use internal storage
        if (isExternalStorageWritable()) {

            dir = new File(Environment.getExternalStorageDirectory(), profilesFolder);

        } else {

            dir = new File(profilesFolder);

        }

        //create the folder if it does not exist yet
        if (dir.exists()) {

        } else {

            dir.mkdirs();

        }

        // This is a local variable, so the instance field profilesPath is not updated here.
        String profilesPath = dir.getPath();

        try {

            filePath = profilesPath + "/" + userName;

            FileOutputStream fOut = new FileOutputStream(filePath);

            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();

        } catch (FileNotFoundException e) {

            String strErr = "Error saving image file: " + e.getMessage();
            //cannot find selected file

            return bitmapFile;

        } catch (IOException e) {

            String strErr = "Error saving image file: " + e.getMessage();
            //cannot access file

            return bitmapFile;

        }

        File imgFileReadyToRead = new File(filePath);

        try {

            fis = new FileInputStream(imgFileReadyToRead);

        } catch (FileNotFoundException e) {

            fis = null;

            e.printStackTrace();

        }

        bitmapFile = BitmapHelper.createScaledBitmapFromStream(fis, 65, 50);

        //update global final path
        finalPath = filePath;

        return bitmapFile;

    }//END OF DownloadAndSaveImage METHOD

    //createScaledBitmapFromStream method
    /* Decodes a bitmap from the stream, downsampled towards the given maximum width and height.
     * The stream is buffered so the real dimensions of the bitmap can be read first
     * without reloading it from the source; then the stream is reset and decoded
     * again with the computed sample size. */
    public static Bitmap createScaledBitmapFromStream(InputStream s, int maxWidth, int maxHeight) throws RuntimeException {
        final int IO_BUFFER_SIZE = 32 * 1024;

        // Use buffered input stream to prevent reloading
        BufferedInputStream bis = new BufferedInputStream(s, IO_BUFFER_SIZE);

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 drops alpha and uses 2 bytes per pixel, half of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565; // Low quality
            // With a non-positive width or height, sampling is skipped and the image decodes at
            // full size. This also keeps the divisions below away from zero.
            if (maxWidth > 0 && maxHeight > 0) {
                // We need to get real bitmap dimensions
                BitmapFactory.Options opt2 = new BitmapFactory.Options();
                opt2.inJustDecodeBounds = true;
                // The mark limit equals the buffer size. If reading the header consumes more than
                // 32 KB, reset throws IOException, which is rethrown as RuntimeException.
                bis.mark(IO_BUFFER_SIZE);
                BitmapFactory.decodeStream(bis, null, opt2);
                bis.reset();
                int scaleW = opt2.outWidth;
                int scaleH = opt2.outHeight;
                // Integer ratios are used, the smaller one wins, and the result is never below 1.
                // A 1000x800 image with 65x50 gives min(15, 16) = 15, which BitmapFactory rounds
                // down to the power of two 8.
                options.inSampleSize = Math.max(1, Math.min(scaleW / maxWidth, scaleH / maxHeight));
            }
            final Bitmap b2 = BitmapFactory.decodeStream(bis, null, options);
            return b2;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // Closing the buffered stream also closes the stream passed in.
                bis.close();
            } catch (IOException e) {

                //"IOException when close stream"
            }
        }
    }//END OF createScaledBitmapFromStream METHOD

    //downloadBitmap method
    private static Bitmap downloadBitmap(String photo) throws IOException {

        // Only status 200 counts as success. The whole body is read into memory before decoding,
        // and a body that cannot be decoded yields null rather than an exception.
        final HttpGet getRequest = new HttpGet(photo);

        HttpResponse response = HttpManager.execute(getRequest);

        final int statusCode = response.getStatusLine().getStatusCode();

        if (statusCode != 200) {

            throw new IOException("Download user photo failed, HTTP response code " + statusCode + " - " + response.getStatusLine().getReasonPhrase());

        }

        final byte[] data = EntityUtils.toByteArray(response.getEntity());

        return BitmapFactory.decodeByteArray(data, 0, data.length);

    }//END OF DOWNLOAD BITMAP METHOD

    //returns current UTC time as a string of digits only
    public static String GetUTCdatetimeAsString() {

        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. UTC
        // keeps the stamp independent of the device time zone, and stripping leaves 14 digits,
        // yyyyMMddHHmmss.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(new Date());

        //remove dashes, colons and spaces
        return utcTime.replace("-", "").replace(":", "").replace(" ", "");

    }

    //unlockDatabase method
    public void unlockDatabase() {

        // db is replaced on every call. If open fails, the error is only printed and the new
        // adapter is still kept in db.
        db = new CypherDBAdapter(DBpwd, context);
        //unlock the database
        try {

            CypherDBAdapter.open();

        } catch (Throwable e) {

            e.printStackTrace();

        }

    }

    // decodes image and scales it to reduce memory consumption
    public static Bitmap decodeFile(File f) {

        try {

            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The first pass reads only the bounds. Each pass opens its own stream because a
            // consumed FileInputStream cannot be rewound.
            FileInputStream boundsIn = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(boundsIn, null, o);
            } finally {
                closeQuietly(boundsIn);
            }

            //The new size we want to scale to
            final int REQUIRED_SIZE = 200;

            //Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves while both halved sides stay at least 200. For example, 1600x1200 stops at
            // scale 4 (400x300), because halving again would give 150 for the height.
            while (true) {

                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {

                    break;

                }

                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;

            }//END OF WHILE LOOP

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream sampleIn = new FileInputStream(f);
            try {
                return BitmapFactory.decodeStream(sampleIn, null, o2);
            } finally {
                closeQuietly(sampleIn);
            }

        } catch (FileNotFoundException e) {
        }

        // Null when the file cannot be opened.
        return null;

    }// END OF decodeFile METHOD

    //sizeOf method
    @TargetApi(12)
    protected int sizeOf(Bitmap data) {

        // getByteCount exists only from API 12; on older versions the same size is computed from
        // row bytes times height.
        if (Build.VERSION.SDK_INT < 12) {

            return data.getRowBytes() * data.getHeight();

        } else {

            return data.getByteCount();

        }//END OF IF STATEMENT

    }//END OF sizeOf method

    // Decode Bitmap from stream
    public static Bitmap decodeSampledBitmapFromResourceMemOpt(
            InputStream inputStream, int reqWidth, int reqHeight) {

        // The whole stream is buffered in memory so it can be decoded twice. The stream is not
        // closed here.
        byte[] byteArr = new byte[0];

        byte[] buffer = new byte[1024];

        int len;

        int count = 0;

        Bitmap bitmap = null;

        try {

            while ((len = inputStream.read(buffer)) > -1) {

                if (len != 0) {

                    if (count + len > byteArr.length) {

                        // The array grows to twice the needed size, so the first 1024-byte read
                        // makes a 2048-byte array and copying stays amortised linear.
                        byte[] newbuf = new byte[(count + len) * 2];

                        System.arraycopy(byteArr, 0, newbuf, 0, count);

                        byteArr = newbuf;

                    }//END OF if STATEMENT

                    System.arraycopy(buffer, 0, byteArr, count, len);

                    count += len;

                }//END of inner if STATEMENT

            }//END of while Loop

            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;

            // This bounds-only pass fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeByteArray(byteArr, 0, count, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            options.inPurgeable = true;

            options.inInputShareable = true;

            options.inJustDecodeBounds = false;

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bitmap = BitmapFactory.decodeByteArray(byteArr, 0, count, options);

        } catch (Exception e) {

            e.printStackTrace();

        }//END OF CATCH BLOCK

        // Null if reading or decoding throws, or if the data is not an image.
        return bitmap;

    }//END OF  decodeSampledBitmapFromResourceMemOpt METHOD

    //calculateInSampleSize method
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        //Raw height and width of image
        final int height = options.outHeight;

        final int width = options.outWidth;

        // Stays 1 when the image already fits within the requested size.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            //Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);

            // Ratios are rounded, not floored: 800x600 with 200x200 gives widthRatio 4 and
            // heightRatio 3, so 3 is used.
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            //Choose the smallest ratio as inSampleSize value, this will guarantee
            //a final image with both dimensions larger than or equal to the
            //requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }//END OF if STATEMENT

        return inSampleSize;

    }//END OF calculateInSampleSize method

    //byteToMB method
    public double byteToMB(double bytes) {

        // Binary megabytes: 1048576 bytes gives 1.0.
        return bytes / (1024 * 1024);

    }//END OF byteToMB METHOD

    //isExternalStorageWritable method
    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {

        String state = Environment.getExternalStorageState();

        // Only a read-write mount counts; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            return true;

        }

        return false;

    }

    private static void closeQuietly(Closeable c) {

        try {
            c.close();
        } catch (IOException e) {
        }

    }

    /**
     * Copies until the end of the stream. Neither stream is flushed or closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];

        int bytesRead;

        while ((bytesRead = input.read(buffer)) != -1) {

            output.write(buffer, 0, bytesRead);

        }

    }

    //downloads the image at the given url into the profiles folder and saves its path
    public static class saveImage extends AsyncTask<String, String, String> {
        /**
         * The task reads userName, location, profilesPath and db from the helper, so saveImageToDB
         * fills them before execute. doInBackground always returns null.
         */
        final BitmapHelper helper;

        public saveImage(BitmapHelper helper) {

            this.helper = helper;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... path) {


            String fileName;
            String photoPath;
            String fullPath;
            String imageName = "";
            String strErr;

            helper.unlockDatabase();

            Cursor c = helper.db.getUserPhoto(helper.userName);
            photoPath = c.getString(c.getColumnIndex("photo"));

            if (photoPath.contains(".png") || photoPath.contains(".bmp") || photoPath.contains(".jpg")) {

                imageName = photoPath.substring(photoPath.lastIndexOf("/") + 1);

            }

            c.close();
            helper.db.close();

            if (imageName.isEmpty() || imageName == null) {

                fileName = helper.userName.replace("@", "_").replace(".", "_") + BitmapHelper.GetUTCdatetimeAsString() + ".png";

            } else {

                fileName = imageName;

            }

            try {

                fullPath = helper.profilesPath + "/" + fileName;

                File img = new File(fullPath);

                // The response body is copied straight into the file before anything is decoded.
                HttpResponse response = HttpManager.execute(new HttpGet(path[0]));

                InputStream in = response.getEntity().getContent();

                OutputStream out = new FileOutputStream(img);

                Utils.CopyStream(in, out);

                out.close();

                // decodeFile reads the just-written file back, sampled towards 200 pixels per
                // side.
                helper.imageData = BitmapHelper.decodeFile(img);

                if (helper.imageData == null) {
                    return null;
                }

                out = new FileOutputStream(img);

                helper.imageData.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.flush();
                out.close();

            } catch (FileNotFoundException e) {

                strErr = "Error saving image file: " + e.getMessage();
                //cannot find selected file

                return null;

            } catch (IOException e) {

                strErr = "Error saving image file: " + e.getMessage();
                //cannot access file

                return null;

            }

            //update global final path and database values
            BitmapHelper.finalPath = fullPath;

            //save the photo path to the chosen database
            if (helper.location.equalsIgnoreCase("local")) {

                // Only "local" and "temp" are handled here; any other location, "both" included,
                // records no path.
                String userName = helper.userName;
                helper.saveLocalDB(helper.userName, BitmapHelper.finalPath);

            } else if (helper.location.equalsIgnoreCase("temp")) {

                String userName = helper.userName;
                helper.saveTempDB(helper.userName, BitmapHelper.finalPath);

            }

            return null;

        }

        //once task is complete
        @Override
        protected void onPostExecute(String args) {


        }

    }

}
