/*
 * Downloads an image from the files server, with the query string built from a parameter map, and
 * saves it as a PNG named photoName under ImageUtils.dir. Each constructor starts its work at
 * once. The four-argument one runs PictureAsync, which also puts a 200x200-sampled copy in
 * SysMessageActivity.imagesCache and fades it into the ImageView. The three-argument one runs
 * PictureAsync2, which only saves the file. The download and decode run in doInBackground on a
 * background thread, while saving, caching and display run in onPostExecute on the main thread.
 */
package com.belleren.baoyanghui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.easemob.chatuidemo.activity.SysMessageActivity;
import com.belleren.baoyanghui.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class GetBitmapTask {
    private String url;
    private ImageView mPhotoIv;
    private Context mContext;
    private String photoName;
    /**
     * First layer of the fade, so the image appears out of transparency.
     */
    public ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
            Color.TRANSPARENT);
    /**
     * Directory with a trailing slash; together with photoName it forms both the saved file path
     * and the cache key.
     */
    private String FinalFilePath;
    private Drawable defaultDraw;

    public GetBitmapTask(Context context, ImageView iv, Drawable defaultDraw, Map<String, String> params, String fileName) {
        this.url = Constant.FilesServerUrl + "?" + getStringParams(params);
        mPhotoIv = iv;
        mContext = context;
        photoName = fileName;
        this.defaultDraw = defaultDraw;
        // All fields are assigned before setImage, since the task it starts reads url, photoName,
        // FinalFilePath and mPhotoIv later.
        FinalFilePath = ImageUtils.dir + "/";
        setImage();
    }

    public GetBitmapTask(Context context, Map<String, String> params, String fileName) {
        this.url = Constant.FilesServerUrl + "?" + getStringParams(params);
        mContext = context;
        photoName = fileName;
        FinalFilePath = ImageUtils.dir + "/";
        getImage();
    }

    /**
     * Joins each entry's toString (key=value for the usual Map implementations) with '&' and drops
     * the trailing '&'. Example: a=1 and b=2 become "a=1&b=2", in the map's iteration order, with
     * no URL encoding. An empty map leaves "", so substring(0, -1) throws
     * StringIndexOutOfBoundsException; a null map throws NullPointerException from entrySet.
     */
    public static String getStringParams(Map<String, String> params) {
        List<Map.Entry<String, String>> infoIds =
                new ArrayList<Map.Entry<String, String>>(params.entrySet());
        String signStr = "";
        try {
            for (int i = 0; i < infoIds.size(); i++) {
                signStr += infoIds.get(i).toString() + "&";
            }
        } catch (Exception e) {
        }
        return signStr.substring(0, signStr.length() - 1);
    }

    public void getImage() {
        if (url != null) {
            // The lock on the context covers only the execute call, not the download.
            synchronized (mContext) {
                new PictureAsync2().execute();
            }
        }
    }

    class PictureAsync2 extends AsyncTask<Void, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Null from getResizedImage means the download or decode failed.
            Bitmap bitmap = getResizedImage(url, 100);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // Writes the full decoded bitmap, not a further-sampled copy.
                SaveBitmap2SD(bitmap);
            } else {
                Log.e("SaveBitmap2SD(bitmap);", "SaveBitmap2SD(bitmap);");
            }
        }

    }

    public void setImage() {
        if (url != null) {
            synchronized (mContext) {
                new PictureAsync().execute();
            }
        } else {
            mPhotoIv.setImageDrawable(defaultDraw);
        }
    }

    class PictureAsync extends AsyncTask<Void, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = getResizedImage(url, 100);
            return bitmap;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                SaveBitmap2SD(bitmap);
                // The full bitmap goes to disk; a smaller sample is cached and displayed. The
                // shared cache map is created on first use, and an existing entry with the same
                // path is replaced.
                Bitmap mBitmap = ImageUtils.decodeSampledBitmapFromBitmap(bitmap, 200, 200);
                if (SysMessageActivity.imagesCache == null) {
                    SysMessageActivity.imagesCache = new HashMap<String, Bitmap>();
                }
                SysMessageActivity.imagesCache.put(FinalFilePath+photoName, mBitmap);
                fadeInDisplay(mBitmap);
            } else {
                // Without an ImageView there is nothing to reset, so a failed load does nothing.
                if (mPhotoIv != null) {
                    mPhotoIv.setImageDrawable(defaultDraw);
                }
            }
        }
    }

    /**
     * Decodes the file as ARGB_8888 with purgeable, shareable options; BitmapFactory returns null
     * for a file it cannot decode.
     */
    private Bitmap File2Bitmap(File cameraFile) {
        Bitmap mapBitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(cameraFile.getPath(), opts);
        opts.inJustDecodeBounds = false;
        mapBitmap = BitmapFactory.decodeFile(cameraFile.getPath(), opts);

        return mapBitmap;
    }

    public void fadeInDisplay(Bitmap bitmap) {
        if (mPhotoIv != null) {
            // 淡入淡出的动画显示
            final TransitionDrawable transitionDrawable = new TransitionDrawable(
                    new Drawable[]{TRANSPARENT_DRAWABLE,
                            new BitmapDrawable(mPhotoIv.getResources(), bitmap)});
            mPhotoIv.setImageDrawable(transitionDrawable);
            // Cross-fades from transparent to the bitmap over 500 ms.
            transitionDrawable.startTransition(500);
        }
    }

    public void SaveBitmap2SD(Bitmap bitmap) {
        File personPhotoFile = new File(FinalFilePath + photoName);
        // Creates missing parent directories and the file first. IOExceptions are printed, not
        // thrown, so a failed save is silent to callers. FileOutputStream overwrites any existing
        // file, and the quality value 100 has no effect on lossless PNG.
        if (!personPhotoFile.getParentFile().exists()) {
            personPhotoFile.getParentFile().mkdirs();
        }
        if (!personPhotoFile.exists()) {
            try {
                personPhotoFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        FileOutputStream fileOutStream = null;
        try {
            fileOutStream = new FileOutputStream(
                    personPhotoFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutStream);
            fileOutStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Opens the URL twice. The first pass reads only the bounds, and the second decodes with an
     * inSampleSize that ImageUtils computes for 1024x768. Any network or decode exception is
     * printed and yields null.
     */
    public static Bitmap getResizedImage(String url, int targetWidth) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            InputStream boundsStream = new URL(url).openStream();
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                boundsStream.close();
            }

            int outWidth = options.outWidth;
            int ssize;
            ssize = ImageUtils.calculateInSampleSize(options, 1024, 768);
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = ssize;
            options1.inJustDecodeBounds = false;
            InputStream imageStream = new URL(url).openStream();
            try {
                bm = BitmapFactory.decodeStream(imageStream, null, options1);
            } finally {
                imageStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * Integer ratio floored at 1. Example: 250 wide for a target of 100 gives 2; 50 wide gives 0,
     * raised to 1. A target of 0 throws ArithmeticException.
     */
    private static int sampleSize(int width, int target) {
        int resutlt = width / target;
        if (resutlt == 0) {
            resutlt = 1;
        }
        return resutlt;
    }
}
