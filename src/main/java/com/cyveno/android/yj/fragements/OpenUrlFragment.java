/*
 * Displays a web page whose URL is read from the application tag "openUrl" when the view is built,
 * keeping link navigation inside the same WebView.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;

/**
 * 用于打开普通的HTML页面
 */
public class OpenUrlFragment extends BaseFragment {

	@Override
	public int getLayoutRes() {

		return R.layout.openurl_frag_layout;
	}

	@Override
	protected void initView(View layout) {
		WebView web = ((WebView) layout.findViewById(R.id.content));
		String openUrl = (String) YjApplication.getInstance().getTag("openUrl");
		web.setWebViewClient(new webViewClient());
		web.loadUrl(openUrl);
		super.initView(layout);
	}
	
	@Override
	public boolean onBack() {
		WebView webView = ((WebView) layout.findViewById(R.id.content));
		// Stops any load still in progress before the fragment goes back.
		webView.stopLoading();
		return super.onBack();
	}
	
	class  webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link loads in this same view, and returning true tells the WebView the host has
			// handled the URL.
			view.loadUrl(url);  
	        return true;
		}
	}

}
