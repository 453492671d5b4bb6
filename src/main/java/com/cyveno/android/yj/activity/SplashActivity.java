/*
 * Launch screen that shows a welcome view, may switch to a five-page image guide, and then opens
 * an entry page, starts an automatic login, or opens Main. onCreate starts a properties request at
 * once. Its answer in handleResponse may set showEntryPage, which the timer and the last guide
 * page read later. A timer fires after 3000 ms and picks between the guide and leaving. State is
 * shared through YjApplication tags: userName and password are read, secretkey and loginmode are
 * written after login, and lastVersion is written on each way out to Main, so the guide appears
 * once per version name.
 */
package com.cyveno.android.yj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.adapter.GuidePageAdapter;
import com.cyveno.android.yj.domain.FindPropertyModel;
import com.cyveno.android.yj.domain.LoginFinishModel;
import com.cyveno.android.yj.domain.PropertyInfo;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.logic.FindPropertiesRequest;
import com.cyveno.android.yj.logic.IResponseHandler;
import com.cyveno.android.yj.logic.LoginRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.FileUtil;
import com.cyveno.android.yj.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**启动界面 */
public class SplashActivity extends Activity implements IResponseHandler{

	/**
	 * Drawable ids in page order; the list size sets the number of dots and which page counts as
	 * last.
	 */
	ViewPager mPageList;
	List<Integer> guides;
	View entry_btn;
	
	/**
	 * Set only when the properties answer contains user.head.registration.point with value "1";
	 * until that answer arrives it stays false.
	 */
	boolean showEntryPage;
	View entry_page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity_layout);
		ResourcesUtil.init(getResources());
		FileUtil.prepareDir(this);
		
		guides=new ArrayList<Integer>();
		guides.add(R.drawable.guide_1);
		guides.add(R.drawable.guide_2);
		guides.add(R.drawable.guide_3);
		guides.add(R.drawable.guide_4);
		guides.add(R.drawable.guide_5);
		
		entry_btn=findViewById(R.id.iv_start_weibo);
		// Unlike the guide's entry button, this path never checks showEntryPage, so it goes
		// straight to login or Main.
		findViewById(R.id.entryBt1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A true result means a LoginRequest was queued; Main is then opened from
				// handleResponse instead of here.
				if(!autoLogin()){
					Intent it=new Intent(SplashActivity.this,Main.class);
					it.addCategory(Intent.CATEGORY_HOME);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
					// Storing the current version makes showGuide false on later launches of the
					// same version.
					YjApplication.getInstance().setTag("lastVersion",  getVerName(getPackageName(),SplashActivity.this));
					finish();
				}
			}
		});
		
		entry_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the last guide page, when the server flag is on, the entry page is shown and
				// the screen stays.
				if(showEntryPage){
					entry_page.setVisibility(View.VISIBLE);
					return;
				}
				if(!autoLogin()){
					Intent it=new Intent(SplashActivity.this,Main.class);
					it.addCategory(Intent.CATEGORY_HOME);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
					YjApplication.getInstance().setTag("lastVersion",  getVerName(getPackageName(),SplashActivity.this));
					finish();
				}
			}
		});
		
		// Called from onCreate on the UI thread, so runOnUiThread runs the request immediately;
		// its result comes back through handleResponse.
		runOnUiThread(new FindPropertiesRequest(this, this));
		
		entry_page=findViewById(R.id.entry);
		mPageList=(ViewPager)findViewById(R.id.guidePages);
		// After 3000 ms the welcome view either gives way to the guide or the screen moves on; the
		// guide shows only when the stored lastVersion differs from the current version name.
		// Once the user has left the splash (Back finishes it), it does nothing.
		mPageList.postDelayed(new Runnable() {
			public void run() {
				if(isFinishing())
					return;
				if(!showGuide()){
					if(showEntryPage){
						entry_page.setVisibility(View.VISIBLE);
						return;
					}
					if(!autoLogin()){
						Intent it=new Intent(SplashActivity.this,Main.class);
						it.addCategory(Intent.CATEGORY_HOME);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
						YjApplication.getInstance().setTag("lastVersion",  getVerName(getPackageName(),SplashActivity.this));
						finish();
					}
				}else{
					findViewById(R.id.welcome).setVisibility(View.GONE);
					findViewById(R.id.guide).setVisibility(View.VISIBLE);
				}
			}
		}, 3000);
		
		// Keeps the dots in step with swiping; with five guides the entry button appears only at
		// position 4.
		mPageList.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				ViewGroup vg = (ViewGroup)findViewById(R.id.dots);
				for(int i=0;i<vg.getChildCount();i++){
					if(i!=position)
						vg.getChildAt(i).setBackgroundResource(R.drawable.white_circle_dot);
					else
					    vg.getChildAt(i).setBackgroundResource(R.drawable.green_circle_dot);
				}
				if(position==guides.size()-1)
					entry_btn.setVisibility(View.VISIBLE);
				else
				    entry_btn.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		}); 
		
		// Dots and pages are built only when the guide will be shown.
		refresh();
	}
	
	/**
	 * Returns true only when both stored userName and password are non-empty; null or empty values
	 * return false and queue nothing.
	 */
	private boolean autoLogin(){
		String userName=(String)YjApplication.getInstance().getTag("userName");
		if(!TextUtils.isEmpty(userName)){
			String password=(String)YjApplication.getInstance().getTag("password");
			if(!TextUtils.isEmpty(password)){
				LoginRequest lr=new LoginRequest(this,this);
				lr.setParameter("userName", userName);
				lr.setParameter("password", password);
				runOnUiThread(lr);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null when the package lookup throws, because the exception is swallowed.
	 */
	private String getVerName(String packageName,Context context) {
		String verName=null;
		try {
			verName= context.getPackageManager().
					getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
		}
		return verName;
	}
	
	/**
	 * True when lastVersion is missing or different, e.g. stored "1.0" and current "1.1", or a
	 * first launch with nothing stored.
	 */
	private boolean showGuide(){
		String lastVersion=(String)YjApplication.getInstance().getTag("lastVersion");
		String curVName=getVerName(getPackageName(),this);
		return !curVName.equals(lastVersion);
	}
	
	private void refresh(){
		if(!showGuide()||guides==null||guides.size()<=0)
			return;
		
		if(guides.size()>0){
			mPageList.setAdapter(new GuidePageAdapter(this, guides));
		}
		// One dot Button per guide, the first green; a dot's child index equals its page index,
		// which the page and dot listeners depend on.
		ViewGroup vg = (ViewGroup)findViewById(R.id.dots);
		for(int i=0;i<guides.size();i++){
			Button btn=new Button(SplashActivity.this);
			if(i==0)
				btn.setBackgroundResource(R.drawable.green_circle_dot);
			else 
				btn.setBackgroundResource(R.drawable.white_circle_dot);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dot_wh), (int)getResources().getDimension(R.dimen.dot_wh));
			lp.rightMargin=(int)getResources().getDimension(R.dimen.px18);
			btn.setLayoutParams(lp);
			btn.setOnClickListener(dotOnClickListener);
			vg.addView(btn);
		}
	}
	
	/**
	 * Uses the clicked dot's position among the dots as the page index, recolours all dots, then
	 * moves the pager.
	 */
	private View.OnClickListener dotOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ViewGroup vg = (ViewGroup)findViewById(R.id.dots);
			int index=vg.indexOfChild(v);
			for(int i=0;i<vg.getChildCount();i++){
				if(i!=index)
					vg.getChildAt(i).setBackgroundResource(R.drawable.white_circle_dot);
				else
				    vg.getChildAt(i).setBackgroundResource(R.drawable.green_circle_dot);
			}
			mPageList.setCurrentItem(index);
		}
	};

	/**
	 * Handles both requests started by this screen; the progress dialog is dismissed after either
	 * one.
	 */
	@Override
	public void handleResponse(final Request req, int code, Object obj) {
		if(req instanceof LoginRequest){
			if(obj instanceof JSONObject){
				if (BaseFragment.isSuccess(obj)) {
					// On success the tgt value becomes the secretkey tag and the whole model is
					// kept as loginmode.
					LoginFinishModel loginModel = BaseFragment.getGson().fromJson(obj.toString(), LoginFinishModel.class);
					YjApplication.getInstance().setTag("secretkey", loginModel.getTgt());
					YjApplication.getInstance().setTag("loginmode", loginModel);
				}
			}
			// Runs even when login failed or the response was not JSON, so Main opens either way.
			YjApplication.getInstance().setTag("lastVersion",  getVerName(getPackageName(),SplashActivity.this));
			Intent it=new Intent(SplashActivity.this,Main.class);
			startActivity(it);
			finish();
		}else if(req instanceof FindPropertiesRequest){
			if(obj instanceof JSONObject){
				if (BaseFragment.isSuccess(obj)) {
					FindPropertyModel fm=BaseFragment.getGson().fromJson(obj.toString(), FindPropertyModel.class);
					List<PropertyInfo> lst=fm.getData();
					if(lst!=null){
						for(PropertyInfo pi:lst){
							// The key is compared with equals on the received value; "1".equals
							// also copes with a null property value.
							if(pi.propertyKey.equals("user.head.registration.point") && "1".equals(pi.propertyValue)){
								showEntryPage=true;
								break;
							}
						}
					}
				}
			}
		} 		
		DialogUtils.dismissProgressDialog();
	}

}
