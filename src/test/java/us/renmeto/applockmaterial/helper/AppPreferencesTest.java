/*
 * Robolectric tests of AppPreferences, the shared-preferences store behind the locked-app list,
 * profile switching and the password check. Each test takes the instance for the test application
 * and clears its preferences first, so no locks or passwords carry over between tests. The
 * assertions also fix the list order: packages come back in the order they were locked, and each
 * package appears once.
 */
package us.renmeto.applockmaterial.helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.renmeto.applockmaterial.models.AppEntry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private AppPreferences prefs;

    @Before
    public void setUp() {
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // commit writes before returning, so the clear is done before the test body reads
        // anything.
        prefs.getPrefs().edit().clear().commit();
    }

    @Test
    public void toggleLockLocksThenUnlocksTheEntrysPackage() {
        prefs.addLockedApp("com.example.mail");
        AppEntry chat = new AppEntry("General", "Chat", "com.example.chat", false, 0);

        // toggleLock changes both the entry's locked field and the stored list, adding the package
        // after those already locked; the second call removes only that package.
        prefs.toggleLock(chat);
        assertTrue(chat.locked);
        assertArrayEquals(new String[]{"com.example.mail", "com.example.chat"}, prefs.getLockedPackageNames());

        prefs.toggleLock(chat);
        assertFalse(chat.locked);
        assertFalse(prefs.isLocked("com.example.chat"));
        assertTrue(prefs.isLocked("com.example.mail"));
    }

    @Test
    public void addLockedAppKeepsOneEntryPerPackage() {
        prefs.addLockedApp("com.example.mail");
        prefs.addLockedApp("com.example.mail");

        assertArrayEquals(new String[]{"com.example.mail"}, prefs.getLockedPackages());
    }

    @Test
    public void switchingToAProfileReplacesTheLockedList() {
        prefs.addLockedApp("com.example.mail");

        // Profiles store their list with a ';' after every name.
        prefs.setSelectedPackages("com.whatsapp;com.android.settings;");
        // The profile string replaced the earlier list, and the trailing ';' adds no empty name; a
        // new lock is appended after the profile's packages.
        prefs.addLockedApp("com.example.chat");

        assertFalse(prefs.isLocked("com.example.mail"));
        assertArrayEquals(new String[]{"com.whatsapp", "com.android.settings", "com.example.chat"},
                prefs.getLockedPackageNames());
    }

    @Test
    public void checkPasswordComparesTheSecurityAnswer() {
        prefs.setPassword("1234");
        prefs.setSecurityAnswer("Rex");

        // checkPassword is matched against the security answer, not the password: "Rex" passes
        // while "1234", the password itself, fails.
        assertTrue(prefs.checkPassword("Rex"));
        assertFalse(prefs.checkPassword("1234"));
    }
}
