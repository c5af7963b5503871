package us.renmeto.applockmaterial.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tools.applock.R;

import us.syvitro.util.ThemeColors;
import us.renmeto.applockmaterial.activities.LockCreatorActivity;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.LockLauncher;

/**
 * Saves the recovery hint, security question and answer, then marks setup done and starts the
 * detector service.
 */
public final class SecurityQuestionFragment extends Fragment {
    private TextView hintInput, questionInput, answerInput;
    private AppCompatButton submitButton;

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        return paramLayoutInflater.inflate(R.layout.fragment_security_question, paramViewGroup, false);
    }

    @Override
    public void onViewCreated(View paramView, Bundle savedInstanceSate) {
        super.onViewCreated(paramView, savedInstanceSate);
        hintInput = (EditText) paramView.findViewById(R.id.recoverpass);
        questionInput = (EditText) paramView.findViewById(R.id.securityque);
        answerInput = (EditText) paramView.findViewById(R.id.securityanswer);
        submitButton = (AppCompatButton) paramView.findViewById(R.id.fab);
        int accentColor = ThemeColors.getInstance().getAccentColor();
        submitButton.setSupportBackgroundTintList(ColorStateList.valueOf(accentColor));
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // The hint is checked first, so a blank hint is reported even if the question or
                // answer is blank too.
                if (hintInput.length() == 0) {
                    int errorID = R.string.no_hint_set_error;
                    // A duration of 1 equals Toast.LENGTH_LONG.
                    Toast.makeText(getActivity(), errorID, 1).show();
                    return;
                } else if(questionInput.length() == 0 || answerInput.length() == 0) {
                    int errorID = R.string.no_security_que_ans_set;
                    Toast.makeText(getActivity(), errorID, 1).show();
                    return;
                }
                else {
                    AppPreferences prefs = AppPreferences.getInstance(getActivity());
                    prefs.setRecoveryHint(hintInput.getText().toString());
                    prefs.setSecurityQuestion(questionInput.getText().toString());
                    prefs.setSecurityAnswer(answerInput.getText().toString());
                    Toast.makeText(getActivity(), R.string.password_set_success, 1).show();
                    // first_run is cleared only after all three values have been stored.
                    prefs.putBoolean("first_run", false);
                    LockLauncher.startDetectorService(getActivity());
                    // When launched from LockCreatorActivity, that activity returns a result. Any
                    // other host is simply finished.
                    if (getActivity() instanceof LockCreatorActivity) {
                        ((LockCreatorActivity) getActivity()).finishWithResult();
                        return;
                    } else {
                        getActivity().finish();
                        return;
                    }
                }
            }
        });
    }
}
