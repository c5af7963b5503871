package us.renmeto.applockmaterial.adapters;

import android.graphics.PorterDuff;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.tools.applock.R;

import us.syvitro.util.ThemeColors;
import us.renmeto.applockmaterial.models.AppEntry;

/**
 * Updates the lock icon once the rotate animation has finished.
 */
final class LockAdapter$Holder$4 implements Animation.AnimationListener {

    LockAdapter$Holder$4(LockAdapter.Holder holder, AppEntry app, ImageButton button) {
        this.holder = holder;
        this.button = button;
        this.app = app;
    }

    final ImageButton button;
    final AppEntry app;
    final LockAdapter.Holder holder;

    @Override
    public final void onAnimationStart(Animation arg0) {

    }

    @Override
    public final void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public final void onAnimationEnd(Animation arg0) {
        // Reads app.locked when the animation ends, so the icon shows the final state even if it
        // changed during the spin.
        if (app.locked) {
            button.setImageResource(R.drawable.ic_lock_white_24dp);
            button.setColorFilter(ThemeColors.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            // The white open-lock icon is used with the dark theme and the black one with the
            // light theme; the accent tint is cleared.
            if (ThemeColors.getInstance().isAutoSync) {
                button.setImageResource(R.drawable.ic_lock_open_white_24dp);
            } else {
                button.setImageResource(R.drawable.ic_lock_open_black_24dp);
            }
            button.clearColorFilter();
        }
    }
}
