// Stands in for PinLockView (com.andrognito.pinlockview), which the registry does not serve: a
// 0-9 keypad with a delete key that fills a 4-digit PIN, reports it to a PinLockListener and
// shows its length on attached IndicatorDots.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.Space;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinLockView extends GridLayout {
    /**
     * Fixed at four here; the library takes the length from setPinLength or the pinLength
     * attribute, four by default.
     */
    private static final int PIN_LENGTH = 4;

    private final List<Button> digitKeys = new ArrayList<>();
    private final ImageButton deleteKey;
    private String pin = "";
    private IndicatorDots indicatorDots;
    private PinLockListener listener;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        // Ignores attrs, so XML keypad sizes and colours have no effect, unlike the library.
        super(context, attrs);
        setColumnCount(3);
        int keySize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        OnClickListener digitClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigit(((Button) v).getText().toString());
            }
        };
        // Rows 1-2-3, 4-5-6, 7-8-9, then a gap, 0 and delete.
        for (int i = 1; i <= 10; i++) {
            Button key = new Button(context);
            key.setText(String.valueOf(i % 10));
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            key.setBackgroundResource(0);
            key.setOnClickListener(digitClick);
            digitKeys.add(key);
            if (i == 10) {
                addKey(new Space(context), keySize);
            }
            addKey(key, keySize);
        }
        deleteKey = new ImageButton(context);
        deleteKey.setImageResource(android.R.drawable.ic_input_delete);
        deleteKey.setContentDescription("Delete");
        deleteKey.setBackgroundResource(0);
        deleteKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
            }
        });
        addKey(deleteKey, keySize);
    }

    /** Keys are square; in a wider keypad the columns share the extra width. */
    private void addKey(View key, int size) {
        LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
        params.width = size;
        params.height = size;
        addView(key, params);
    }

    private void onDigit(String digit) {
        // A full PIN takes no more digits until it is cleared.
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        pin = pin + digit;
        showLength();
        if (listener != null) {
            listener.onPinChange(pin.length(), pin);
            if (pin.length() == PIN_LENGTH) {
                listener.onComplete(pin);
            }
        }
    }

    private void onDelete() {
        if (pin.isEmpty()) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        showLength();
        if (listener != null) {
            listener.onPinChange(pin.length(), pin);
            if (pin.isEmpty()) {
                listener.onEmpty();
            }
        }
    }

    private void showLength() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        dots.setPinLength(PIN_LENGTH);
        showLength();
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    /** Puts the digits on the keys in a random order. */
    public void enableLayoutShuffling() {
        List<String> digits = new ArrayList<>();
        for (Button key : digitKeys) {
            digits.add(key.getText().toString());
        }
        Collections.shuffle(digits);
        for (int i = 0; i < digitKeys.size(); i++) {
            digitKeys.get(i).setText(digits.get(i));
        }
    }

    /** Sets the colour of the keys, and of the dots. */
    public void setKeyColor(int color) {
        for (Button key : digitKeys) {
            key.setTextColor(color);
        }
        deleteKey.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (indicatorDots != null) {
            indicatorDots.setColor(color);
        }
    }

    /** Clears the PIN and the dots. */
    public void resetPinLockView() {
        pin = "";
        showLength();
    }
}
