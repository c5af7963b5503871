// Stands in for AlphabetIndicator of MaterialScrollBar (com.turingtechnologies.materialscrollbar),
// which the registry does not serve: while the bar is dragged it shows, beside the handle, the
// letter the adapter gives the item at the top of the list.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class AlphabetIndicator {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public AlphabetIndicator(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        radius = 24 * density;
        text.setColor(Color.WHITE);
        text.setTextSize(24 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    void draw(Canvas canvas, Character letter, float right, float centerY, int color) {
        background.setColor(color);
        float cx = right - radius;
        float cy = Math.max(radius, Math.min(centerY, canvas.getHeight() - radius));
        canvas.drawCircle(cx, cy, radius, background);
        canvas.drawText(String.valueOf(letter), cx, cy - (text.descent() + text.ascent()) / 2, text);
    }

    float width() {
        return 2 * radius;
    }
}
