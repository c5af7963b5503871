// Stands in for CustomTabsIntent of the support customtabs library, which the registry does not
// serve: its Builder makes a plain ACTION_VIEW intent, so the link opens in the browser.
package android.support.customtabs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public final class CustomTabsIntent {
    public final Intent intent;
    public final Bundle startAnimationBundle;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
        this.startAnimationBundle = null;
    }

    /** The toolbar and menu settings have no meaning for a plain browser view; they are kept out. */
    public static final class Builder {
        public Builder setToolbarColor(int color) {
            return this;
        }

        public Builder setSecondaryToolbarColor(int color) {
            return this;
        }

        public Builder addDefaultShareMenuItem() {
            return this;
        }

        public Builder setCloseButtonIcon(Bitmap icon) {
            return this;
        }

        public Builder enableUrlBarHiding() {
            return this;
        }

        /**
         * Every setting is ignored here; the library puts them on the intent as extras.
         */
        public CustomTabsIntent build() {
            return new CustomTabsIntent(new Intent(Intent.ACTION_VIEW));
        }
    }
}
