// Plain stand-in for Fabric (io.fabric.sdk.android), a crash-report service that is not rebuilt:
// it starts the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context);
        }
    }
}
