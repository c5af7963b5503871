/*
 * Shows the pattern view over the theme background and reacts to each finished drawing. When
 * checking, a match with the stored pattern calls finishUnlock and a mismatch shows an error. When
 * creating, the first drawing is held in firstPattern. A matching second drawing is stored and
 * returned with RESULT_OK as a char array under EXTRA_PATTERN. A mismatched second drawing shows
 * an error and keeps the first drawing.
 */
package us.renmeto.applockmaterial.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tools.applock.R;

import haibison.android.lockpattern.LockPatternActivity;
import haibison.android.lockpattern.widget.LockPatternView;

import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.ThemeResources;

/**
 * Pattern lock screen. With action_create it records a new pattern instead: drawn twice, saved,
 * and returned to the caller.
 */
public class NewPatternActivity extends BaseLockActivity implements LockPatternView.OnPatternListener {

    private LockPatternView patternView;
    private TextView messageText;
    /**
     * Fixed in onCreate from the intent action; it picks which branch every detected pattern
     * takes.
     */
    private boolean creating;
    /**
     * The first drawing while creating; the second one must match it.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern);
        findViewById(R.id.lock_root).setBackground(new ThemeResources(this).loadThemeDrawable("lock_background"));

        creating = "action_create".equals(getIntent().getAction());
        String lockedPackage = getIntent().getStringExtra("locked package name");
        showAppInfo(lockedPackage);
        setupToolbar(lockedPackage, 1, getIntent().getBooleanExtra("showForget", true));

        messageText = (TextView) findViewById(R.id.text);
        messageText.setText(creating ? R.string.draw_new_pattern : R.string.draw_pattern);
        patternView = (LockPatternView) findViewById(R.id.pattern_view);
        patternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(String pattern) {
        // The drawing is cleared on every result, so the view is ready for the next attempt
        // whether it matched or not.
        patternView.clearPattern();
        if (!creating) {
            if (isSameString(pattern, AppPreferences.getInstance(this).getPattern())) {
                finishUnlock();
            } else {
                messageText.setText(R.string.wrong_pattern);
            }
        } else if (firstPattern == null) {
            firstPattern = pattern;
            messageText.setText(R.string.confirm_new_pattern);
        } else if (firstPattern.equals(pattern)) {
            AppPreferences.getInstance(this).setPattern(pattern);
            setResult(RESULT_OK, new Intent().putExtra(LockPatternActivity.EXTRA_PATTERN, pattern.toCharArray()));
            finish();
        } else {
            // firstPattern is kept here, so the next drawing is again compared with the first one
            // instead of starting a new pattern.
            messageText.setText(R.string.pattern_match_error);
        }
    }
}
