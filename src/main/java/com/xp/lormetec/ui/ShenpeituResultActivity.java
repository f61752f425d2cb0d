/*
 * Result screen that shows one ShenpeituPicFragment and feeds it a word taken from the launching
 * intent. Both onCreate and onNewIntent route the intent through dealIntent, so a repeat launch
 * reloads the same fragment with the new word instead of stacking another screen.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.fragment.ShenpeituPicFragment;

public class ShenpeituResultActivity extends AppBaseActivity {
   private static final String TAG = "ShenpeituResultActivity";
   private ShenpeituPicFragment mShenpeituPicFragment;
   
   @Override
   public View getRootView() {
       return findViewById(R.id.rl_all);
   }
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_shenpeitu_result);
       findView();
       // After recreation the fragment manager has already restored the fragment into
       // fl_fragment, so it is reused instead of adding a second one over it.
       Fragment restored = savedInstanceState == null ? null
               : getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
       if (restored instanceof ShenpeituPicFragment) {
           mShenpeituPicFragment = (ShenpeituPicFragment) restored;
       } else {
           mShenpeituPicFragment = new ShenpeituPicFragment();
           addFragment(mShenpeituPicFragment, R.id.fl_fragment);
       }
       dealIntent(getIntent());
   }
   
   @Override 
   public void onNewIntent(Intent intent) {
	   super.onNewIntent(intent);
	   dealIntent(intent);
   }
   
   /**
    * Intents without extras are ignored, leaving the fragment on whatever it last showed; an
    * extras bundle lacking "shenpeitu_word" still posts a task, passing a null word.
    */
   private void dealIntent(Intent intent) {
	   if(intent != null) {
		   Bundle bundle = intent.getExtras();
		   if(bundle != null) {
			   final String word = bundle.getString("shenpeitu_word");
			   DebugLog.log(TAG, DebugLog.isEnabled() ? "value = " + word : "");
		       // The fragment reference is checked when the task runs, 200 ms later, not when it
		       // is posted, so a null fragment at that moment skips setWord and loadData.
		       mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(mShenpeituPicFragment != null) {
						mShenpeituPicFragment.setWord(word);
						mShenpeituPicFragment.loadData();
					}
				}
			}, 200);
		   }
	   }
   }
   
   @Override
   public void onBackPressed() {
       // Finish plus a reversed slide pair gives the back animation; the toolbar back icon routes
       // here too, so both exits look the same.
       this.finish();
       overridePendingTransition(R.anim.zt_anim_slide_in_left,
               R.anim.zt_anim_slide_out_right);
   }
   
   private void findView() {
       findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View arg0) {
               onBackPressed();
           }
       });
       ((TextView) findViewById(R.id.tv_page_title)).setText(getString(R.string.shenpeitu_result_title));
   }
}
