/*
 * Wraps the default shared preferences in one instance built from the application context, with
 * keys for the locked packages, selected profile, unlock mode, PIN, pattern, security question and
 * answer, the lock switch and the theme package. The locked list is read by splitting on ";". It
 * is written either from a list with empty names dropped (toggleLock, addLockedApp) or as a
 * caller's string stored as it is (setSelectedPackages).
 */
package us.renmeto.applockmaterial.helper;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renmeto.applockmaterial.models.AppEntry;

/**
 * The lock settings. Locked packages are kept as one string separated by ";", the same form the
 * profiles store.
 */
public final class AppPreferences extends us.syvitro.util.AppPreferences {
    private static AppPreferences instance;
    private final Context context;

    private AppPreferences(Context context) {
        // The application context is kept, so the instance does not hold on to an activity passed
        // in.
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public static AppPreferences getInstance(Context context) {
        // Built on the first call only; later calls use the existing instance and do not use their
        // own context.
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public final String[] getLockedPackageNames() {
        // String.split drops trailing empty parts, so "a;b;" gives ["a", "b"], while a value with
        // no names gives one empty string, which readLockedList filters out.
        return getString("locked_packages", "").split(";");
    }

    public final String[] getLockedPackages() {
        return getLockedPackageNames();
    }

    public final boolean isLocked(String packageName) {
        // Whole names must match, so a locked name never covers a longer name that starts with it.
        return Arrays.asList(getLockedPackageNames()).contains(packageName);
    }

    /**
     * The entry's title holds its package name.
     */
    public final void toggleLock(AppEntry entry) {
        // The flag is flipped first; the title is then removed and added back only when now
        // locked, so this path keeps each title at most once.
        entry.locked = !entry.locked;
        List<String> packages = readLockedList();
        packages.remove(entry.title);
        if (entry.locked) {
            packages.add(entry.title);
        }
        // Joined without a trailing ';', unlike LockAdapter's value; both split into the same
        // names.
        commitString("locked_packages", TextUtils.join(";", packages));
    }

    public final void addLockedApp(String packageName) {
        List<String> packages = readLockedList();
        // A name already in the list is skipped, and then nothing is written.
        if (!packages.contains(packageName)) {
            packages.add(packageName);
            commitString("locked_packages", TextUtils.join(";", packages));
        }
    }

    /**
     * Replaces the locked packages with a profile's list.
     */
    public final void setSelectedPackages(String packages) {
        commitString("locked_packages", packages);
    }

    private List<String> readLockedList() {
        List<String> packages = new ArrayList<>();
        for (String name : getLockedPackageNames()) {
            if (!name.isEmpty()) {
                packages.add(name);
            }
        }
        return packages;
    }

    public final int getSelectedProfile() {
        return getInt("selected_profile", 0);
    }

    public final void setSelectedProfile(int profileId) {
        commitInt("selected_profile", profileId);
    }

    /**
     * 0 for PIN, 1 for pattern.
     */
    public final int getUnlockMode() {
        return getInt("unlock_mode", 0);
    }

    public final void setUnlockMode(int unlockMode) {
        commitInt("unlock_mode", unlockMode);
    }

    public final int getLockType() {
        return getUnlockMode();
    }

    public final String getPassword() {
        return getString("password", "");
    }

    public final void setPassword(String password) {
        commitString("password", password);
    }

    public final String getPattern() {
        return getString("pattern", "");
    }

    public final void setPattern(String pattern) {
        commitString("pattern", pattern);
    }

    public final void setRecoveryHint(String hint) {
        commitString("recovery_hint", hint);
    }

    public final String getSecurityQuestion() {
        return getString("security_question", "");
    }

    public final void setSecurityQuestion(String question) {
        commitString("security_question", question);
    }

    public final void setSecurityAnswer(String answer) {
        commitString("security_answer", answer);
    }

    /**
     * Compares the typed text with the stored security answer.
     */
    public final boolean checkPassword(String answer) {
        // The answer must not be null; with no stored answer the lookup gives null, and equals
        // returns false, so the check fails.
        return answer.equals(getString("security_answer", null));
    }

    public final boolean isLockEnabled() {
        return getBoolean("lock_enabled", true);
    }

    public final void toggleLockState() {
        // Reads the current value, including its default of true, and stores the opposite.
        commitBoolean("lock_enabled", !isLockEnabled());
    }

    /**
     * Passing the lock screen opened from the running notification stops the lock until the
     * notification turns it on again.
     */
    public final void resetAttempts() {
        commitBoolean("lock_enabled", false);
    }

    public final String getThemePackage() {
        // Falls back to the app's own package name when no theme package is stored.
        return getString("theme_package", context.getPackageName());
    }

    public final void setThemePackage(String themePackage) {
        commitString("theme_package", themePackage);
    }

    public final boolean isAlternateLockCheckerEnabled() {
        return getBoolean("lock_checker2", false);
    }
}
