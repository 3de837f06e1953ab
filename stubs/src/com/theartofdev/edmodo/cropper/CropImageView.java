// Stand-in for the Android Image Cropper library (not served): shows a picture, rotates it and
// crops the largest centred window of the set aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {
    public enum Guidelines { ON_TOUCH }

    public enum CropShape { RECTANGLE }

    /** Image-set listener: error is null on success. */
    public interface b {
        void a(CropImageView view, Uri uri, Exception error);
    }

    /** Crop-done listener. */
    public interface d {
        void a(CropImageView view, a result);
    }

    /** Crop result: b() the bitmap, d() the error (null on success). */
    public static class a {
        private final Bitmap bitmap;
        private final Exception error;

        a(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap b() {
            return bitmap;
        }

        public Exception d() {
            return error;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private b setListener;
    private d cropListener;
    private int aspectX = 1, aspectY = 1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnSetImageUriCompleteListener(b listener) {
        setListener = listener;
    }

    public void setOnCropImageCompleteListener(d listener) {
        cropListener = listener;
    }

    public void setAspectRatio(int x, int y) {
        if (x > 0 && y > 0) {
            aspectX = x;
            aspectY = y;
        }
    }

    /** No crop frame is drawn, so the guidelines and the shape change nothing. */
    public void setGuidelines(Guidelines g) {
    }

    public void setCropShape(CropShape s) {
    }

    /** Decodes the picture later on the main looper, shows it and reports to the b listener. */
    public void setImageUriAsync(final Uri uri) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    String scheme = uri.getScheme();
                    InputStream in = scheme == null || "file".equals(scheme)
                            ? new FileInputStream(uri.getPath())
                            : getContext().getContentResolver().openInputStream(uri);
                    try {
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        Bitmap bmp = BitmapFactory.decodeStream(in, null, o);
                        if (bmp == null || o.outMimeType == null) { // no mime type: not an image
                            throw new IOException("Cannot decode image: " + uri);
                        }
                        bitmap = bmp;
                        setImageBitmap(bmp);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    error = e;
                }
                if (setListener != null) {
                    setListener.a(CropImageView.this, uri, error);
                }
            }
        });
    }

    /** Rotates the loaded picture by the given degrees. */
    public void a(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        setImageBitmap(bitmap);
    }

    /** Crops later on the main looper and reports to the d listener. */
    public void getCroppedImageAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                a result;
                if (bitmap == null) {
                    result = new a(null, new IllegalStateException("No image loaded"));
                } else {
                    int w = bitmap.getWidth(), h = bitmap.getHeight();
                    int cw = w, ch = h;
                    if ((long) w * aspectY > (long) h * aspectX) {
                        cw = Math.max(1, (int) ((long) h * aspectX / aspectY));
                    } else {
                        ch = Math.max(1, (int) ((long) w * aspectY / aspectX));
                    }
                    result = new a(Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch), null);
                }
                if (cropListener != null) {
                    cropListener.a(CropImageView.this, result);
                }
            }
        });
    }
}
