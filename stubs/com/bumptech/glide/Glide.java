// Stand-in for Glide's image loading (Glide's Android parts are not served for Maven):
// with(context).load(url).apply(options).into(view) reads the image at the URL (file: or http)
// off the main thread, decodes it, crops it to a circle when the options ask, and sets it into the
// ImageView on the main thread. A failed load leaves the view as it was.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.URL;

public class Glide {
    private String url;
    private RequestOptions options = new RequestOptions();

    private Glide() {
    }

    public static Glide with(Context context) {
        // The context is ignored; Glide ties each request to that context's lifecycle.
        return new Glide();
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Earlier loads into the same view are neither cancelled nor cached, unlike Glide, which drops
     * a view's earlier request; here both finish, and the later one to arrive wins.
     */
    public void into(final ImageView view) {
        final String source = url;
        final boolean circle = options.circleCrop;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(source).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return;
                    }
                    final Bitmap image = circle ? circleCrop(bitmap) : bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(image);
                        }
                    });
                } catch (Exception ignored) {
                    // a failed load leaves the view as it was
                }
            }
        }).start();
    }

    private static Bitmap circleCrop(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
