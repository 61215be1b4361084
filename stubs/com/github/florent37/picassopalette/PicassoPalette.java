// Stand-in for the PicassoPalette library, which is not served (nor is a palette library): written
// from the app's calls only. When Picasso reports success it averages the loaded bitmap's pixels
// on a grid of at most 32x32 points. Profile 3 ("muted") halves that colour's saturation; any other
// profile keeps the plain average. Swatch 1 is a text colour (white on a dark colour, else black);
// every other swatch is the colour itself.
package com.github.florent37.picassopalette;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

public class PicassoPalette implements Callback {

    private final ImageView imageView;
    private int profile;
    // Each target is {view, swatch, true for text colour / false for background}.
    private final List<Object[]> targets = new ArrayList<Object[]>();

    private PicassoPalette(ImageView imageView) {
        this.imageView = imageView;
    }

    public static PicassoPalette with(String url, ImageView imageView) {
        return new PicassoPalette(imageView);
    }

    public PicassoPalette use(int profile) {
        this.profile = profile;
        return this;
    }

    public PicassoPalette intoTextColor(TextView textView, int swatch) {
        targets.add(new Object[]{textView, swatch, true});
        return this;
    }

    public PicassoPalette intoBackground(View view, int swatch) {
        targets.add(new Object[]{view, swatch, false});
        return this;
    }

    @Override
    public void onSuccess() {
        if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int width = bitmap == null ? 0 : bitmap.getWidth();
        int height = bitmap == null ? 0 : bitmap.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        int stepX = Math.max(1, width / 32);
        int stepY = Math.max(1, height / 32);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = stepY / 2; y < height; y += stepY) {
            for (int x = stepX / 2; x < width; x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
                n++;
            }
        }
        int colour = Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        if (profile == 3) {
            float[] hsv = new float[3];
            Color.colorToHSV(colour, hsv);
            hsv[1] /= 2;
            colour = Color.HSVToColor(hsv);
        }
        double luminance = 0.299 * Color.red(colour) + 0.587 * Color.green(colour)
                + 0.114 * Color.blue(colour);
        int textColour = luminance < 150 ? Color.WHITE : Color.BLACK;
        for (Object[] target : targets) {
            int swatchColour = (Integer) target[1] == 1 ? textColour : colour;
            if ((Boolean) target[2]) {
                ((TextView) target[0]).setTextColor(swatchColour);
            } else {
                ((View) target[0]).setBackgroundColor(swatchColour);
            }
        }
    }

    @Override
    public void onError() {
    }
}
