// Stands in for Palette of the support palette-v7 library, which the registry does not serve:
// four swatches (light vibrant, light muted, vibrant, muted), each the average colour of the
// bitmap's pixels of that kind, worked out off the main thread.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.graphics.ColorUtils;

public final class Palette {

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    private static final int LIGHT_VIBRANT = 0;
    private static final int LIGHT_MUTED = 1;
    private static final int VIBRANT = 2;
    private static final int MUTED = 3;

    private final Swatch[] swatches;

    private Palette(Swatch[] swatches) {
        this.swatches = swatches;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public Swatch getLightVibrantSwatch() {
        return swatches[LIGHT_VIBRANT];
    }

    public Swatch getLightMutedSwatch() {
        return swatches[LIGHT_MUTED];
    }

    public Swatch getVibrantSwatch() {
        return swatches[VIBRANT];
    }

    public Swatch getMutedSwatch() {
        return swatches[MUTED];
    }

    public static final class Swatch {
        private final int rgb;

        Swatch(int rgb) {
            this.rgb = rgb;
        }

        public int getRgb() {
            return rgb;
        }

        private boolean isLight() {
            return ColorUtils.calculateLuminance(rgb) > 0.5;
        }

        public int getTitleTextColor() {
            // Fixed text colours chosen by luminance above 0.5; the library instead works out
            // title and body colours from their contrast with the swatch.
            return isLight() ? 0xDE000000 : 0xFFFFFFFF;
        }

        public int getBodyTextColor() {
            return isLight() ? 0x8A000000 : 0xB3FFFFFF;
        }
    }

    public static final class Builder {
        private final Bitmap bitmap;
        private int maximumColorCount = 16;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The most swatches to return; at most four kinds exist here. */
        public Builder maximumColorCount(int count) {
            maximumColorCount = count;
            return this;
        }

        public AsyncTask<Bitmap, Void, Palette> generate(final PaletteAsyncListener listener) {
            return new AsyncTask<Bitmap, Void, Palette>() {
                @Override
                protected Palette doInBackground(Bitmap... bitmaps) {
                    return generate();
                }

                @Override
                protected void onPostExecute(Palette palette) {
                    listener.onGenerated(palette);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
        }

        /**
         * Averages the sampled pixels of four lightness and saturation kinds; the library instead
         * quantizes the colours, and it also offers dark vibrant and dark muted swatches, which
         * this stub lacks.
         */
        Palette generate() {
            long[][] sums = new long[4][4];
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // About 100 x 100 samples whatever the size.
            int step = Math.max(1, Math.max(width, height) / 100);
            float[] hsl = new float[3];
            for (int y = 0; y < height; y += step) {
                for (int x = 0; x < width; x += step) {
                    int pixel = bitmap.getPixel(x, y);
                    if (Color.alpha(pixel) < 128) {
                        continue;
                    }
                    ColorUtils.colorToHSL(pixel, hsl);
                    // Near black and near white belong to no swatch.
                    if (hsl[2] < 0.3f || hsl[2] > 0.95f) {
                        continue;
                    }
                    int kind = (hsl[2] >= 0.6f ? 0 : 2) + (hsl[1] >= 0.4f ? 0 : 1);
                    sums[kind][0] += Color.red(pixel);
                    sums[kind][1] += Color.green(pixel);
                    sums[kind][2] += Color.blue(pixel);
                    sums[kind][3]++;
                }
            }
            Swatch[] swatches = new Swatch[4];
            for (int kind = 0; kind < 4 && kind < maximumColorCount; kind++) {
                long n = sums[kind][3];
                if (n > 0) {
                    swatches[kind] = new Swatch(Color.rgb((int) (sums[kind][0] / n), (int) (sums[kind][1] / n), (int) (sums[kind][2] / n)));
                }
            }
            return new Palette(swatches);
        }
    }
}
