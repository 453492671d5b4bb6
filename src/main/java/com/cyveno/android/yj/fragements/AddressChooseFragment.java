/*
 * Drives a three-level picker (province, then city, then county) in one ListView by swapping
 * adapters. The province list arrives from an AddressListRequest and is parsed into addressModel.
 * Each tap stores the tapped row's view tag in the application tag store, and the next level is
 * read from that stored object. The type field records which level is on screen, and onBack walks
 * it back up.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.adapter.GeneralAdapter;
import com.cyveno.android.yj.domain.AddressModel;
import com.cyveno.android.yj.domain.CityInfo;
import com.cyveno.android.yj.domain.ProvinceInfo;
import com.cyveno.android.yj.logic.AddressListRequest;
import com.cyveno.android.yj.logic.Request;

import org.json.JSONObject;

public class AddressChooseFragment extends BaseFragment {
	
	AddressModel addressModel;
	ListView myself_bankcardchoose_list;
	
	GeneralAdapter listAdapter;
	
	/**
	 * Level 3 is set only after a county is picked, so onBack hands control to the parent instead
	 * of redrawing a list.
	 */
	int type = 0;		//0: 省份 ，1：城市，2.县城
	
	@Override
	public int getLayoutRes() {
		return R.layout.address_choose;
	}

	@Override
	protected void initView(View layout) {
		// Resets the level so a re-created view starts at provinces, even if an earlier pick left
		// type at 3.
		type = 0;
		myself_bankcardchoose_list = (ListView) layout.findViewById(R.id.myself_bankcardchoose_list);
		post(new AddressListRequest(this, getActivity(0)));
		
		myself_bankcardchoose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// Rows are identified by their view tag, not their position; the tags are later
				// cast to ProvinceInfo and CityInfo, so rows must carry those objects.
				if(type == 0){
					//缓存选择的省
					YjApplication.getInstance().setTag("currProvince", v.getTag());
					
					showCitys();
				}else if(type == 1){
					//缓存选择的市
					YjApplication.getInstance().setTag("currCity", v.getTag());
					
					showCounty();
				}else if(type == 2){
					//缓存选择的县
					YjApplication.getInstance().setTag("currCuntry", v.getTag());
					// Set before onBack so that onBack leaves the fragment rather than returning
					// to the city list.
					type = 3;
					onBack();
				}
			}
			
		});
		
		super.initView(layout);
	}

	
	private void showCounty(){
		type = 2;
		// A null tag on the tapped row makes ci null, and reading countyInfoList then throws.
		CityInfo ci = (CityInfo) YjApplication.getInstance().getTag("currCity");
		String[] fields = new String[] {"countyName"};
		
		listAdapter = new GeneralAdapter(getActivity(0), ci.countyInfoList, R.layout.addresschoose_listitem, new int[] { R.id.bankName }, fields);
		myself_bankcardchoose_list.setAdapter(listAdapter);
	}
	
	private void showCitys(){
		type = 1;
		ProvinceInfo pi = (ProvinceInfo) YjApplication.getInstance().getTag("currProvince");
		String[] fields = new String[] {"cityName"};
		
		listAdapter = new GeneralAdapter(getActivity(0), pi.cityInfoList, R.layout.addresschoose_listitem, new int[] { R.id.bankName }, fields);
		myself_bankcardchoose_list.setAdapter(listAdapter);
	}
	
	private void showProvince(){
		type = 0;
		String[] fields = new String[] {"provinceName"};
		listAdapter = new GeneralAdapter(getActivity(0), addressModel.getData(), R.layout.addresschoose_listitem, new int[] { R.id.bankName }, fields);
		myself_bankcardchoose_list.setAdapter(listAdapter);
	}
	
	@Override
	public boolean onBack() {
		// Example: at the county list (type 2), back redraws cities from the stored province and
		// sets type 1. A second back redraws provinces and sets type 0, and a third goes to the
		// parent.
		if(type == 1){
			showProvince();
		}else if(type == 2){
			showCitys();
		}else{
			return super.onBack();
		}
		return true;
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if(req instanceof AddressListRequest && obj instanceof JSONObject && isSuccess(obj)){
			// Parsing happens here; only the adapter swap in showProvince is posted to the UI
			// thread.
			addressModel = getGson().fromJson(obj.toString(), AddressModel.class);
			postOnUi(new Runnable() {
				
				@Override
				public void run() {
					showProvince();
				}
			});
		}
		super.handleResponse(req, code, obj);
	}

}
