/*
 * Decodes image files at a power-of-two sample size near a target size, and can return one as
 * Base64 JPEG text. getScaledBitmap reads only the image bounds first, lets calculateInSampleSize
 * pick the factor, and then decodes the pixels. GetBitmapInBase64 calls it with a 1000 by 1000
 * target.
 */
package com.teltavo.kilometraz.System;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class PictureUtils
{
    public static Bitmap getScaledBitmap(String path, Activity a){
        Point size = new Point();
        a.getWindowManager().getDefaultDisplay().getSize(size);
        // The display size in pixels becomes the target.
        return getScaledBitmap(path, size.x, size.y);
    }

    public static Bitmap getScaledBitmap(String path, int destWidth, int destHeight)
    {
        // Read in the dimensions of the image on disk
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decoding fills only outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(path,options);

        options.inSampleSize=calculateInSampleSize(options,destWidth,destHeight);
        options.inJustDecodeBounds=false;

        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            return null;
        }
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int rawHeight=options.outHeight;
        final int rawWidth=options.outWidth;
        int inSampleSize=1;

        if (rawHeight > reqHeight || rawWidth > reqWidth)
        {
            final int halfHeight=rawHeight/2;
            final int halfWidth=rawWidth/2;

            // The factor doubles while both halved sides, divided by it, stay above the target.
            // For 4000x3000 against 1000x1000 the loop stops at 2, decoding to about 2000x1500.
            while ((halfHeight/inSampleSize)>reqHeight && (halfWidth/inSampleSize)>reqWidth)
            {
                inSampleSize*=2;
            }
        }

        return inSampleSize;
    }

    public static String GetBitmapInBase64(String imagePath)
    {
        final int MAX_IMG_SIDE = 1000;
        final int QUALITY = 80;
        Bitmap ds = getScaledBitmap(imagePath, MAX_IMG_SIDE, MAX_IMG_SIDE);
        // A null bitmap, from an unreadable file or a failed decode, gives empty text.
        if (ds != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ds.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }
        return "";
    }

}
