/*
 * Builds a contextual action bar with MaterialCab and forwards its callbacks to a MenuListener.
 * init creates the bar with a popup theme chosen from ThemeColors and a background from
 * AppPreferences. The setters then change it, start attaches a MenuCallback wrapping the listener,
 * and finish closes it. The listener field is shared with MenuCallback, which reads it on each
 * callback.
 */
package us.syvitro.menu;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.afollestad.materialcab.MaterialCab;
import com.tools.applock.R;

import us.syvitro.AppResources.DimenResources;
import us.syvitro.AppResources.DrawableResources;
import us.syvitro.AppResources.IdResources;
import us.syvitro.AppResources.StyleResources;
import us.syvitro.util.AppPreferences;
import us.syvitro.util.ThemeColors;

/**
 * MenuDialogBuilder backed by MaterialCab; every setter except start is a no-op until init has run.
 */
public final class MaterialMenuDialog implements MenuDialogBuilder {

    private MaterialCab dialog;
    private MenuListener listener;

    @Override
    public final MenuDialogBuilder init(final AppCompatActivity activity) {
        // The popup theme follows ThemeColors.isDarkTheme at init time; a later change needs a new
        // init.
        int theme = ThemeColors.getInstance().isDarkTheme ? StyleResources.popup_theme_synced : StyleResources.popup_theme_default;
        // The background starts at the stored theme color; setBackgroundColor can override it
        // after init.
        dialog = new MaterialCab(activity, IdResources.cab_stub)
                .setPopupMenuTheme(theme)
                .setContentInsetStartRes(DimenResources.cab_content_inset)
                .setBackgroundColor(AppPreferences.getInstance(activity).getThemeColor())
                .setCloseDrawableRes(DrawableResources.cab_close_drawable);
        return this;
    }

    @Override
    public final void finish() {
        if (dialog != null) {
            dialog.finish();
        }
    }

    @Override
    public final MenuDialogBuilder setBackgroundColor(int color) {
        if (dialog != null) {
            dialog.setBackgroundColor(color);
        }
        return this;
    }

    @Override
    public final MenuDialogBuilder start(MenuListener listener) {
        this.listener = listener;
        // Unlike the other methods, this dereferences dialog without a check, so init must run
        // first.
        dialog.start(new MenuCallback());
        return this;
    }

    @Override
    public final MenuDialogBuilder setTitle(final String title) {
        if (dialog != null) {
            dialog.setTitle(title);
        }
        return this;
    }

    @Override
    public final MenuDialogBuilder setMenu() {
        if (dialog != null) {
            // Always inflates the fixed profile_menu_options menu, whatever the caller wants.
            dialog.setMenu(R.menu.profile_menu_options);
        }
        return this;
    }

    /**
     * Adapts MaterialCab.Callback to MenuListener; each method reports false when no listener is set.
     */
    private final class MenuCallback implements MaterialCab.Callback {

        @Override
        public final boolean onCabCreated() {
            return listener != null;
        }

        @Override
        public final boolean onCabItemClicked(MenuItem item) {
            // Short-circuits, so onItemSelected is not called when listener is null.
            return listener != null && listener.onItemSelected(item);
        }

        @Override
        public final boolean onCabFinished() {
            if (listener != null) {
                // onFinished's own result is not used; any set listener yields true.
                listener.onFinished();
                return true;
            }
            return false;
        }

    }

}
