/*
 * Shows a remote web page in a WebView, built from two values stored as application tags. initView
 * turns on JavaScript and zoom once. onResume reads kuaidiCompany and kuaidiId and reloads the
 * page each time the fragment resumes. onBack stops any load in progress before delegating to the
 * base class.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;

import java.net.URLEncoder;

public class WuliuFragment extends BaseFragment {

	@Override
	public int getLayoutRes() {
		return R.layout.wuliu_frag_layout;
	}

	@Override
	protected void initView(View layout) {

		WebView mv=(WebView) layout.findViewById(R.id.content);
		WebSettings settings=mv.getSettings();
		settings.setJavaScriptEnabled(true);                                 
		settings.setSupportZoom(true);                                     
		
		super.initView(layout);
	}

	@Override
	public void onResume() {
		String kuaidiCompany = (String) YjApplication.getInstance().getTag(
				"kuaidiCompany");
		String kuaidiId = (String) YjApplication.getInstance().getTag(
				"kuaidiId");
		WebView mv=(WebView) layout.findViewById(R.id.content);
		// Reloading on every resume means returning to this fragment fetches the page afresh.
		mv.loadUrl("http://m.kuaidi100.com/index_all.html?type="
				+ URLEncoder.encode(kuaidiCompany) + "&postid="
				+ kuaidiId);
		
		super.onResume();
	}

	@Override
	public boolean onBack() {
		WebView mv=(WebView) layout.findViewById(R.id.content);
		mv.stopLoading();
		return super.onBack();
	}
	
	
	
}
