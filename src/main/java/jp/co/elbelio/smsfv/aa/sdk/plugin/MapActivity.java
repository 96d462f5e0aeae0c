/*
 * Activity whose onCreate only calls the superclass and sets the activity_alert_button layout as
 * its content.
 */
package jp.co.elbelio.smsfv.aa.sdk.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.elmeno.d_rive.R;

public class MapActivity extends Activity {


     @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         setContentView(R.layout.activity_alert_button);
     }
}
