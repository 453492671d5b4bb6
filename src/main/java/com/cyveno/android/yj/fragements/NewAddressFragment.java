/*
 * Form for creating a delivery address. The province, city and county come back from
 * AddressChooseFragment through application tags. onResume reads them into fields and shows them
 * as "province/city/county", and onBack clears them. Submit builds a RecieverAddressInfo from the
 * four text inputs plus the chosen area and posts AddressSaveRequest, refusing with a toast unless
 * all three area levels are set. After a successful save the address list is refetched, the
 * default (or else the first) address becomes "currSelectedAddress", and the fragment goes back.
 * Typed text is restored only when returning from the area chooser.
 */
package com.cyveno.android.yj.fragements;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.AddressListModel;
import com.cyveno.android.yj.domain.CityInfo;
import com.cyveno.android.yj.domain.CountyInfo;
import com.cyveno.android.yj.domain.ProvinceInfo;
import com.cyveno.android.yj.domain.RecieverAddressInfo;
import com.cyveno.android.yj.logic.AddressSaveRequest;
import com.cyveno.android.yj.logic.FindAddressListRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.view.EditInputView;

/**
 * 新建地址选择
 */
public class NewAddressFragment extends BaseFragment  implements View.OnClickListener {

	ImageView newaddress_title_back;

	@Override
	public void onClick(View v) {
		if (v.getId() ==R.id.newaddress_chooseabankedit_submit) {
			// The four inputs are copied as typed; only the area is checked before posting.
			RecieverAddressInfo address = new RecieverAddressInfo();
			address.consignee = ((EditInputView) layout.findViewById(R.id.newaddress_nameedit)).getBodyText();
			address.phone = ((EditInputView) layout.findViewById(R.id.newaddress_cardnumberedit)).getBodyText();
			address.postcode = ((EditInputView) layout.findViewById(R.id.newaddress_ybedit)).getBodyText();
			address.address = ((EditInputView) layout.findViewById(R.id.newaddress_chooseabankedit)).getBodyText();
			// All three levels must have been picked; any one missing blocks the save and shows a
			// toast.
			if (province != null && city != null && county != null) {
				address.provinceId = province.provinceId;
				address.cityId = city.cityId;
				address.countyId = county.countyId;
				address.provinceName = province.provinceName;
				address.cityName = city.cityName;
				address.countyName = county.countyName;
				AddressSaveRequest saveRequest = new AddressSaveRequest(this, getActivity(0), address);
				post(saveRequest);
			}else{
				showToast("请选择所在地区");
			}
		}else if (v.getId() ==R.id.newaddress_chooseaddress) {
			loadFragment(AddressChooseFragment.class);
		}
	}

	/**
	 * Null until chosen on the area screen, and reloaded from the app tags on every onResume.
	 */
	ProvinceInfo province;
	CityInfo city;
	CountyInfo county;
	@Override
	public void onResume() {
		province = (ProvinceInfo) YjApplication.getInstance().getTag("currProvince");
		city = (CityInfo) YjApplication.getInstance().getTag("currCity");
		// The county key is spelled "currCuntry" both here and in onBack; the two must stay
		// identical.
		county = (CountyInfo) YjApplication.getInstance().getTag("currCuntry");
		// The area label changes only when all three levels are present; otherwise it keeps its
		// current text.
		if (province != null&&city!=null&&county!=null) {
			String area = new StringBuilder().append(province.provinceName).append("/").append(city.cityName).append("/").append(county.countyName).toString();
			((TextView) layout.findViewById(R.id.currArea)).setText(area);
		}
		super.onResume();
	}
	@Override
	public boolean onBack() {
		// Clearing these makes the next new-address form start with no area. The successful-save
		// path also leaves through onBack, so it clears them too.
		YjApplication.getInstance().removeTag("currProvince");
		YjApplication.getInstance().removeTag("currCity");
		YjApplication.getInstance().removeTag("currCuntry");
		return super.onBack();
	}

	@Override
	public int getLayoutRes() {

		return R.layout.goocqyj_myselfshipping_newaddress;
	}

	@Override
	protected void initView(View layout) {
		layout.findViewById(R.id.newaddress_chooseabankedit_submit).setOnClickListener(this);
		layout.findViewById(R.id.newaddress_chooseaddress).setOnClickListener(this);
		// Focus moves to the name input 200 ms after the view is set up.
		layout.postDelayed(new Runnable() {
			public void run() {
				layout.findViewById(R.id.newaddress_nameedit).requestFocus();
			}
		},200);
		super.initView(layout);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The four inputs are stored under the keys that onViewStateRestored reads back.
		String consignee = ((EditInputView) layout.findViewById(R.id.newaddress_nameedit)).getBodyText();
		outState.putString("consignee", consignee);
		String phone = ((EditInputView) layout.findViewById(R.id.newaddress_cardnumberedit)).getBodyText();
		outState.putString("phone", phone);
		String postcode = ((EditInputView) layout.findViewById(R.id.newaddress_ybedit)).getBodyText();
		outState.putString("postcode", postcode);
		String address = ((EditInputView) layout.findViewById(R.id.newaddress_chooseabankedit)).getBodyText();
		outState.putString("address", address);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Restores text only when the last fragment was AddressChooseFragment. On that path
		// savedInstanceState must be non-null, or containsKey throws.
		if (Main.getInstance().getLastFrag() instanceof AddressChooseFragment) {
			if (savedInstanceState.containsKey("consignee")) {
				((EditInputView) layout.findViewById(R.id.newaddress_nameedit)).setBodyText(savedInstanceState.getString("consignee"));
			}
			if (savedInstanceState.containsKey("phone")) {
				((EditInputView) layout.findViewById(R.id.newaddress_cardnumberedit)).setBodyText(savedInstanceState.getString("phone"));
			}
			if (savedInstanceState.containsKey("postcode")) {
				((EditInputView) layout.findViewById(R.id.newaddress_ybedit)).setBodyText(savedInstanceState.getString("postcode"));
			}
			if (savedInstanceState.containsKey("address")) {
				((EditInputView) layout.findViewById(R.id.newaddress_chooseabankedit)).setBodyText(savedInstanceState.getString("address"));
			}
		}
		super.onViewStateRestored(savedInstanceState);
	}
	
	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if (req instanceof AddressSaveRequest) {
			// The save is accepted only when the code is 0 and the body reports success.
			if (code==0&&isSuccess(obj)) {
				showToast("地址添加成功");
				post(new FindAddressListRequest(NewAddressFragment.this, getActivity(0)));
			}
		}else if (req instanceof FindAddressListRequest) {
			if (code==0&&isSuccess(obj)) {
				AddressListModel addressList = getGson().fromJson(obj.toString(), AddressListModel.class);
				// The first address is chosen, then any address with isDefault "1" replaces it,
				// and with several defaults the last one wins. For example, isDefault values
				// "0","1","0" select index 1. An empty list leaves the tag unchanged and keeps the
				// form open.
				if (addressList.getData()!=null&&addressList.getData().size()>0) {
					YjApplication.getInstance().setTag("currSelectedAddress", addressList.getData().get(0));
					for (int i = 0; i < addressList.getData().size(); i++) {
						if ("1".equals(addressList.getData().get(i).isDefault)) {
							YjApplication.getInstance().setTag("currSelectedAddress", addressList.getData().get(i));
						}
					}
					// onBack runs on the UI thread and also clears the area tags.
					postOnUi(new Runnable() {
						public void run() {
							onBack();
						}
					});
				}
			}
		}
		super.handleResponse(req, code, obj);
	}
}
