/*
 * Holds the callback type that receives a Palette swatch, which may be null.
 */
package com.common.admobadlib;

import android.support.v7.graphics.Palette;

public final class PaletteCallbacks {


    public interface SwatchConsumer {

        void accept(Palette.Swatch swatch);

    }

}
