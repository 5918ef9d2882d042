/*
 * Splash screen that sets a background bitmap, reads the AutoLogin extra and then moves on to
 * login. On the very first run it instead shows notice dialog 0, whose OK and cancel listeners
 * carry the flow on; otherwise LoginRunnable runs after one second. Dialog 1 is the LoginDialog,
 * Back is ignored here, and onDestroy removes any pending start so it cannot run after the
 * activity is gone.
 */
package com.garmelin.ssm.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TheApp;
import com.garmelin.ssm.login.LoginDialog;
import com.garmelin.ssm.util.CommonUtil;
import com.garmelin.ssm.util.PrefUtil;

public class IntroActivity extends Activity {
    /**
     * Stays false when there is no intent or it lacks the AutoLogin extra.
     */
    boolean autoLogin = false;

    private final Handler handler = new Handler();
    private final Runnable delayedTask = new LoginRunnable(this);

    final void scheduleStart(long delayMillis) {
        // Each call queues another run, so calling this twice starts the task twice.
        if (handler != null) handler.postDelayed(delayedTask, delayMillis);
    }
    
    /**
     * Returns false only once per install: the first call finds the preference unset, stores true
     * and returns false, and later calls return true.
     */
    private boolean checkOptimizedOs() {
        boolean result = true;
        
        if (!PrefUtil.getBoolean("optimized_os_check")) {
            PrefUtil.putBoolean("optimized_os_check", true);
            result = false;
        }
        
        return result;
    }
    
    private void setupBackground() {
    	LinearLayout intro_bg = (LinearLayout)findViewById(R.id.intro_LinearLayout);
    	Bitmap background;
		int num_display_height = 0;
		int num_display_width = 0;
		num_display_width = getWindowManager().getDefaultDisplay().getWidth();
		num_display_height = getWindowManager().getDefaultDisplay().getHeight();
		
    	boolean is_tab_menu = CommonUtil.isTablet(this);
    	if(is_tab_menu)
    	{
    		// Landscape means strictly wider than tall, so a square display gets the portrait
    		// image.
    		if(num_display_width>num_display_height){
    			background = CommonUtil.loadAssetBitmap(this, "tab_intro_main_land.png");
    		}
    		else{
    			background = CommonUtil.loadAssetBitmap(this, "tab_intro_main.png");
    		}
    	}			
    	else
    	{
    		background = CommonUtil.loadAssetBitmap(this, "intro_main.png");
    	}
    	
    	// If the asset fails to load, the layout keeps its own background.
    	if (background != null) {
	    	intro_bg.setBackgroundDrawable(new BitmapDrawable(background));
    	}
    }
    
    @Override
    public void onBackPressed() {
        // 인트로 화면에서는 뒤로가기 무시
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        TheApp.setCurrentActivity(this);

        Log.d(getClass().getSimpleName(), "##### onCreate #####");
        
        Intent intent = getIntent();
        if (intent != null) {
            autoLogin = intent.getBooleanExtra("AutoLogin", false);
            Log.i(getClass().getSimpleName(), "[onCreate] AutoLogin : " + autoLogin);
        }

        setupBackground();
        
        if (!checkOptimizedOs()) {
            showDialog(0);
        }
        else {
            scheduleStart(1000);
    	}
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.Optimized_Android_OS)
                .setPositiveButton(R.string.OK, new StartLoginClickListener(this))
                .setOnCancelListener(new StartLoginCancelListener(this))

                .create();
                break;
                
            case 1:
            dialog = new LoginDialog(this);
            break;
            
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(delayedTask);
        Log.d(getClass().getSimpleName(), "##### onDestroy #####");
    }
}
