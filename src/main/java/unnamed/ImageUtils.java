package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap helpers: fitting, edge fading, loading and saving. */
public class ImageUtils {

    /** Scales b to the largest size that fits in w x h, keeping its aspect ratio. */
    public static Bitmap resizeBitmap(Bitmap b, int w, int h) {
        float scale = Math.min((float) w / b.getWidth(), (float) h / b.getHeight());
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
                Math.max(1, Math.round(b.getHeight() * scale)), true);
    }

    /** A copy of b whose alpha fades from 0 at the border to full n pixels in. */
    public static Bitmap createBlendBitmap(Bitmap b, int n) {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int d = Math.min(Math.min(x, w - 1 - x), Math.min(y, h - 1 - y));
                if (d < n) {
                    int p = px[y * w + x];
                    px[y * w + x] = ((p >>> 24) * d / n) << 24 | (p & 0xFFFFFF);
                }
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** The file path of a picked picture: MediaStore DATA for content URIs, else the URI's path. */
    public static String getPathFromUri(Uri uri, Context context) {
        Cursor c = "file".equals(uri.getScheme()) ? null : context.getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c == null) {
            return uri.getPath();
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Draws the view into a PNG in the app's cache dir and returns that file. */
    public static File saveLayout(Context context, View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(context.getCacheDir(), "blend_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** Decodes the picture at path. */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
