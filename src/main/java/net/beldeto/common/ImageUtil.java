/*
 * Turns a bitmap into a round one by painting it through a shader as a circle on a new square
 * bitmap.
 */
package net.beldeto.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 图片工具
 */
public class ImageUtil {

    /** The largest centred circle of the bitmap, on a transparent square. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int size = Math.min(w, h);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP has no visible effect, because the shifted bitmap covers the whole square.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        // The shift centres the crop. A 300x200 bitmap gives size 200 and a translate of (-50, 0),
        // so source columns 50 to 249 fill the circle.
        m.setTranslate(-(w - size) / 2f, -(h - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
