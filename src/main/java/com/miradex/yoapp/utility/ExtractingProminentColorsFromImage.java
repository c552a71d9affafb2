package com.miradex.yoapp.utility;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Picks the most frequent strong colour of an image, for backgrounds behind its thumbnail.
 */
public class ExtractingProminentColorsFromImage {

    /**
     * Samples the bitmap on a grid of about 64 x 64 points, counts colours quantised to 4 bits per
     * channel, and returns the most frequent one that is neither near-white nor near-black
     * (or the most frequent one of all when every colour is). Fully transparent pixels are skipped;
     * a bitmap with none left gives 0.
     */
    public static int GetAppropriatePalletColorFromImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == 0 || height == 0) return 0;
        int stepX = Math.max(1, width / 64);
        int stepY = Math.max(1, height / 64);
        int[] counts = new int[4096];
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 0) continue;
                counts[quantise(pixel)]++;
            }
        }
        int best = -1;
        int bestAny = -1;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] == 0) continue;
            if (bestAny < 0 || counts[i] > counts[bestAny]) bestAny = i;
            if (!isPale(i) && (best < 0 || counts[i] > counts[best])) best = i;
        }
        int chosen = best >= 0 ? best : bestAny;
        return chosen < 0 ? 0 : toColor(chosen);
    }

    private static int quantise(int color) {
        return ((Color.red(color) >> 4) << 8) | ((Color.green(color) >> 4) << 4) | (Color.blue(color) >> 4);
    }

    private static int toColor(int bucket) {
        return Color.rgb(((bucket >> 8) & 0xF) * 17, ((bucket >> 4) & 0xF) * 17, (bucket & 0xF) * 17);
    }

    private static boolean isPale(int bucket) {
        int r = (bucket >> 8) & 0xF, g = (bucket >> 4) & 0xF, b = bucket & 0xF;
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return max <= 2 || min >= 13;
    }
}
