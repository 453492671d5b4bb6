package com.cyveno.android.yj;

import static com.cyveno.android.yj.AccountTest.loginWindow;
import static com.cyveno.android.yj.AccountTest.type;
import static com.cyveno.android.yj.AccountTest.waitForToast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.fragements.BankCardSetFragment;
import com.cyveno.android.yj.fragements.BankcardChooseFragment;
import com.cyveno.android.yj.fragements.MySelfFragment;
import com.cyveno.android.yj.fragements.MyselfAccountSettingsFragment;
import com.cyveno.android.yj.view.EditInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mine jobs from the app's start, logged in, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	@Test
	public void bankCardChosenFilledAndShownNextTime() throws Exception {
		Main main = mine("abc123");
		View v = open(main, R.id.user_AccountSettings, MyselfAccountSettingsFragment.class);
		v = open(main, R.id.account_MyBankCard, BankCardSetFragment.class);
		final Button submit = (Button) v.findViewById(R.id.bankcaedset_chooseabankedit_submit);
		Start.waitFor(() -> "提交".equals(submit.getText().toString()));
		View list = open(main, R.id.bankcaedset_choosebank, BankcardChooseFragment.class);
		pick(list.findViewById(R.id.myself_bankcardchoose_list), 1);
		v = page(main, BankCardSetFragment.class);
		assertEquals("建设银行", text(v, R.id.mycardbank));

		input(v, R.id.bankcaedset_chooseabankedit, "杭州文三路支行");
		input(v, R.id.bankcaedset_cardnumberedit, "6227001234567890");
		v.findViewById(R.id.bankcaedset_chooseabankedit_submit).performClick();
		waitForToast("请填写真实姓名");
		input(v, R.id.bankcaedset_nameedit, "王小蜜");
		v.findViewById(R.id.bankcaedset_chooseabankedit_submit).performClick();
		waitForToast("银行卡信息设置成功");
		page(main, MyselfAccountSettingsFragment.class);

		v = open(main, R.id.account_MyBankCard, BankCardSetFragment.class);
		final View shown = v;
		Start.waitFor(() -> "6227001234567890".equals(((EditInputView) shown.findViewById(R.id.bankcaedset_cardnumberedit)).getBodyText()));
		assertEquals("王小蜜", ((EditInputView) v.findViewById(R.id.bankcaedset_nameedit)).getBodyText());
		assertEquals("建设银行", text(v, R.id.mycardbank));
		assertEquals("编辑", text(v, R.id.bankcaedset_chooseabankedit_submit));
	}

	/** Starts the app, logs in with the password and opens the mine tab. */
	static Main mine(String password) throws Exception {
		Main main = Start.launch();
		if (YjApplication.getInstance().getTag("secretkey") == null) {
			View w = loginWindow(main);
			w.findViewById(R.id.btn_login).performClick();
			type(w, R.id.userName, "13800000000");
			type(w, R.id.password, password);
			w.findViewById(R.id.btn_loginbtn).performClick();
			waitForToast("登录成功");
		}
		((ViewGroup) main.findViewById(R.id.tabWidget1)).getChildAt(3).performClick();
		page(main, MySelfFragment.class);
		return main;
	}

	/** Clicks the view of the current page and waits for the page of the given class. */
	static View open(Main main, int id, Class<?> next) {
		main.getCurrentFragement().getView().findViewById(id).performClick();
		return page(main, next);
	}

	/** Waits until the current page is of the given class with no request running; its view. */
	static View page(final Main main, final Class<?> clz) {
		Start.waitFor(() -> clz.isInstance(main.getCurrentFragement()) && main.getCurrentFragement().getView() != null
				&& !com.cyveno.android.yj.util.DialogUtils.isProgressShow());
		return main.getCurrentFragement().getView();
	}

	/** Waits for the list's rows and taps the one at position. */
	static void pick(View view, int position) {
		final ListView list = (ListView) view;
		Start.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void input(View v, int id, String text) {
		((EditInputView) v.findViewById(id)).setBodyText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
