/*
 * Picks its first fragment from the intent action. action_change_hint opens
 * SecurityQuestionFragment with step 3 marked. Any other action, or none, opens PinLockFragment
 * with step 1 marked. Fragments are added only without saved state, so a recreated activity keeps
 * the fragment the system restored. finishWithResult reports RESULT_OK and, only after a first
 * setup, marks the session active and starts the main screen before finishing.
 */
package us.renmeto.applockmaterial.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.tools.applock.R;

import us.syvitro.util.FragmentUtils;
import us.syvitro.util.SessionState;
import us.syvitro.util.ThemeColors;
import us.renmeto.applockmaterial.fragments.PinLockFragment;
import us.renmeto.applockmaterial.fragments.SecurityQuestionFragment;
import us.renmeto.applockmaterial.helper.LockLauncher;

/**
 * Sets up or changes the PIN (action_create, action_change) or the security question
 * (action_change_hint); a three-step indicator shows where the user is.
 */
public class LockCreatorActivity extends BaseAppLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_creator);
        setupTaskDescription();
        setupToolbar();
        applyStatusBarTint(ThemeColors.getInstance().getPrimaryColor());

        String action = getIntent().getAction();
        if ("action_change_hint".equals(action)) {
            setIndicatorPattern("3");
            if (savedInstanceState == null) {
                FragmentUtils.replaceFragment(this, new SecurityQuestionFragment());
            }
        } else {
            setIndicatorPattern("1");
            if (savedInstanceState == null) {
                // A missing action is passed on as action_create, but finishWithResult tests the
                // intent's own action, so a start with no action does not open the main screen.
                FragmentUtils.replaceFragment(this, PinLockFragment.newInstance(action != null ? action : "action_create"));
            }
        }
    }

    /**
     * Marks the step view whose tag equals step ("1" PIN, "2" confirm, "3" security question).
     */
    public void setIndicatorPattern(String step) {
        // Tags are compared with String.equals, so a child with a tag that is not a string is
        // never selected; with step "2" only the child tagged "2" stays at full alpha and the
        // others drop to 0.4.
        ViewGroup indicator = (ViewGroup) findViewById(R.id.step_indicator);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View child = indicator.getChildAt(i);
            child.setSelected(step.equals(child.getTag()));
            child.setAlpha(child.isSelected() ? 1f : 0.4f);
        }
    }

    /**
     * After the first setup the main screen opens, already unlocked.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        if ("action_create".equals(getIntent().getAction())) {
            // The session is marked active before the main screen starts, because its onResume
            // sends an inactive session straight back to the lock check.
            SessionState.setActive(this, true);
            LockLauncher.startMainActivity(this);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Home button goes through onBackPressed, so it follows the same path as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
