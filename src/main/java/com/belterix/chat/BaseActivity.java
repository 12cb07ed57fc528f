/*
 * Base activity whose only override, onResume, just calls the platform implementation.
 */
package com.belterix.chat;

import android.app.Activity;

public class BaseActivity extends Activity {

   @Override
   protected void onResume() {   	  
   	   super.onResume();
   }
}
