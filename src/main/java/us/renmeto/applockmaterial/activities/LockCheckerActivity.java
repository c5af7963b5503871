package us.renmeto.applockmaterial.activities;

import android.content.Intent;
import android.os.Bundle;

import us.renmeto.applockmaterial.helper.LockLauncher;

/**
 * Hands its intent on to the PIN or pattern screen chosen by the saved lock type.
 */
public class LockCheckerActivity extends BaseLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action and extras reach the chosen lock screen unchanged; only the class is
        // replaced.
        startActivity(new Intent(getIntent()).setClass(this, LockLauncher.getLockScreenClass(this)));
        finish();
    }
}
