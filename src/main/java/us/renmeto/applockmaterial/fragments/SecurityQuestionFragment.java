/*
 * Collects a recovery hint, a security question and its answer as a step in setting up a password.
 * On submit, each field must be non-empty; the three values are then saved, first_run is cleared,
 * the detector service is started and the host activity is closed.
 */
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

public final class SecurityQuestionFragment extends Fragment {
    private TextView hintInput, questionInput, answerInput;
    private AppCompatButton submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_security_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are typed as TextView, but each is cast to EditText, so the layout ids must
        // point to EditText views or the cast throws.
        hintInput = (EditText) view.findViewById(R.id.recoverpass);
        questionInput = (EditText) view.findViewById(R.id.securityque);
        answerInput = (EditText) view.findViewById(R.id.securityanswer);
        submitButton = (AppCompatButton) view.findViewById(R.id.fab);
        int accentColor = ThemeColors.getInstance().getAccentColor();
        submitButton.setSupportBackgroundTintList(ColorStateList.valueOf(accentColor));
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The hint is checked first, so if every field is blank only the hint error
                // appears. Text made only of spaces has a non-zero length and passes.
                if (hintInput.length() == 0) {
                    Toast.makeText(getActivity(), R.string.no_hint_set_error, Toast.LENGTH_LONG).show();
                    return;
                } else if(questionInput.length() == 0 || answerInput.length() == 0) {
                    Toast.makeText(getActivity(), R.string.no_security_que_ans_set, Toast.LENGTH_LONG).show();
                    return;
                }
                else {
                    AppPreferences prefs = AppPreferences.getInstance(getActivity());
                    prefs.setRecoveryHint(hintInput.getText().toString());
                    prefs.setSecurityQuestion(questionInput.getText().toString());
                    prefs.setSecurityAnswer(answerInput.getText().toString());
                    Toast.makeText(getActivity(), R.string.password_set_success, Toast.LENGTH_LONG).show();
                    // first_run is cleared only after all three values are saved, so leaving early
                    // on a validation error keeps setup marked as unfinished.
                    prefs.putBoolean("first_run", false);
                    LockLauncher.startDetectorService(getActivity());
                    // A LockCreatorActivity host finishes through finishWithResult; any other host
                    // just calls finish.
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
