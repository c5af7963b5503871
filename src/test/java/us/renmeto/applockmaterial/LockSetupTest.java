/*
 * Walks the lock setup screens under Robolectric, starting each test from Screens.fresh. The first
 * test begins with no lock at all; the others run Screens.setUp first and then work with a PIN or
 * pattern that already exists. Screens types PINs and draws patterns, and results are read back
 * from AppPreferences, activity results, started intents and shown dialogs.
 */
package us.renmeto.applockmaterial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tools.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import haibison.android.lockpattern.LockPatternActivity;
import us.renmeto.applockmaterial.activities.LockCreatorActivity;
import us.renmeto.applockmaterial.activities.NewPatternActivity;
import us.renmeto.applockmaterial.activities.NewPinActivity;
import us.renmeto.applockmaterial.activities.UnlockModeActivity;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.LockLauncher;
import us.renmeto.applockmaterial.services.DetectorService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting up the lock: the first-run PIN and question, a pattern, the unlock mode, and the
 * forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSetupTest {

    private Context context;

    @Before
    public void setUp() {
        context = Screens.fresh();
    }

    @Test
    public void firstRunSetsPinAndSecurityQuestionThenOpensMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no lock yet, MainActivity sends the user to the creator in create mode and closes
        // itself.
        Intent create = Screens.nextActivity(main, LockCreatorActivity.class);
        assertEquals("action_create", create.getAction());
        assertTrue(main.isFinishing());

        LockCreatorActivity creator = Robolectric.buildActivity(LockCreatorActivity.class, create).setup().get();
        Screens.enterPin(creator, "2468");
        // After the first entry, the step indicator moves to its second step, the confirmation.
        assertTrue(creator.findViewById(R.id.step_indicator).findViewWithTag("2").isSelected());
        // Entering the same PIN again confirms it; the recovery hint, question and answer are
        // filled in before the fab saves.
        Screens.enterPin(creator, "2468");
        ((EditText) creator.findViewById(R.id.recoverpass)).setText("even digits");
        ((EditText) creator.findViewById(R.id.securityque)).setText("Favourite colour?");
        ((EditText) creator.findViewById(R.id.securityanswer)).setText("green");
        creator.findViewById(R.id.fab).performClick();

        AppPreferences prefs = AppPreferences.getInstance(context);
        assertEquals("2468", prefs.getPassword());
        // checkPassword accepts the stored answer green.
        assertTrue(prefs.checkPassword("green"));
        assertFalse(prefs.getBoolean("first_run", true));
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
        // Saving also starts the detector service and then MainActivity.
        assertEquals(DetectorService.class.getName(), shadowOf(creator.getApplication()).getNextStartedService().getComponent().getClassName());
        Screens.nextActivity(creator, MainActivity.class);
    }

    @Test
    public void changingThePinPromptsAtOnceAndSavesTheConfirmedPin() {
        Screens.setUp(context);
        LockCreatorActivity changer = Robolectric.buildActivity(LockCreatorActivity.class,
                new Intent(context, LockCreatorActivity.class).setAction("action_change")).setup().get();
        // Change mode asks for the new PIN at once, with no step for the old one.
        assertEquals(context.getString(R.string.enter_new_password), ((TextView) changer.findViewById(R.id.text)).getText().toString());
        Screens.enterPin(changer, "8642");
        Screens.enterPin(changer, "8642");
        // Two equal entries are enough to replace the PIN.
        assertEquals("8642", AppPreferences.getInstance(context).getPassword());
        assertTrue(changer.isFinishing());
    }

    @Test
    public void patternIsDrawnTwiceSavedAndThenChecked() {
        Screens.setUp(context);
        Intent create = new Intent(context, NewPatternActivity.class).setAction("action_create")
                .putExtra("locked package name", context.getPackageName()).putExtra("showForget", false);
        NewPatternActivity creator = Robolectric.buildActivity(NewPatternActivity.class, create).setup().get();
        // The same digit string is drawn twice so the creator can confirm it.
        Screens.drawPattern(creator, "1478");
        Screens.drawPattern(creator, "1478");
        assertTrue(creator.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
        // The result carries the pattern as chars under the lock pattern library's EXTRA_PATTERN.
        assertArrayEquals("1478".toCharArray(), shadowOf(creator).getResultIntent().getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));

        Intent compare = new Intent(context, NewPatternActivity.class).setAction("action_compare")
                .putExtra("locked package name", "com.example.mail");
        // A check screen for another app accepts 1478, which shows that creating the pattern also
        // stored it.
        NewPatternActivity lock = Robolectric.buildActivity(NewPatternActivity.class, compare).setup().get();
        Screens.drawPattern(lock, "1236");
        assertFalse(lock.isFinishing());
        assertEquals(context.getString(R.string.wrong_pattern), ((TextView) lock.findViewById(R.id.text)).getText().toString());
        Screens.drawPattern(lock, "1478");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void switchingToPatternStoresTheModeOnceThePatternIsCreated() {
        Screens.setUp(context);
        UnlockModeActivity settings = Robolectric.buildActivity(UnlockModeActivity.class).setup().get();
        settings.findViewById(R.id.btn_pattern).performClick();
        Intent create = Screens.nextActivity(settings, NewPatternActivity.class);
        // Choosing pattern only opens the creator; the mode stays 0 until a pattern exists.
        assertEquals(0, AppPreferences.getInstance(context).getUnlockMode());

        // Delivers RESULT_OK from the creator, as if a pattern had been saved.
        shadowOf(settings).receiveResult(create, Activity.RESULT_OK, new Intent());

        assertEquals(1, AppPreferences.getInstance(context).getUnlockMode());
        // Mode 1 makes the launcher pick the pattern screen.
        assertEquals(NewPatternActivity.class, LockLauncher.getLockScreenClass(context));
    }

    @Test
    public void forgotPasswordShowsThePinForTheRightAnswer() {
        Screens.setUp(context);
        // A chosen lock-screen theme without its own background: the app's is shown.
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.example.theme";
        theme.applicationInfo = new ApplicationInfo();
        theme.applicationInfo.packageName = theme.packageName;
        shadowOf(context.getPackageManager()).installPackage(theme);
        // setThemePackage selects the theme for the lock screen built below.
        AppPreferences.getInstance(context).setThemePackage(theme.packageName);
        Intent intent = new Intent(context, NewPinActivity.class).setAction("action_compare")
                .putExtra("locked package name", context.getPackageName());
        NewPinActivity lock = Robolectric.buildActivity(NewPinActivity.class, intent).setup().get();
        assertNotNull(lock.findViewById(R.id.lock_root).getBackground());

        ((Toolbar) lock.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.forget_password, 0);
        // The forgot-password menu item opens a MaterialDialog that asks for the security answer.
        MaterialDialog recover = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) recover.findViewById(R.id.editTextANS)).setText("blue");
        // With blue entered as the answer, idling lets the reply dialog open.
        recover.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog message = ShadowDialog.getLatestDialog();
        // Compared by reference: the PIN must appear in a second dialog, not in the question
        // dialog.
        assertTrue(message != recover);
        assertTrue(textsOf(message.getWindow().getDecorView()).contains("Your Password is 1357"));
    }

    /**
     * Joins the text of every TextView under the view, depth-first and one per line, hidden ones
     * included, so contains can search the whole dialog.
     */
    private static String textsOf(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.append(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
