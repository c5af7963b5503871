// Stands in for PinLockListener of PinLockView (com.andrognito.pinlockview), which the registry
// does not serve: what the keypad reports as the PIN is typed.
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onPinChange(int pinLength, String intermediatePin);

    void onEmpty();
}
