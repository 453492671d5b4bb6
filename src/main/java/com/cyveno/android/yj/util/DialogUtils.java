/*
 * Static helpers for dialogs and popups: hiding the soft keyboard, one shared progress dialog,
 * bottom or top popup windows, and a simple alert. Both progress helpers share mProgessDialog, so
 * only one progress dialog is tracked at a time, and dismissProgressDialog closes whichever one
 * was shown last. Until the application holds a "loginmode" tag, showShareWindow shows the login
 * window instead of sharing.
 */
package com.cyveno.android.yj.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.LoginWindow;
import com.cyveno.android.yj.activity.ShareWindow;
import com.cyveno.android.yj.view.CustomProgressDialog;

public class DialogUtils {
	private static CustomProgressDialog mProgessDialog = null;

	/**
	 * peekDecorView is used so that no decor view is created just to get a window token. Any
	 * exception is printed and ignored.
	 */
	public static void hideKeyboard(Activity activity) {
		try {
    		View view = activity.getWindow().peekDecorView();
    		if (view != null) {
    		    InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    		    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a showing dialog is dismissed and cleared. A dialog that exists but is not showing
	 * keeps its reference until the next show call replaces it.
	 */
	public static void dismissProgressDialog(){
		if(mProgessDialog!=null && mProgessDialog.isShowing()){
			try{
				mProgessDialog.dismiss();
			}catch(Throwable e){}
			mProgessDialog = null;
		}
	}
	
	public static boolean isProgressShow() {
		return mProgessDialog != null && mProgessDialog.isShowing();
	}
	
	/**
	 * Does nothing for a null context or while a dialog is already showing, so repeated calls
	 * never stack dialogs. A hidden leftover dialog is dismissed before a new one is built with no
	 * message.
	 */
	public static void showProgressDialog(Context ctx){
		if(ctx != null){
			if (mProgessDialog != null) {
				if (mProgessDialog.isShowing()) {
					return;
				} else {
					mProgessDialog.dismiss();
				}
			}
			mProgessDialog=new CustomProgressDialog(ctx, R.layout.sdk_customprogressdialog, null);
			mProgessDialog.show();
		}
    }
	
	public static void showProgressDialog(Context ctx, String msg){
		if(ctx != null){
			if (mProgessDialog != null) {
				if (mProgessDialog.isShowing()) {
					return;
				} else {
					mProgessDialog.dismiss();
				}
			}
			mProgessDialog=new CustomProgressDialog(ctx, R.layout.sdk_customprogressdialog, msg);
			mProgessDialog.show();
		}
    }
	
	public static SelectPopupWindow showSexSelectWindow(Context ctx, View parent, View.OnClickListener listener) {
		SelectPopupWindow sw = new SelectPopupWindow(ctx, R.layout.goocqyj_myself_virtuoso_sex, 
				new int[]{R.id.sex_man, R.id.sex_woman}, listener);
		 sw.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);	
		 return sw;
	}
	
	public static LoginWindow showLoginWindow(Context ctx, View parent, LoginWindow.LoginCallback callback) {
		LoginWindow sw = new LoginWindow(ctx, callback);
		sw.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		return sw;
	}
	
	/**
	 * Returns null when no "loginmode" tag is set, after showing the login window with a null
	 * callback, so callers must check the result.
	 */
	public static ShareWindow showShareWindow(Context ctx, View parent, String storyId) {
		ShareWindow sw = null;
		Object obj = YjApplication.getInstance().getTag("loginmode") ;
		if( null == obj )
		{
			showLoginWindow(ctx,parent,null);
		}
		else
		{
		  sw = new ShareWindow(ctx, storyId);	
		 sw.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		 return sw;
	}
	
	/**
	 * Both buttons share one listener, which tells them apart by its button argument. The negative
	 * button is added only when cancelStr is not null, and the dialog is never cancelable.
	 */
	public static void ShowDialog(Context context, String tiltle, String strText, String okStr, String cancelStr, DialogInterface.OnClickListener listener){
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setMessage(strText);
		tDialog.setTitle(tiltle);
		tDialog.setCancelable(false);
		tDialog.setPositiveButton(okStr, listener);
		if(cancelStr != null) {
			tDialog.setNegativeButton(cancelStr, listener);
			tDialog.setCancelable(false);
		}
		tDialog.show();
	}
}
