/*
 * An untitled progress dialog built from a layout id or a View, with an optional message. Each
 * time it appears, onShow starts the pull_pro_anim animation on its progress view. show() catches
 * any throwable, so a failed display only prints a stack trace.
 */
package com.cyveno.android.yj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyveno.android.yj.R;

public class CustomProgressDialog extends Dialog implements DialogInterface.OnShowListener {
    private static int default_width = 200; 
    private static int default_height = 150; 
    
    private View progressView;

    public CustomProgressDialog(Context context, Object layout, String message){
        this(context, default_width, default_height, layout, message);
    }

    public CustomProgressDialog(Context context, int width, int height, Object layout, String message) {
        super(context, R.style.common_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // requestFeature must run before setContentView, because Android rejects window features
        // once content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        if(layout instanceof View) {
            setContentView((View)layout);
        }else{
            setContentView((Integer)layout);
        }
        
        // With a message, the layout must contain id_tv_loadingmsg; onShow likewise needs a
        // progress child.
        if(message != null) {
            ((TextView)findViewById(R.id.id_tv_loadingmsg)).setText(message);
        }
        
        progressView = findViewById(R.id.progress);
        setCancelable(false);
        window.setAttributes(params);
        setOnShowListener(this);
    }

    /**
     * Back still dismisses the dialog even though setCancelable(false) is set.
     */
    public void onBackPressed() {
        dismiss();
    }

    private float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

	@Override
	public void show() {
		try{
			super.show();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
		progressView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pull_pro_anim));
	}
    
    
}
