/*
 * Checks three dialogs through Robolectric's record of the last dialog shown. The
 * storage-permission prompt must ask the system for WRITE_EXTERNAL_STORAGE from its positive
 * button and then close. The progress dialog must spin and must stay open on Back. The input
 * dialog must hand the typed text to its callback.
 */
package us.syvitro.util;

import android.Manifest;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tools.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import us.renmeto.applockmaterial.helper.ProgressDialogHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's dialogs: a confirmation, the progress dialog and the name input.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity that is
     * created, started and resumed.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static MaterialDialog shown() {
        // Returns the dialog shown most recently; the cast fails if that dialog is not a
        // MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void grantInStoragePermissionDialogAsksTheSystem() {
        new StoragePermissions().requestStoragePermission(activity, false, null);
        MaterialDialog dialog = shown();
        assertEquals(activity.getString(R.string.storage_permission_message), dialog.getContentView().getText().toString());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // The shadow activity records the permission request instead of showing the system prompt,
        // so the requested permissions can be compared.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void progressDialogSpinsAndCannotBeCancelled() {
        MaterialDialog dialog = ProgressDialogHelper.createProgressDialog(activity, R.string.hiding);

        assertEquals(activity.getString(R.string.hiding), dialog.getContentView().getText().toString());
        assertTrue(dialog.getProgressBar().isIndeterminate());
        // Back on this dialog must not dismiss it, so it is still showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void inputDialogHandsOnTheTypedName() {
        final List<String> names = new ArrayList<>();
        DialogUtils.showInputDialog(activity, "", new DialogUtils.InputCallback() {
            @Override
            public void onInput(String text) {
                names.add(text);
            }
        });
        MaterialDialog dialog = shown();

        dialog.getInputEditText().setText("Work");
        // The callback runs during the click, so the typed name is in the list right after it.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals("Work", names.get(0));
    }
}
