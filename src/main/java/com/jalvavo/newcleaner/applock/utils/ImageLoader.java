/*
 * A shared, eagerly created helper that returns an installed app's icon as a Bitmap. A
 * bitmap-backed drawable's bitmap is returned directly; any other drawable is drawn onto a new
 * ARGB_8888 bitmap of its own size.
 */
package com.jalvavo.newcleaner.applock.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * The app's icon, or null when the package is not installed.
     */
    public Bitmap getAppIcon(Context context, String packageName) {
        Drawable icon;
        try {
            PackageManager pm = context.getPackageManager();
            icon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (icon instanceof BitmapDrawable) {
            // This is the drawable's own bitmap, so callers should neither recycle nor change it.
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Vector and color drawables can report an intrinsic size of -1. Clamping to 1 keeps
        // createBitmap from throwing on a zero or negative size.
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
