/*
 * Shows and edits the logged-in user's account settings, starting from the LoginFinishModel stored
 * under the application tag "loginmode". Tapping the portrait starts a crop activity with request
 * code 100. onActivityResult shows the chosen image and uploads it with HeaderIconUpdateRequest.
 * When the upload succeeds, autoLogin logs in again with the stored credentials, and that login
 * reply replaces the "secretkey" and "loginmode" tags. A MyHomePageRequest reply updates the
 * cached model's icon and nickname in place and then refreshes the views.
 */
package com.cyveno.android.yj.fragements;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.crop.CropImageMainActivity;
import com.cyveno.android.yj.domain.LoginFinishModel;
import com.cyveno.android.yj.domain.MySelfModel;
import com.cyveno.android.yj.logic.HeaderIconUpdateRequest;
import com.cyveno.android.yj.logic.LoginOutRequest;
import com.cyveno.android.yj.logic.LoginRequest;
import com.cyveno.android.yj.logic.MyHomePageRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyselfAccountSettingsFragment extends BaseFragment implements
		View.OnClickListener {

	RelativeLayout account_headPortrait, account_nickname, account_password,
			account_MyBankCard, account_receivingAddress;
	ImageView account_headPortrait_image;
	LayoutInflater inflater;
	MySelfModel model;

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myself_account;
	}

	@Override
	protected void initView(View layout) {
		inflater = LayoutInflater.from(getActivity(0));
		account_headPortrait = (RelativeLayout) layout
				.findViewById(R.id.account_headPortrait);
		account_nickname = (RelativeLayout) layout
				.findViewById(R.id.account_nickname);
		account_password = (RelativeLayout) layout
				.findViewById(R.id.account_password);
		account_MyBankCard = (RelativeLayout) layout
				.findViewById(R.id.account_MyBankCard);
		account_receivingAddress = (RelativeLayout) layout
				.findViewById(R.id.account_receivingAddress);
		account_headPortrait_image = (ImageView) layout
				.findViewById(R.id.iconFile);

		account_headPortrait.setOnClickListener(this);
		account_nickname.setOnClickListener(this);
		account_password.setOnClickListener(this);
		account_MyBankCard.setOnClickListener(this);
		account_receivingAddress.setOnClickListener(this);
		layout.findViewById(R.id.exit_button).setOnClickListener(this);

		// A login model must already be stored under "loginmode" when this page is built, since
		// its fields are read without a null check.
		LoginFinishModel lm = (LoginFinishModel) YjApplication.getInstance()
				.getTag("loginmode");
		((TextView) layout.findViewById(R.id.account_accountNumber_content))
				.setText(lm.getData().getUserName());
		((TextView) layout.findViewById(R.id.account_nickname_content))
				.setText(lm.getData().getNickName());
		Utils.smartLoadImg(lm.getData().getIcon(), account_headPortrait_image);

		super.initView(layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_headPortrait:
			Intent cropIntent = new Intent(getActivity(0),
					CropImageMainActivity.class);
			// 选择图片裁剪大小
			cropIntent.putExtra("width", 300);
			cropIntent.putExtra("height", 300);
			cropIntent.putExtra("index", R.id.iconFile);
			cropIntent.putExtra("donotCrop", true);
			startActivityForResult(cropIntent, 100);
			break;
		case R.id.account_nickname:

			// Copies the current nickname into the "nickname" tag before opening the rename page;
			// this is skipped when no login model is stored.
			LoginFinishModel lm = (LoginFinishModel) YjApplication.getInstance().getTag("loginmode");
			if (lm != null) {
				YjApplication.getInstance().setTag("nickname", lm.getData().getNickName());
			}
			loadFragment(ModifyTheNameFragment.class);
			break;
		case R.id.account_password:
			loadFragment(ChangePasswordFragment.class);
			break;
		case R.id.account_MyBankCard:
			loadFragment(BankCardSetFragment.class);
			break;
		case R.id.account_receivingAddress:
			loadFragment(ShippingAddressFragment.class);
			break;
		case R.id.exit_button: // 退出登录

			// The logout request is only posted; the tags are removed right away without waiting
			// for its reply, and the page returns home.
			LoginOutRequest lor = new LoginOutRequest(this, getActivity(0));
			post(lor);

			YjApplication.getInstance().removeTag("loginmode");
			YjApplication.getInstance().removeTag("secretkey");
			showToast("你已退出登录");
			loadFragment(HomeFragment.class);
			break;
		}
	}
	
	
	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if (req instanceof HeaderIconUpdateRequest) {
			if (obj instanceof JSONObject) {
				if (isSuccess(obj)) {
					showToast("头像修改成功");
					// Logging in again refreshes the stored login model after the icon change; the
					// boolean result is ignored here.
					autoLogin();
				}
			}
		}else	if (req instanceof MyHomePageRequest) {
			if (obj instanceof JSONObject) {
				if (isSuccess(obj)) {
					model = getGson().fromJson(obj.toString(), MySelfModel.class);
					// The cached login model is changed in place, so anything later reading
					// "loginmode" sees the new icon and nickname.
					LoginFinishModel lm = (LoginFinishModel) YjApplication.getInstance()
							.getTag("loginmode");
					lm.getData().setIcon(model.getData().icon);
					lm.getData().setNickName(model.getData().nickName);
					postOnUi(new Runnable() {
						@Override
						public void run() {
							((TextView) layout.findViewById(R.id.account_nickname_content))
							.setText(lm.getData().getNickName());
							Utils.smartLoadImg(lm.getData().getIcon(), account_headPortrait_image);
						}
					});
				}
			}
		}else if (req instanceof LoginRequest) {
				// 判断登录成功 并存储tag
				if (obj instanceof JSONObject && BaseFragment.isSuccess(obj)) {
					LoginFinishModel loginModel = getGson().fromJson(obj.toString(), LoginFinishModel.class);
					// The tgt value from the reply becomes the new "secretkey"; both tags are
					// replaced only on a successful JSON reply.
					YjApplication.getInstance().setTag("secretkey",loginModel.getTgt());
					YjApplication.getInstance().setTag("loginmode", loginModel);
				}		
		}
		super.handleResponse(req, code, obj);
	}

	/**
	 * Returns true only when both stored userName and password are non-empty and the request was
	 * posted; e.g. a userName of "a" with an empty password returns false and posts nothing.
	 */
	private boolean autoLogin() {
		String userName = (String) YjApplication.getInstance().getTag(
				"userName");
		if (!TextUtils.isEmpty(userName)) {
			String password = (String) YjApplication.getInstance().getTag(
					"password");
			if (!TextUtils.isEmpty(password)) {
				LoginRequest lr = new LoginRequest(this, getActivity());
				lr.setParameter("userName", userName);
				lr.setParameter("password", password);
				post(lr);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns no data or no path, and it is ignored.
		if (data != null && data.hasExtra("cropImagePath")) {
			switch (requestCode) {
			case 100:
				String path = data.getStringExtra("cropImagePath");
				if (!TextUtils.isEmpty(path)) {
					// The index defaults to 1 when missing; normally it is the R.id.iconFile id
					// sent with the crop intent.
					int index = data.getIntExtra("index", 1);
					ImageView view = (ImageView) layout.findViewById(index);
					// The local path is kept on the view under R.string.orgImage, so it travels
					// with the view list passed to HeaderIconUpdateRequest.
					view.setTag(R.string.orgImage, path);

					ImageLoader.getInstance().displayImage("file://" + path,
							view);
					List<ImageView> iv = new ArrayList<ImageView>();
					iv.add(view);

					showToast("正在上传头像，请稍候");
					HeaderIconUpdateRequest hr = new HeaderIconUpdateRequest(this,
							getActivity(0), iv);
					post(hr);

				}
				break;
			}
		}
	}

}
