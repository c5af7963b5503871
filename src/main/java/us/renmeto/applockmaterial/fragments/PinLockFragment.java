/*
 * Runs a two-step PIN entry: the first completed PIN is held in memory and the user is asked to
 * enter it again, and the second is compared with it. The action string drives the steps:
 * "action_create" moves to "action_save", which on a match saves the PIN and opens
 * SecurityQuestionFragment; "action_change" moves to "action_change_save", which on a match saves
 * and finishes the host. The starting step comes from the "action" argument that newInstance puts
 * in the bundle. Each step uses hostActivity, so it must be set before a PIN is completed, and the
 * create and save steps also move LockCreatorActivity's step indicator.
 */
package us.renmeto.applockmaterial.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.tools.applock.R;

import us.renmeto.applockmaterial.activities.LockCreatorActivity;
import us.renmeto.applockmaterial.helper.AppPreferences;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PinLockFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public final class PinLockFragment extends StorageInfoFragment {

    /**
     * Set once by attachActivity and null until the fragment has an activity; the create and save
     * steps cast it to LockCreatorActivity without a check.
     */
    private AppCompatActivity hostActivity;
    /**
     * Current step; stays "action_create" when no arguments are given or they lack "action".
     */
    private String action = "action_create";
    /**
     * First PIN of the pair, kept only in memory; null until the first completion, which makes
     * passwordsMatch fail if the compare step is the starting step.
     */
    private String password;

    private PinLockView pinLockView;
    private TextView messageText;

    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public final void onComplete(String pin) {
            Log.d("PinLockView", "Pin complete");
            // The first-entry cases store the PIN and switch to their compare step, so the next
            // onComplete call takes the matching compare case.
            switch (action) {
                case "action_create":
                    password = pin;

                    messageText.setText(R.string.reenter_new_password);
                    pinLockView.resetPinLockView();

                    action = "action_save";
                    ((LockCreatorActivity) hostActivity)
                            .setIndicatorPattern("2");
                    break;
                case "action_save":
                    // On a mismatch the step and the stored first PIN are kept, so the next
                    // completed PIN is compared with the same first entry.
                    if (!passwordsMatch(password, pin)) {
                        messageText.setText(R.string.password_match_error);
                        return;
                    }

                    AppPreferences.getInstance(hostActivity).setPassword(pin);
                    // Mode 0 is the value that SettingsFragment's summary shows as password.
                    AppPreferences.getInstance(hostActivity).setUnlockMode(0);

                    ((LockCreatorActivity) hostActivity)
                            .setIndicatorPattern("3");

                    // addToBackStack(null) lets Back return to this PIN screen from the security
                    // question screen.
                    hostActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, new SecurityQuestionFragment())
                            .addToBackStack(null)
                            .commit();
                    break;
                case "action_change":
                    password = pin;

                    messageText.setText(R.string.reenter_new_password);
                    pinLockView.resetPinLockView();

                    action = "action_change_save";
                    ((LockCreatorActivity) hostActivity)
                            .setIndicatorPattern("2");
                    break;
                case "action_change_save":
                    if (!passwordsMatch(password, pin)) {
                        messageText.setText(R.string.password_match_error);
                        return;
                    }

                    AppPreferences.getInstance(hostActivity).setPassword(pin);
                    AppPreferences.getInstance(hostActivity).setUnlockMode(0);

                    // Unlike the create steps, the change step checks the host type, so it also
                    // works when the host is not a LockCreatorActivity.
                    if (hostActivity instanceof LockCreatorActivity) {
                        ((LockCreatorActivity) hostActivity).finishWithResult();
                    } else {
                        hostActivity.finish();
                    }
                    break;
            }
        }

        @Override
        public final void onPinChange(int pinLength, String intermediatePin) {
            Log.d("PinLockView", "Pin changed, new length " + pinLength);
        }

        @Override
        public final void onEmpty() {
            Log.d("PinLockView", "Pin empty");
        }
    };

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_lock, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pinLockView = (PinLockView) view.findViewById(R.id.pin_lock_view);
        IndicatorDots indicatorDots = (IndicatorDots) view.findViewById(R.id.indicator_dots);
        messageText = (TextView) view.findViewById(R.id.text);

        if (getArguments() != null) {
            action = getArguments().getString("action", "action_create");
        }

        // Only the create and save steps set a prompt here; the change steps keep the text from
        // the layout.
        switch (action) {
            case "action_create":
                messageText.setText(R.string.enter_new_password);
                break;
            case "action_save":
                messageText.setText(R.string.reenter_new_password);
                break;
        }

        // Called here as well as in onActivityCreated so hostActivity is set before any PIN can be
        // completed. It only assigns once.
        attachActivity();

        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // Shuffles the key layout of the PIN pad.
        pinLockView.enableLayoutShuffling();

        pinLockView.setKeyColor(ContextCompat.getColor(pinLockView.getContext(), R.color.white));
    }

    @Override
    public final void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        attachActivity();
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
    }

    /**
     * Assigns only once and only when an activity is attached, so later calls keep the first host.
     */
    private void attachActivity() {
        if (hostActivity == null) {
            if (getActivity() != null) {
                hostActivity = (AppCompatActivity) getActivity();
            }
        }
    }

    /**
     * Compares by value and is false when the first is null, e.g. ("1234","1234") gives true,
     * while (null,"1234") and ("1234",null) give false.
     */
    public static boolean passwordsMatch(String password1, String password2) {
        return password1 != null && password1.equals(password2);
    }

    /**
     * Puts the step under "action", which onViewCreated reads back with "action_create" as the
     * default.
     */
    public static Fragment newInstance(String action) {
        PinLockFragment fragment = new PinLockFragment();
        Bundle args = new Bundle();
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

}
