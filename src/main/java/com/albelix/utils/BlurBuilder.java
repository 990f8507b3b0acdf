/*
 * Makes a soft, blurred copy of a bitmap at the original size. The image is shrunk to a quarter in
 * each dimension, and each small pixel is replaced by the mean of its neighbours. The result is
 * then scaled back up, so the cheap small blur spreads over the full image.
 */
package com.albelix.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A blurred copy of a bitmap (a screenshot behind a popup): scaled down, box-blurred, scaled back.
 */
public class BlurBuilder {

    /**
     * Shrinking first makes the 7x7 box cover about 28 original pixels; for example, a 1080x1920
     * image is blurred at 270x480.
     */
    private static final float SCALE = 0.25f;
    private static final int RADIUS = 3;

    public static Bitmap blur(Context context, Bitmap image) {
        // Rounding can give 0 for images narrower than 2 pixels, so each side is kept at least 1.
        int width = Math.max(1, Math.round(image.getWidth() * SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    int yy = y + dy;
                    // Neighbours outside the image are skipped rather than clamped, so an edge
                    // pixel averages fewer samples: a corner gets 4x4 = 16 instead of 49.
                    if (yy < 0 || yy >= height) continue;
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= width) continue;
                        int p = pixels[yy * width + xx];
                        // The unsigned shift keeps alpha in 0..255; a signed shift would make
                        // opaque pixels negative.
                        a += p >>> 24;
                        r += (p >> 16) & 0xFF;
                        g += (p >> 8) & 0xFF;
                        b += p & 0xFF;
                        n++;
                    }
                }
                // n is never 0 because the centre pixel is always counted. Each channel sum is at
                // most 49 * 255, so the int sums cannot overflow.
                out[y * width + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, width, 0, 0, width, height);
        // The smoothing filter on the upscale blends the averaged blocks further.
        return Bitmap.createScaledBitmap(blurred, image.getWidth(), image.getHeight(), true);
    }
}
