package com.cyveno.android.yj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.adapter.AllOrdersAdapter;
import com.cyveno.android.yj.domain.OrderDetailBean;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.fragements.MyselfAllordersFragment;
import com.cyveno.android.yj.util.DialogUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order and after-sale jobs from the app's start, logged in, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Test
	public void orderListPerStateWithPagingAndSearch() throws Exception {
		Main main = login();
		ListView list = orders(main, "WAITING_FOR_SENT");
		assertEquals("待发货订单", text(main, R.id.allorders_title_name));
		View row = row(list, "O0004");
		assertEquals("待发货", text(row, R.id.listitem_state));
		assertEquals("百花蜂蜜 500g", text(row, R.id.listitem_content_name));
		for (int i = 0; i < rows(list).getCount(); i++) {
			assertEquals("WAITING_FOR_SENT", bean(list, i).orderState);
		}

		main.onBackPressed();
		ListView all = orders(main, null);
		assertEquals("全部订单", text(main, R.id.allorders_title_name));
		assertEquals(5, rows(all).getCount());
		AllOrdersAdapter first = rows(all);
		PullToRefreshListView pull = (PullToRefreshListView) main.getCurrentFragement().getView().findViewById(R.id.allorders_title_list);
		((MyselfAllordersFragment) main.getCurrentFragement()).onPullUpToRefresh(pull);
		Start.waitFor(() -> rows(all) != first && !DialogUtils.isProgressShow());
		assertTrue(rows(all).getCount() > 5);

		main.getCurrentFragement().getView().findViewById(R.id.allorders_title_sreach).performClick();
		View search = main.getCurrentFragement().getView();
		((TextView) search.findViewById(R.id.allorders_title_name)).setText("虾干");
		search.findViewById(R.id.allorders_title_sreach).performClick();
		ListView found = ((PullToRefreshListView) search.findViewById(R.id.allorders_title_list)).getRefreshableView();
		Start.waitFor(() -> found.getAdapter() != null && !DialogUtils.isProgressShow());
		assertTrue(rows(found).getCount() > 0);
		for (int i = 0; i < rows(found).getCount(); i++) {
			assertTrue(Start.server.order(bean(found, i).orderId).contains("虾干"));
		}
	}

	/** Logs in with the stored account, as a returning user does, and opens Main. */
	static Main login() throws IOException {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		RuntimeEnvironment.getApplication().getSharedPreferences("cache", Context.MODE_PRIVATE).edit()
				.putString("userName", "13800000000").putString("password", "e99a18c428cb38d5f260853678922e03").commit();
		return Start.launch();
	}

	/** Opens my orders on a state's tab (null: all), as the order buttons of the mine page do, once loaded. */
	static ListView orders(Main main, String state) {
		YjApplication.getInstance().setTag("currOrderFilter", state);
		main.loadFragment(MyselfAllordersFragment.class);
		return loaded(main);
	}

	/** The order list of the current page once its answer has come. */
	static ListView loaded(Main main) {
		BaseFragment page = main.getCurrentFragement();
		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.allorders_title_list)).getRefreshableView();
		Object before = list.getAdapter();
		Start.waitFor(() -> list.getAdapter() != null && list.getAdapter() != before && !DialogUtils.isProgressShow());
		return list;
	}

	static AllOrdersAdapter rows(ListView list) {
		return (AllOrdersAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static OrderDetailBean bean(ListView list, int i) {
		return (OrderDetailBean) rows(list).getView(i, null, list).getTag();
	}

	/** The row of the order orderId. */
	static View row(ListView list, String orderId) {
		for (int i = 0; i < rows(list).getCount(); i++) {
			View row = rows(list).getView(i, null, list);
			if (orderId.equals(((OrderDetailBean) row.getTag()).orderId)) {
				return row;
			}
		}
		throw new AssertionError("no row of " + orderId);
	}

	static String text(Main main, int id) {
		return text(main.getCurrentFragement().getView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static JsonObject stored(String orderId) {
		return new JsonParser().parse(Start.server.order(orderId)).getAsJsonObject();
	}
}
