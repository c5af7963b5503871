/*
 * Holds the shared behaviour of the lock screens. It fills in the locked app's label and icon, and
 * it offers a forgot-password dialog when this app itself is locked. That dialog asks the stored
 * security question and, on a matching answer, shows the saved password or pattern. finishUnlock
 * reports a successful unlock and closes the screen. Back sends the user to the home screen
 * instead of the locked app.
 */
package us.renmeto.applockmaterial.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tools.applock.R;

import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.LockLauncher;
import us.renmeto.applockmaterial.helper.NotificationHelper;
import us.syvitro.util.SessionState;

public class BaseLockActivity extends AppCompatActivity {

    protected final void showAppInfo(String packageName) {
        // Null or empty names leave the label and icon views unchanged.
        if (packageName != null && !TextUtils.isEmpty(packageName)) {
            // The "android.net.wifi" pseudo-package has no app label, so a fixed "Wifi" text is
            // shown instead; the match ignores case.
            if (packageName == null || !packageName.equalsIgnoreCase("android.net.wifi")) {
                ((TextView) findViewById(R.id.txt_lock_app_name)).setText(LockLauncher.getAppLabel(this, packageName));
            } else {
                ((TextView) findViewById(R.id.txt_lock_app_name)).setText("Wifi");
            }
            try {
                // Wifi gets a bundled icon. Any other package's icon comes from PackageManager,
                // and an uninstalled package throws and leaves the previous image in place.
                if (packageName.equalsIgnoreCase("android.net.wifi")) {
                    ((ImageView) findViewById(R.id.img_lock_app_icon)).setImageResource(R.drawable.ic_wifi_white_24dp);
                } else {
                    ((ImageView) findViewById(R.id.img_lock_app_icon)).setImageDrawable(getPackageManager().getApplicationIcon(packageName));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type chooses which secret is revealed after a correct answer: 0 reveals the password and any
     * other value reveals the pattern.
     */
    protected final void setupToolbar(String packageName, final int type, boolean showForget) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        System.out.println("getPackagename=" + packageName);

        // The recovery menu appears only when the locked package is this app itself and the caller
        // asks for it.
        if (packageName != null && packageName.equals(getPackageName()) && showForget) {
            toolbar.inflateMenu(R.menu.forget_password);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.forget_password) {
                        View content = LayoutInflater.from(BaseLockActivity.this).inflate(R.layout.dialog_getpwd_custom, null, false);
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseLockActivity.this);
                        builder.customView(content, true);
                        final EditText editText = (EditText) content.findViewById(R.id.editTextANS);
                        ((TextView) content.findViewById(R.id.textView)).setText(AppPreferences.getInstance(BaseLockActivity.this).getSecurityQuestion());
                        builder.positiveText(R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                String answer = editText.getText().toString();
                                // An empty answer does nothing, and the dialog stays open.
                                if (!answer.equals("")) {
                                    materialDialog.dismiss();
                                    // The typed answer is handed to checkPassword; only when it is
                                    // accepted is the stored secret shown.
                                    if (AppPreferences.getInstance(BaseLockActivity.this).checkPassword(answer)) {
                                        if (type == 0) {
                                            BaseLockActivity.this.showMessage("Password", "Your Password is " + AppPreferences.getInstance(BaseLockActivity.this).getPassword());
                                            return;
                                        } else {
                                            BaseLockActivity.this.showMessage("Password", "Your Pattern is " + AppPreferences.getInstance(BaseLockActivity.this).getPattern());
                                            return;
                                        }
                                    }
                                    // Reached only when checkPassword rejects the answer, because
                                    // both success branches return first.
                                    BaseLockActivity.this.showMessage("Password", "Your answer does not match the saved answer, please try again.");
                                }
                            }
                        }).negativeText(R.string.cancel);
                        final MaterialDialog dialog = builder.build();
                        dialog.setTitle(BaseLockActivity.this.getString(R.string.recover_password));
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public final void afterTextChanged(Editable editable) {
                            }

                            @Override
                            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                            }

                            @Override
                            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                // The OK button is enabled only from two characters on: "a" leaves
                                // it disabled, and "ab" enables it.
                                if (editText.getText().toString().length() >= 2) {
                                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                                } else {
                                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                                }
                            }
                        });
                        dialog.show();
                    }
                    // Returning false leaves the menu click reported as not handled.
                    return false;
                }
            });
        }
    }

    /**
     * Shows a one-button dialog whose OK button simply dismisses it.
     */
    public final void showMessage(String title, String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(title);
        builder.content(message);
        builder.negativeText(R.string.ok).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * An unlock started from the notification resets the attempt counter and re-posts the service
     * notification. Any other unlock broadcasts the passed-test action carrying the locked package
     * name.
     */
    protected final void finishUnlock() {
        if (getIntent().getBooleanExtra("from_notification", false)) {
            AppPreferences.getInstance(this).resetAttempts();
            NotificationHelper.showServiceNotification(this);
        } else {
            sendBroadcast(new Intent().setAction("us.renmeto.applock.applicationpassedtest").putExtra("us.renmeto.applock.extra.package.name", getIntent().getStringExtra("locked package name")));
        }
        // Unlocking this app itself also marks the session active and opens its main screen. In
        // every case the lock screen then finishes.
        if (getPackageName().equals(getIntent().getStringExtra("locked package name"))) {
            SessionState.setActive(this, true);
            LockLauncher.startMainActivity(this);
        }
        finish();
    }

    /**
     * Null-tolerant equality: ("x", "x") is true, while (null, null) and ("x", null) are both
     * false.
     */
    public static boolean isSameString(String a, String b) {
        return a != null && a.equals(b);
    }

    // HOME is consumed while the lock screen is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the locked app; it leaves for the home screen.
        goHome();
    }

    protected final void goHome() {
        Intent intent = new Intent();
        // Launches the home screen with CLEAR_TOP, then finishes the lock screen so it is not left
        // on the back stack.
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
