package us.renmeto.applockmaterial.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

    protected final void showAppInfo(String packageNmae) {
        if (packageNmae != null && !TextUtils.isEmpty(packageNmae)) {
            if (packageNmae == null || !packageNmae.equalsIgnoreCase("android.net.wifi")) {
                ((TextView) findViewById(R.id.txt_lock_app_name)).setText(LockLauncher.getAppLabel((Context) this, packageNmae));
            } else {
                ((TextView) findViewById(R.id.txt_lock_app_name)).setText("Wifi");
            }
            try {
                if (packageNmae.equalsIgnoreCase("android.net.wifi")) {
                    ((ImageView) findViewById(R.id.img_lock_app_icon)).setImageResource(R.drawable.ic_wifi_white_24dp);
                } else {
                    ((ImageView) findViewById(R.id.img_lock_app_icon)).setImageDrawable(getPackageManager().getApplicationIcon(packageNmae));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    protected final void setupToolbar(String packageName, final int type, boolean toolbar) {
        Toolbar toolbar2 = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar2.setBackgroundColor(0);
        System.out.println("getPackagename=" + packageName);

        if (packageName != null && packageName.equals(getPackageName()) && toolbar) {
            toolbar2.inflateMenu(R.menu.forget_password);
            toolbar2.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.forget_password) {
                        View inflate = LayoutInflater.from(BaseLockActivity.this).inflate(R.layout.dialog_getpwd_custom, null, false);
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseLockActivity.this);
                        builder.customView(inflate, true);
                        final EditText editText = (EditText) inflate.findViewById(R.id.editTextANS);
                        ((TextView) inflate.findViewById(R.id.textView)).setText(AppPreferences.getInstance(BaseLockActivity.this).getSecurityQuestion());
                        builder.positiveText(R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                String obj = editText.getText().toString();
                                if (!obj.equals("")) {
                                    materialDialog.dismiss();
                                    if (AppPreferences.getInstance(BaseLockActivity.this).checkPassword(obj)) {
                                        if (type == 0) {
                                            BaseLockActivity.this.showMessage("Password", "Your Password is " + AppPreferences.getInstance(BaseLockActivity.this).getPassword());
                                            return;
                                        } else {
                                            BaseLockActivity.this.showMessage("Password", "Your Pattern is " + AppPreferences.getInstance(BaseLockActivity.this).getPattern());
                                            return;
                                        }
                                    }
                                    BaseLockActivity.this.showMessage("Password", "Your answer does not match the saved answer, please try again.");
                                }
                            }
                        }).negativeText(R.string.cancel);
                        final MaterialDialog dialog = builder.build();
                        dialog.setTitle(BaseLockActivity.this.getString(R.string.recover_password));
                        dialog.getWindow().setGravity(17);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public final void afterTextChanged(Editable editable) {
                            }

                            @Override
                            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                            }

                            @Override
                            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                                if (editText.getText().toString().length() >= 2) {
                                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                                } else {
                                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                                }
                            }
                        });
                        dialog.show();
                    }
                    return false;
                }
            });
        }
    }

    public final void showMessage(String str, String str2) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(str);
        builder.content(str2);
        builder.negativeText(R.string.ok).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.dismiss();
            }
        });
        builder.show();
    }

    protected final void finishUnlock() {
        if (getIntent().getBooleanExtra("from_notification", false)) {
            AppPreferences.getInstance(this).resetAttempts();
            NotificationHelper.showServiceNotification(this);
        } else {
            sendBroadcast(new Intent().setAction("us.renmeto.applock.applicationpassedtest").putExtra("us.renmeto.applock.extra.package.name", getIntent().getStringExtra("locked package name")));
        }
        if (getPackageName().equals(getIntent().getStringExtra("locked package name"))) {
            SessionState.setActive(this, true);
            LockLauncher.startMainActivity(this);
        }
        finish();
    }

    public static boolean isSameString(String a, String b) {
        return a != null && a.equals(b);
    }

    // Key code 3 is HOME; it is consumed while the lock screen is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == 3 || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    protected final void goHome() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN").addCategory("android.intent.category.HOME").addFlags(67108864);
        startActivity(intent);
        finish();
    }
}
