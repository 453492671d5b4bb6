/*
 * Shows a bottom popup for sharing one story to WeChat friends, WeChat Moments, Sina Weibo or
 * QZone through ShareSDK. The constructor sets up the SDK once per process and posts two requests,
 * for the story's share URL and its detail. handleResponse stores the results in detailUrl and
 * sdModel, and clicks are refused until both are set. Weibo is shared directly with
 * Platform.share; the others open an OnekeyShare dialog built in showShare. SDK callbacks are
 * turned into Messages handled in handleMessage, which shows the outcome and clears the sharing
 * flag.
 */
package com.cyveno.android.yj.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.domain.StoryDetailInfo;
import com.cyveno.android.yj.domain.StoryDetailModel;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.logic.FindStoryDetailPageRequest;
import com.cyveno.android.yj.logic.GetShareUrlInfoRequest;
import com.cyveno.android.yj.logic.IResponseHandler;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.util.DialogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWindow extends PopupWindow implements OnClickListener,IResponseHandler,PlatformActionListener, Handler.Callback{
	View layout;
	Context context;
	LayoutInflater share_inflater;
	RelativeLayout share_wxhy;
	RelativeLayout share_wxpyq;
	RelativeLayout share_sina;
	RelativeLayout share_qq;
	Button btn_exit;
	String detailUrl;
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	StoryDetailModel sdModel;
	/**
	 * Static, so ShareSDK.initSDK runs only for the first window in the process.
	 */
	static boolean isInitedSDK;
	
	public ShareWindow(Context context,String storyId) {
		super(context);
		if (!isInitedSDK) {
			ShareSDK.initSDK(context);
			isInitedSDK=true;
		}
		layout=View.inflate(context, R.layout.share,null);
		this.context=context;
		setContentView(layout);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent2));
		setBackgroundDrawable(dw);
		
		share_wxhy=(RelativeLayout) layout.findViewById(R.id.share_wxhy);
		share_wxpyq=(RelativeLayout) layout.findViewById(R.id.share_wxpyq);
		share_sina=(RelativeLayout) layout.findViewById(R.id.share_sina);
		share_qq=(RelativeLayout) layout.findViewById(R.id.share_qq);
		btn_exit=(Button) layout.findViewById(R.id.btn_exit);
		
		share_wxhy.setOnClickListener(this);
		share_wxpyq.setOnClickListener(this);
		share_sina.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		btn_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		// Both requests are posted to the layout's queue; their results arrive in handleResponse,
		// in either order.
		GetShareUrlInfoRequest ur=new GetShareUrlInfoRequest(this,context,storyId);
		layout.post(ur);
		FindStoryDetailPageRequest fr=new FindStoryDetailPageRequest(this,context,storyId);
		layout.post(fr);
	}
	/**
	 * Set once a click starts a share and cleared only in handleMessage; while set, further clicks
	 * do nothing.
	 */
	private boolean sharing;
	@Override
	public void onClick(View v) {
		// Either response still missing or unsuccessful blocks sharing and shows a not-logged-in
		// toast.
		if (sdModel==null||detailUrl==null)
			{BaseFragment.showToastShort("用户没有登录");return;}
		if (!sharing) {		
		
			BaseFragment.showToast("正在分享，请稍候...");
			switch (v.getId()) {
			case R.id.share_wxhy:
				showShare(context,Wechat.NAME, true);
				break;
			case R.id.share_wxpyq:
				showShare(context,WechatMoments.NAME, true);
				break;
				
			case R.id.share_sina:
				Platform.ShareParams sp=new Platform.ShareParams();
				// Text falls back to the title; the first TEXT entry with content replaces it, cut
				// to 100 characters, so a 250-character paragraph shares its first 100.
				String content=sdModel.getData().storyTitle;//默认为标题
				for (StoryDetailInfo sd : sdModel.getData().storyDetailInfoList) {
					if ("TEXT".equals(sd.detailType)&&!TextUtils.isEmpty(sd.detailContent)) {
						content=sd.detailContent;
						if (content.length()>100) {
							content=content.substring(0,100);
						}
						break;
					}
				}
				sp.setText(content);

				String imgurl=sdModel.getData().storyPic;
				// Paths starting with "/" are relative and get the server prefix; full URLs pass
				// unchanged.
				if(imgurl.startsWith("/")){
					imgurl="http://app.shop.example:80"+imgurl;
				}
				
				sp.setImageUrl(imgurl);
				
				// Weibo posts directly without a dialog; results come back through this class's
				// onComplete, onError and onCancel.
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(this); // 设置分享事件回调
					// 执行图文分享
				weibo.share(sp);	
				break;
				
			case R.id.share_qq:
				showShare(context,QZone.NAME, true);
				break;
	
			default:
				break;
			}
			sharing=true;
		}
	}
	
	
	@Override
	public void handleResponse(Request req, int code, Object obj) {
		 // Tells the two requests apart by type; each stores its field only for a successful
		 // JSONObject.
		 if (req instanceof GetShareUrlInfoRequest) {			
			if (obj instanceof JSONObject) {
				if (BaseFragment.isSuccess(obj)) {	
					try {
						detailUrl=((JSONObject) obj).getString("detailUrl");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}	
		}else if (req instanceof FindStoryDetailPageRequest) {
			if (obj instanceof JSONObject) {
				if (BaseFragment.isSuccess(obj)) {	
					// Parses the whole JSON response into the story model with the shared Gson
					// instance.
					sdModel=BaseFragment.getGson().fromJson(obj.toString(), StoryDetailModel.class);
				}
			}
		}
		
		// Posted so the progress dialog is dismissed on the UI thread.
		layout.post(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
			}
		});
		// Network failures arrive as a Throwable; other non-JSON failures are shown using their
		// own text.
		if (obj instanceof Throwable) {			
			BaseFragment.showToast("服务器繁忙，请稍后再试!"+obj);
		}
			else if (!BaseFragment.isSuccess(obj)&&(!(obj instanceof JSONObject))) { //请求状态判定
				BaseFragment.showToast(obj.toString());
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Switches on arg1, where the callbacks store the outcome: 1 is success, 2 failure, and 3
		// (cancel) shows nothing.
		switch (msg.arg1) {
		case MSG_TOAST:
		{
			// 成功
			BaseFragment.showToastShort ("分享成功");
		}
			break;
		case 2:
			BaseFragment.showToastShort("分享失败");
			break;
		}
		// Every outcome, cancel included, re-enables sharing.
		sharing=false;
		return false;
	}
	
	/**取消 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = MSG_CANCEL_NOTIFY;
		msg.arg2 = action;
		msg.obj = platform;
		// Hands the message to UIHandler with this as callback, so handleMessage reports the
		// result.
		UIHandler.sendMessage(msg, this);	
	}
	/**成功*/
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = MSG_TOAST;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	
	/**失败  */
	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		arg2.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// Outcome 2 is the failure case in handleMessage; obj carries the error instead of the
		// platform.
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = arg2;
		UIHandler.sendMessage(msg, this);
	}
	  public void showShare(Context context, String platformToShare, boolean showContentEdit) {
		OnekeyShare oks = new OnekeyShare();
		  // Silent mode skips the edit screen, so passing true for showContentEdit shows it.
		  oks.setSilent(!showContentEdit);
		  // Null leaves the platform choice to the dialog; otherwise the share is limited to one
		  // platform.
		  if (platformToShare != null) {
		   oks.setPlatform(platformToShare);
		  }
		  
		  oks.setTheme(OnekeyShareTheme.CLASSIC); 
          oks.setDialogMode();
          // Same relative-path prefixing as the Weibo branch in onClick.
          String imgurl=sdModel.getData().storyPic;
  		if(imgurl.startsWith("/")){
  			imgurl="http://app.shop.example:80"+imgurl;
  		}
          oks.setImageUrl(imgurl);
		   Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(this); // 设置分享事件回调
		  
		  oks.setTitle(sdModel.getData().storyTitle+"");
		  oks.setTitleUrl(detailUrl);
		  //无描述取标题
		  String content=sdModel.getData().storyTitle;
		  for (StoryDetailInfo sd : sdModel.getData().storyDetailInfoList) {
			  if ("TEXT".equals(sd.detailType)&&!TextUtils.isEmpty(sd.detailContent)) {
				  content=sd.detailContent;
				  if (content.length()>100) {
					  content=content.substring(0,100);
				  }
				  break;
			}
		}
		  oks.setText(content);
		  oks.setUrl(detailUrl);

		  oks.setComment(sdModel.getData().storyTitle);
		  oks.setSite(context.getResources().getString(R.string.app_name));
		  oks.setSiteUrl("http://www.shop.example");
		  oks.setShareFromQQAuthSupport(false);
		  // Routes the dialog's share results to this class's callbacks, and from there to
		  // handleMessage.
		  oks.setCallback(this);
		  Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		   Bitmap disableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		   String label = "ShareSDK";
		   OnClickListener listener = new OnClickListener() {
		  public void onClick(View v) {
		  }
		   };
		   // Adds a custom logo entry whose click listener does nothing.
		   oks.setCustomerLogo(enableLogo, disableLogo, label, listener);
		  oks.show(context);
		 }
	  
}
