/*
 * Edits an existing receiver address passed in through the application tag "currEditAddress", and
 * posts update, set-default or delete requests for it. onResume reads that address and any region
 * chosen in AddressChooseFragment from "currProvince", "currCity" and "currCuntry", shows the
 * area, and fills the four text fields unless the screen is returning from the chooser. Submit
 * builds a new RecieverAddressInfo from the fields, from the chosen region when all three parts
 * exist (otherwise the stored region), and from the stored addrId. A successful update or delete
 * leaves through onBack, which also clears the three region tags.
 */
package com.cyveno.android.yj.fragements;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.CityInfo;
import com.cyveno.android.yj.domain.CountyInfo;
import com.cyveno.android.yj.domain.ProvinceInfo;
import com.cyveno.android.yj.domain.RecieverAddressInfo;
import com.cyveno.android.yj.logic.AddressUpdateRequest;
import com.cyveno.android.yj.logic.DeleteAddressRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.SetDefaultAddressRequest;
import com.cyveno.android.yj.view.EditInputView;

import org.json.JSONObject;

/**
 * 编辑地址
 */
public class EditAddressFragment extends BaseFragment implements
		View.OnClickListener {

	ImageView newaddress_title_back;

	/**
	 * Region chosen in the chooser; all three must be non-null to replace the stored region, and
	 * if any one is missing the whole stored region is used.
	 */
	ProvinceInfo provinceInfo ;
	CityInfo cityInfo;
	CountyInfo countyInfo;
	
	/**
	 * Address being edited, read again from the application tag on each resume; its addrId names
	 * the record for the update, set-default and delete requests.
	 */
	RecieverAddressInfo receiverAddressInfo;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.newaddress_chooseabankedit_submit) {
			RecieverAddressInfo ai = new RecieverAddressInfo();
			ai.consignee =((EditInputView) layout
					.findViewById(R.id.newaddress_nameeditview)).getBodyText()
					.toString();
			ai.phone = ((EditInputView) layout
					.findViewById(R.id.newaddress_cardnumbereditview))
					.getBodyText().toString();
			ai.postcode = ((EditInputView) layout
					.findViewById(R.id.newaddress_ybeditview)).getBodyText()
					.toString();
			ai.address = ((EditInputView) layout
					.findViewById(R.id.newaddress_chooseabankeditview))
					.getBodyText().toString();
			// The region parts are taken all together or not at all, so a chosen province is never
			// mixed with a stored city.
			if(provinceInfo!=null&&cityInfo!=null&&countyInfo!=null){
				ai.provinceId =provinceInfo.provinceId;
				ai.cityId =cityInfo.cityId;
				ai.countyId = countyInfo.countyId;
				
				
				ai.provinceName =provinceInfo.provinceName;
				ai.cityName = cityInfo.cityName;
				ai.countyName = countyInfo.countyName;
			}else{
				ai.provinceId =receiverAddressInfo.provinceId;
				ai.cityId =receiverAddressInfo.cityId;
				ai.countyId =receiverAddressInfo.countyId;
				
				
				ai.provinceName =receiverAddressInfo.provinceName;
				ai.cityName = receiverAddressInfo.cityName;
				ai.countyName = receiverAddressInfo.countyName;
			}
			
			// The addrId always comes from the stored address, so the update targets the same
			// record whatever region was chosen.
			ai.addrId = receiverAddressInfo.addrId;
			
			AddressUpdateRequest ar = new AddressUpdateRequest(this, getActivity(0), ai);
			post(ar);
		} else if(v.getId()==R.id.newaddress_chooseaddress){
			loadFragment(AddressChooseFragment.class);
		}else if(v.getId() == R.id.setdefault_address){
			SetDefaultAddressRequest sa = new SetDefaultAddressRequest(this, getActivity(0), receiverAddressInfo.addrId);
			post(sa);
		}else if(v.getId()==R.id.delete){
			DeleteAddressRequest dr = new DeleteAddressRequest(this, getActivity(0), receiverAddressInfo.addrId);
			post(dr);
		}
	}

	
	public void onResume() {
		receiverAddressInfo = (RecieverAddressInfo) YjApplication
				.getInstance().getTag(
						"currEditAddress");

		// An isDefault of "1" removes the row's click listener and greys the label; any other
		// value registers this fragment and shows the label in green.
		if ("1".equals(receiverAddressInfo.isDefault)) {
			layout.findViewById(R.id.setdefault_address).setOnClickListener(
					null);
			((TextView) layout.findViewById(R.id.setDefaut)).setText("已设为默认收货地址");
			((TextView) layout.findViewById(R.id.setDefaut)).setTextColor(
					getResource().getColor(R.color.txt_normal_color));
		} else {
			layout.findViewById(R.id.setdefault_address)
					.setOnClickListener(this);
			((TextView) layout.findViewById(R.id.setDefaut)).setText("设为默认收货地址");
			((TextView) layout.findViewById(R.id.setDefaut)).setTextColor(
					getResource().getColor(R.color.txt_green));
		}
		// Read on every resume, so a region chosen in the chooser appears as soon as this screen
		// returns.
		provinceInfo = (ProvinceInfo) YjApplication.getInstance().getTag("currProvince");
		cityInfo = (CityInfo) YjApplication.getInstance().getTag("currCity");
		countyInfo = (CountyInfo) YjApplication.getInstance().getTag("currCuntry");
	
		if(provinceInfo!=null&&cityInfo!=null&&countyInfo!=null){
			String area = provinceInfo.provinceName+"/"+cityInfo.cityName+"/"+countyInfo.countyName;
			((TextView)layout.findViewById(R.id.currArea)).setText(area);
		}else{
			String area = receiverAddressInfo.provinceName+"/"+receiverAddressInfo.cityName+"/"+receiverAddressInfo.countyName;
			((TextView)layout.findViewById(R.id.currArea)).setText(area);
		}
		// fields and ids are matched by position: consignee to the name view, phone to the card
		// number view, postcode to the yb view and address to the chooseabank view.
		String[] fields = new String[] { "consignee", "phone", "postcode",
				"address"

		};
		int[] ids = new int[] { R.id.newaddress_nameeditview,
				R.id.newaddress_cardnumbereditview, R.id.newaddress_ybeditview,
				R.id.newaddress_chooseabankeditview,

		};
		// Back from the region chooser the typed fields, restored in onViewStateRestored, stay.
		if (!(Main.getInstance().getLastFrag() instanceof AddressChooseFragment))
			loadFromBean(ids, fields, receiverAddressInfo);
		super.onResume();
	}

	/** The typed fields, saved so a trip to the region chooser does not lose them. */
	private static final int[] TYPED = { R.id.newaddress_nameeditview, R.id.newaddress_cardnumbereditview,
			R.id.newaddress_ybeditview, R.id.newaddress_chooseabankeditview };

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Each typed value is saved with its view id written as a decimal string for the key;
		// onViewStateRestored reads the values back with the same keys.
		for (int id : TYPED) {
			outState.putString("" + id, ((EditInputView) layout.findViewById(id)).getBodyText());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Values are restored only when returning from the chooser, the same case in which
		// onResume skips loadFromBean. containsKey skips any id that has no saved value.
		if (Main.getInstance().getLastFrag() instanceof AddressChooseFragment) {
			for (int id : TYPED) {
				if (savedInstanceState.containsKey("" + id)) {
					((EditInputView) layout.findViewById(id)).setBodyText(savedInstanceState.getString("" + id));
				}
			}
		}
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public boolean onBack() {

		// Clearing the chosen region means the next address edited starts from its own stored
		// region.
		YjApplication.getInstance().removeTag("currProvince");
		YjApplication.getInstance().removeTag("currCity");
		YjApplication.getInstance().removeTag("currCuntry");
		return super.onBack();
	}

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myselfshipping_editaddress;
	}

	protected void initView(final View layout) {

		// The set-default row is not wired here, because onResume registers or removes its
		// listener according to isDefault.
		layout.findViewById(R.id.newaddress_chooseabankedit_submit)
				.setOnClickListener(this);
		layout.findViewById(R.id.newaddress_chooseaddress).setOnClickListener(this);
		layout.findViewById(R.id.delete).setOnClickListener(this);
		
		super.initView(layout);
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if(req instanceof AddressUpdateRequest){
			if(obj instanceof JSONObject&&isSuccess(obj)){
				showToast("地址修改成功");
				postOnUi(new Runnable() {
					
					@Override
					public void run() {
						EditAddressFragment.this.onBack();
					}
				});
			}
		}else if(req instanceof SetDefaultAddressRequest){
			if(obj instanceof JSONObject&&isSuccess(obj)){
				showToast("设置默认地址成功");
				// Kept in the stored address, so a later resume shows it as the default too.
				receiverAddressInfo.isDefault = "1";
				postOnUi(new Runnable() {
					
					@Override
					public void run() {
						// These steps match onResume's default-address branch, so the row looks
						// the same as when the screen is opened on a default address.
						layout.findViewById(R.id.setdefault_address).setOnClickListener(
										null);
						((TextView) layout.findViewById(R.id.setDefaut)).setText("已设为默认收货地址");
						((TextView) layout.findViewById(R.id.setDefaut)).setTextColor(
								getResource().getColor(R.color.txt_normal_color));
					}
				});
				
			}
		}else if(req instanceof DeleteAddressRequest){
			if(obj instanceof JSONObject&&isSuccess(obj)){
				showToast("地址删除成功");
				postOnUi(new Runnable() {
					
					@Override
					public void run() {
						EditAddressFragment.this.onBack();
					}
				});
			}
		}
		// The base handler is called for every response, including failures.
		super.handleResponse(req, code, obj);
	}
}
