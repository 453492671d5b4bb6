/*
 * Supplies pager fragments whose classes come from Main.FRAGMENT_CLZS, one per position. Each
 * fragment is created by its no-argument constructor on first request and then kept. Every created
 * fragment except EmptyFragment is handed to the shared SMS receiver as its message listener.
 */
package com.cyveno.android.yj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.cyveno.android.yj.activity.Constant;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.fragements.EmptyFragment;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter {
	
	/**
	 * Created fragments by position. They are kept even after the state adapter drops their views.
	 */
	private SparseArray<BaseFragment> fragements = new SparseArray<BaseFragment>();
	
	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment rs = fragements.get(position);
		if(rs == null){
			rs = create(position);
			fragements.put(position, rs);
		}
		return rs;
	}
	
	@Override
	public int getCount() {
		return Main.FRAGMENT_CLZS.length;
	}

	public BaseFragment getFragement(int position){
		// Null for a position getItem has not yet created.
		return fragements.get(position);
	}
	
	private BaseFragment create(int position){
		BaseFragment bf = null;
		Class<?> clz = Main.FRAGMENT_CLZS[position];
		try {
			// If the class cannot be instantiated, the exception is printed and null is returned.
			bf =  (BaseFragment)clz.newInstance();
			if(!(bf instanceof EmptyFragment)){
				Constant.mSMSBroadcastReceiver.setOnReceivedMessageListener(bf); 
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return bf;
	}
}
