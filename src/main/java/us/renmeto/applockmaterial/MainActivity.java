/*
 * Main entry activity: after the base activity's setup runs, it asks the profile database
 * singleton to seed its default profiles.
 */
package us.renmeto.applockmaterial;

import android.os.Bundle;

import us.renmeto.applockmaterial.activities.BaseMainActivity;
import us.renmeto.applockmaterial.helper.ProfileDatabase;

public class MainActivity extends BaseMainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProfileDatabase.getInstance(this).seedDefaultProfiles();

    }
}
