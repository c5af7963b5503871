// Plain stand-in for Kit of Fabric (io.fabric.sdk.android), a crash-report service that is not
// rebuilt: what Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onStart(Context context);
}
