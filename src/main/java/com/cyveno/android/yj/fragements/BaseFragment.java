/*
 * Base fragment that inflates its layout in onAttach, sends background work to one shared looper
 * thread, sends UI work to a per-fragment handler, and turns server responses into toasts or a
 * login prompt. The data helpers read a value by key from a Gson StringMap, a JSONObject or a
 * plain object (getObject), convert it by the key's Constant.DATA_TYPE (convertData,
 * getTypedString), and write the resulting text into views (loadFromBean, assginView). The worker
 * thread, Timer and countdown timer are static, so every instance shares them. onAttach must run
 * before post, sendMsg or any layout-based helper, because it creates the worker handler, layout
 * and mainHandler. onActivityResult also reacts to payment results for some screens and then opens
 * the result page.
 */
package com.cyveno.android.yj.fragements;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Constant;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.CollectionResult;
import com.cyveno.android.yj.logic.IResponseHandler;
import com.cyveno.android.yj.logic.PayOrderRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.MyCountTimer;
import com.cyveno.android.yj.util.SMSBroadcastReceiver;
import com.cyveno.android.yj.util.Utils;
import com.cyveno.android.yj.view.EditInputView;
import com.cyveno.android.yj.view.FieldInputView;
import com.cyveno.android.yj.view.FieldSelectView;
import com.cyveno.android.yj.view.RightSelectView;
import com.cyveno.android.yj.view.RoundProgressBarWidthNumber;
import com.cyveno.android.yj.view.ShowItemView;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements
		Handler.Callback, SMSBroadcastReceiver.MessageListener,
		IResponseHandler {

	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILURE = 1;
	public static final int RESULT_ERROR = -1;
	public static final int PAGE_SIZE = 20;

	/**
	 * Inflated once in onAttach with no parent and returned as is by onCreateView; the
	 * findViewById helpers below search inside it, so they need onAttach to have run.
	 */
	protected View layout;
	/**
	 * onResume calls super.onResume only while this flag is true.
	 */
	private boolean invokeBySystem = true;
	/**
	 * volatile because onAttach polls it from the main thread while WorkThread assigns it on its
	 * own thread; static, so one background looper serves every fragment.
	 */
	private static volatile Handler workHandler;
	/**
	 * Created in onAttach on the attaching thread's looper, with this fragment as its
	 * Handler.Callback, so messages from sendMsgOnUi reach this fragment's handleMessage.
	 */
	private Handler mainHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view built in onAttach instead of inflating one here; inflater and container
		// are not used.
		return layout;
	};

	/** support-v4 r7's Fragment has no onViewStateRestored, so it is called here. */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onViewStateRestored(savedInstanceState);
	}

	/**
	 * Empty hook for subclasses, reached through onActivityCreated.
	 */
	public void onViewStateRestored(Bundle savedInstanceState) {
	}

	/**
	 * 接受短信的处理方法
	 * 
	 * @param msgContent
	 *            短信内容
	 */
	public void onReceived(String msgContent) {
		// The base version only checks layout and does nothing else; subclasses override it to use
		// the message text.
		if (layout == null) {
			return;
		}
	}

	@Override
	public void onResume() {
		// Main's tab panel is shown when its current tab is a main tab and hidden otherwise,
		// except that EmptyFragment leaves it alone; the cast means the host activity must be
		// Main.
		if (Main.getInstance().currentIsMainTab()) {
			((Main) getActivity()).hiddenTabpanel(false);
		} else if(!(this instanceof EmptyFragment)){
			((Main) getActivity()).hiddenTabpanel(true);
		}
		if (invokeBySystem) {
			super.onResume();
		}
	}

	/**
	 * Layout resource that onAttach inflates before it calls initView.
	 */
	public abstract int getLayoutRes();

	/**
	 * Static, so one periodic task runs at a time across all fragments, and each schedleTask
	 * replaces the previous one.
	 */
	private static Timer timer = new Timer();

	/**
	 * Cancels the current timer and makes a new one, because a cancelled Timer cannot schedule
	 * again; start is the first delay and interval the period in milliseconds, and task runs on
	 * the Timer's own thread, not the UI thread.
	 */
	public synchronized void schedleTask(final Runnable task, long start,
			long interval) {
		cancelTask();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				task.run();
			}
		}, start, interval);
	}

	/**
	 * Stops the shared timer and drops its pending runs; the field keeps the cancelled Timer until
	 * the next schedleTask.
	 */
	public synchronized void cancelTask() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Background thread that owns the looper behind workHandler; onAttach starts it the first time
	 * any fragment attaches.
	 */
	static class WorkThread extends Thread {
		public void run() {
			// prepare must come before the Handler is created, so that the no-argument Handler
			// binds to this thread's looper; loop then blocks and runs the queued work.
			Looper.prepare();
			// workHandler is static and bound to no fragment; sendMsg delivers each message to
			// the handleMessage of the fragment that sent it.
			workHandler = new Handler();
			Looper.loop();
		}
	}

	/**
	 * Null until the first onAttach and never reset afterwards, so later attaches reuse the same
	 * thread.
	 */
	private static Thread workThread;

	/** 避免fragment 切换导致的异常 游离时返回Main 实例 */
	public FragmentActivity getActivity(int tag) {
		// Falls back to Main's singleton when there is no activity or the fragment is detached, so
		// callers get an activity as long as Main exists.
		FragmentActivity rs = super.getActivity();
		if (rs == null || isDetached()) {
			rs = Main.getInstance();
		}
		return rs;
	};

	/** 避免fragment 切换导致的异常 游离时使用Main 的资源 */
	public int getColor(int cid) {
		// Same detached fallback for colours: Main's resources are used when the fragment has no
		// activity.
		if (getActivity() == null || isDetached()) {
			return Main.getInstance().getResources().getColor(cid);
		}
		return super.getResources().getColor(cid);
	};

	/**
	 * Wires a visible view with id back to onBack and widens its touch area by 20 on each side
	 * through Utils; a back view that is missing or hidden gets no listener.
	 */
	protected void initView(View v) {
		final View btn = v.findViewById(R.id.back);
		if (btn != null && btn.getVisibility() == View.VISIBLE) {
			Utils.expandViewTouchDelegate(btn, 20, 20, 20, 20);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					onBack();
				}
			});
		}
	}

	/**
	 * Set in onAttach from the host activity's Application.
	 */
	protected YjApplication mApp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// workHandler is set to null before start, so the wait below ends only once this new
		// thread has made its handler.
		if (workThread == null) {
			workThread = new WorkThread();
			workHandler = null;
			workThread.start();
			// The worker thread creates workHandler asynchronously, so attach waits until the new
			// thread's handler exists before post or sendMsg may use it.
			try {// 等待工作线程创建Handler
				while (workHandler == null)
					Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Polls every 100 ms, blocking the attaching thread, until Main's instance exists, because
		// onResume, getColor and the other fallbacks depend on it.
		while (Main.getInstance() == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Inflated without a parent, so the root's XML layout params are not resolved against a
		// container; the view exists before onCreateView asks for it.
		layout = View.inflate(activity, getLayoutRes(), null);
		initView(layout);
		mApp = (YjApplication) activity.getApplication();
		// Created only once per fragment instance, so a reattached fragment keeps the same
		// handler.
		if (mainHandler == null) {
			mainHandler = new Handler(this);
		}
	}

	/**
	 * Does anything only when the subclass implements View.OnClickListener; each id must exist in
	 * the given layout, since a null findViewById result cannot take a listener.
	 */
	protected void bindClickEvent(View layout, int[] res) {
		if (this instanceof View.OnClickListener) {
			for (int id : res) {
				layout.findViewById(id).setOnClickListener(
						(View.OnClickListener) this);
			}
		}
	}

	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

	/**
	 * Queues run on the shared worker thread; workHandler is null until some onAttach has started
	 * that thread.
	 */
	public void post(Runnable run) {
		workHandler.post(run);
	}

	/**
	 * Static form that needs no instance and uses the same worker queue.
	 */
	public static void postS(Runnable run) {
		workHandler.post(run);
	}

	public void postDelay(Runnable run, long delayMillis) {
		workHandler.postDelayed(run, delayMillis);
	}

	/**
	 * Runs on the looper that mainHandler was created on in onAttach.
	 */
	public void postOnUi(Runnable run) {
		mainHandler.post(run);
	}

	public void postOnUiDelay(Runnable run, long delayMillis) {
		mainHandler.postDelayed(run, delayMillis);
	}

	public void sendMsg(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		// A new Handler per call pairs the worker's looper with this fragment as callback;
		// Message.obtain reuses pooled messages.
		new Handler(workHandler.getLooper(), this).sendMessage(msg);
	}

	public void sendMsgOnUi(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		mainHandler.sendMessage(msg);
	}

	/**
	 * Screen switching is left to Main, so the host must be Main.
	 */
	public void loadFragment(Class<?> fragClz) {
		((Main) getActivity()).loadFragment(fragClz);
	}

	/**
	 * 获取通用的gson对象
	 */
	public static Gson getGson() {
		// Builds a new Gson on each call, with Date fields written and parsed as yyyy-MM-dd
		// HH:mm:ss, the same pattern that sdf uses.
		GsonBuilder builder = new GsonBuilder();
		builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		return builder.create();
	}

	/** 点击返回键返回，交由Main 处理 */
	public boolean onBack() {
		// Without an activity the back press counts as unhandled; otherwise Main handles it and
		// true is returned.
		if (getActivity() == null) {
			return false;
		}
		((Main) getActivity()).onBack();
		return true;
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		// The progress dialog is closed first for every response. Throwables give a fixed timeout
		// text or a toast with their message. Non-throwable results that fail isSuccess show the
		// JSON message field, or the object's text. Successful results cause nothing here.
		DialogUtils.dismissProgressDialog();
		if (obj instanceof Throwable) {
			if (obj instanceof SocketTimeoutException) {
				showToast("服务器连接超时");
			} else if (!handleException(req, (Throwable) obj)) {
				String msg = ((Throwable) obj).getMessage();
				// An exception with a null message shows the generic unknown-error text; any other
				// message is shown after a prefix.
				msg = msg == null ? "未知错误" : "异常：" + msg;
				showToast(msg);
			}
		} else {
			if (!isSuccess(obj)) {
				if (obj instanceof org.json.JSONObject) {
					try {
						String message = ((org.json.JSONObject) obj)
								.getString("message");
						// This exact message means the session has ended: the stored secretkey tag
						// is removed and the login window opens over layout before the toast
						// appears.
						if ("用户没有登录".equals(message)) {
							YjApplication.getInstance().removeTag("secretkey");
							DialogUtils.showLoginWindow(getActivity(), layout,
									null);
						}
						showToast(message);
					} catch (JSONException e) {
						showToast("未知错误");
					}
				} else {
					showToast(obj.toString());
				}
			}
		}
	}

	/**
	 * Always returns false, so every throwable other than a timeout falls through to the generic
	 * toast.
	 */
	private boolean handleException(Request req, Throwable obj) {
		return false;
	}

	/**
	 * Only a JSONObject whose type field reads as the integer 0 counts as success: {"type":0}
	 * gives true, while {"type":1}, {} or any non-JSONObject gives false.
	 */
	public static boolean isSuccess(Object obj) {
		boolean rs = false;
		try {
			if (obj instanceof org.json.JSONObject) {
				rs = ((org.json.JSONObject) obj).getInt("type") == 0;
			} 
		} catch (org.json.JSONException e) {
			rs = false;
		}
		return rs;
	}

	/**
	 * True only when resultCode equals VERSION_NOFOUND; a missing field is printed and gives
	 * false, as does any other object.
	 */
	public static boolean isVersionNotFound(Object obj) {
		try {
			if (obj instanceof JSONObject) {
				return "VERSION_NOFOUND"
						.equals(((JSONObject) obj).getString("resultCode"));
			} 
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes the JSON back to text and parses it again with getGson into the given class.
	 */
	public static Object parseResp(JSONObject obj, Class<?> type) {
		return getGson().fromJson(obj.toString(), type);
	}

	/**
	 * The array form takes a Type, so that generic collections can be parsed.
	 */
	public Object parseResp(JSONArray obj, Type typeOfT) {
		return getGson().fromJson(obj.toString(), typeOfT);
	}

	/**
	 * HALF_UP to two places on the decimal value of the double, so 2.675 gives 2.68.
	 */
	public double getRound(double data) {
		BigDecimal bd = new BigDecimal(Double.toString(data));
		BigDecimal setScale = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		// The result is a double again, so trailing zeros are not kept: 2.5 stays 2.5.
		return setScale.doubleValue();
	}

	/** 将参数转化为整数 */
	public long getInt(Object obj, String key, int def) {
		// A missing value gives def and a Long passes through; anything else is parsed as a double
		// and truncated toward zero, so "12.9" gives 12 and "-3.7" gives -3. Unparseable text
		// gives def.
		Object rs = getObject(obj, key);
		if (rs == null) {
			rs = (long) def;
		} else if (!(rs instanceof Long)) {
			try {
				Double dt = Double.valueOf(rs.toString());
				rs = dt.longValue();
			} catch (NumberFormatException e) {
				rs = (long) def;
			}
		}
		return (Long) rs;
	}

	/**
	 * 根据View 获取输入框中的数字
	 */
	public double getDoubleFromView(int id, double def) {
		// Reads text only from FieldInputView, FieldSelectView and EditInputView; any other view,
		// blank text or unparseable text such as "abc" returns def.
		View v = layout.findViewById(id);
		String val = null;
		if (v instanceof FieldInputView) {
			val = ((FieldInputView) v).getBodyText();
		} else if (v instanceof FieldSelectView) {
			val = ((FieldSelectView) v).getSelectedValue();
		} else if (v instanceof EditInputView) {
			val = ((EditInputView) v).getBodyText();
		}
		if (val != null && val.trim().length() != 0) {
			try {
				def = Double.parseDouble(val);
			} catch (Exception e) {
			}
		}
		return def;
	}

	/** 将参数转化为浮点数 */
	public double getDouble(Object obj, String key, double def) {
		// A value that is not a Double is parsed from its text, so a Long 1500 from convertData
		// becomes 1500.0; bad text gives def and a missing value keeps def.
		Object rs = getObject(obj, key);
		if (rs != null) {
			if (!(rs instanceof Double)) {
				try {
					rs = Double.parseDouble(rs.toString());
				} catch (NumberFormatException e) {
					rs = def;
				}
			}
			def = (Double) rs;
		}
		return def;
	}

	public String getMoneyStr(Object obj, String key) {
		return getMoneyStr(obj, key, "元");
	}

	public String getMoneyStr(Object obj, String key, String sym) {
		// Amounts are in hundredths: 123456 becomes 1234.56, formatted as "1,234.56" followed by
		// sym.
		double rs = getDouble(obj, key, 0);

		// Zero and missing values both reach here, so a subclass's dataAddition can supply the
		// value; its text must parse as a number.
		if (rs == 0) {
			Object data = dataAddition(obj, key);
			if (data != null) {
				rs = Double.parseDouble(data.toString());
			}
		}
		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format(rs / 100) + sym;
	}

	public String getMoneyStr(String amount) {
		// The string must be numeric: "250" gives "2.50", with no symbol.
		double rs = Double.parseDouble(amount);
		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format(rs / 100);
	}

	public String getMillionMoneyStr(Object obj, String key, String sym) {
		// Divides by 1,000,000, so 2500000 gives "2.50" followed by sym.
		double rs = getDouble(obj, key, 0);
		if (rs == 0) {
			Object data = dataAddition(obj, key);
			if (data != null) {
				rs = Double.parseDouble(data.toString());
			}
		}
		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format(rs / 1000000) + sym;
	}

	public String getDoubleStr(Object obj, String key) {
		// Two fixed decimals without grouping: 3.14159 gives "3.14", and a missing value gives
		// "0.00".
		double rs = getDouble(obj, key, 0);
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(rs);
	}

	public String getPercentStr(Object obj, String key) {
		return getPercentStr(obj, key, "%");
	}

	public String getPercentStr(Object obj, String key, String sym) {
		// The value is shown as stored, not multiplied by 100: 5.5 gives "5.50%".
		double rs = getDouble(obj, key, 0);
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(rs) + sym;
	}

	public String getDayStr(Object obj, String key) {
		// The value is truncated by getInt, so 3.9 gives 3 followed by the day unit.
		long rs = getInt(obj, key, 0);
		return rs + "天";
	}

	/**
	 * SimpleDateFormat keeps mutable state while parsing, so this per-fragment instance is meant
	 * for one thread at a time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 根据 yyyy-MM-dd HH:mm:ss 格式 转化为今日，明日... 的样式 */
	public String getRelativeDateStr(Object obj, String key) {
		// Text that does not parse is printed as an error and returned unchanged, so an empty
		// value stays empty.
		String rs = getString(obj, key);
		try {
			Date date = sdf.parse(rs);
			rs = Utils.getTimeFormatText(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/** 将字符串 yyyy-MM-dd HH:mm:ss 转化为 yyyy-MM-dd */
	public String getDateStr(Object obj, String key) {
		// Keeps only the date part; text that does not match the pattern is returned as it is.
		String rs = getString(obj, key);
		Date date = null;
		try {
			date = sdf.parse(rs);
		} catch (ParseException e) {

		}
		if (date != null) {
			rs = new SimpleDateFormat("yyyy-MM-dd").format(date);
		}
		return rs;
	}

	public String getIntStr(Object obj, String key) {
		return getInt(obj, key, 0) + "";
	}

	public String getString(Object obj, String key) {
		// A missing value falls back to dataAddition and then to "", so absent keys never give
		// null.
		Object rs = getObject(obj, key);
		if (rs == null) {
			rs = dataAddition(obj, key);
		}
		return rs == null ? "" : rs.toString();
	}

	/** getObject 取不到内容时的补充数据来源，子类可覆盖 */
	protected Object dataAddition(Object obj, String key) {
		return null;
	}

	/** 从Map 或者对象中获取内容，map 返回get(key) ，对象则返回属性值 */
	public Object getObject(Object obj, String key) {
		// JSONObject values are read with getString, so numbers arrive as text and a missing key
		// gives null. Reflection reads only fields declared on the object's own class, so
		// inherited fields, a null obj or other failures are logged and give null.
		Object o = null;
		// 处理 Map 型的数据
		if (obj instanceof StringMap) {
			o = ((StringMap<?>) obj).get(key);
		}
		// 处理 JSONObject 型的数据
		else if (obj instanceof JSONObject) {
			try {
				o = ((JSONObject) obj).getString(key);
			} catch (JSONException e) {
			}
		}
		// 基本类型直接返回
		else if (isPrimaryType(obj)) {
			// Returned before convertData and without looking at key, so these values are never
			// turned into Long.
			return obj;
		} else {// 字段反射
			try {
				Field f = obj.getClass().getDeclaredField(key);
				f.setAccessible(true);
				if (f != null) {
					o = f.get(obj);
				}
			} catch (Exception e) {
				Log.e("BaseFragement.getObject", String.valueOf(e.getMessage()));
			}
		}
		return convertData(o, key);
	}

	/** 根据获取数据的key 来对数据做转换 */
	public Object convertData(Object obj, String key) {
		// For keys that Constant marks as MONEY, whole numbers become Long: 1500.0 or "1500" gives
		// 1500L, while 12.5 and non-numeric text stay as they are. Other keys and null pass
		// through unchanged.
		if (obj == null) {

		} else {
			Constant.DATA_TYPE dt = Constant.DATA_TYPE.valueOfType(key);
			if (dt == Constant.DATA_TYPE.MONEY) {
				if (obj instanceof Double) {
					double rs = (Double) obj;
					if (rs == (long) rs) {
						obj = (long) rs;
					}
				} else {
					try {
						double rs = Double.parseDouble(obj.toString());
						if (rs == (long) rs) {
							obj = (long) rs;
						}
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		return obj;

	}

	/**
	 * Only String, Integer, Double and Float count; other types such as Long go to the reflection
	 * branch.
	 */
	private boolean isPrimaryType(Object obj) {
		return obj instanceof String || obj instanceof Integer
				|| obj instanceof Double || obj instanceof Float;
	}

	/**
	 * Searches the fragment's own layout and takes field names from the view ids.
	 */
	public void loadFromBean(int[] ids, Object bean) {
		loadFromBean(layout, ids, bean);
	}

	/**
	 * 根据选中的id 和 bean 对象加载数据
	 */
	public void loadFromBean(int[] ids, String fields[], Object bean) {
		// ids[i] is paired with fields[i], so fields must be at least as long as ids. Editable
		// inputs get the raw string and other views the DATA_TYPE formatting. A failure on one
		// view is printed and the loop goes on.
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			String viewName = fields[i];
			try {

				View view = layout.findViewById(id);
				String value = null;
				if (view instanceof EditInputView) {
					if (!((EditInputView) view).isReadOnly()) {
						value = getString(bean, viewName);
					} else {
						value = getTypedString(bean, viewName);
					}
				} else if (view instanceof EditText) {
					value = getString(bean, viewName);
				} else {
					value = getTypedString(bean, viewName);
				}
				if (value != null) {
					assginView(view, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as the two-array form, but it looks views up under root rather than layout.
	 */
	public void loadFromBean(View root, int[] ids, String fields[], Object bean) {
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			String viewName = fields[i];
			try {
				View view = root.findViewById(id);
				String value = null;
				if (view instanceof EditInputView) {
					if (!((EditInputView) view).isReadOnly()) {
						value = getString(bean, viewName);
					} else {
						value = getTypedString(bean, viewName);
					}
				} else if (view instanceof EditText) {
					value = getString(bean, viewName);
				} else {
					value = getTypedString(bean, viewName);
				}
				if (value != null) {
					assginView(view, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picks the formatter from the key's DATA_TYPE; a MONEY key holding 250 gives "2.50" followed
	 * by the currency suffix, and unknown types fall back to getString.
	 */
	public String getTypedString(Object obj, String key) {
		String str;
		Constant.DATA_TYPE dt = Constant.DATA_TYPE.valueOfType(key);
		if (dt == Constant.DATA_TYPE.MONEY) {
			str = getMoneyStr(obj, key);
		} else if (dt == Constant.DATA_TYPE.RELATIVEDAY) {
			str = getRelativeDateStr(obj, key);
		} else if (dt == Constant.DATA_TYPE.DATE) {
			str = getDateStr(obj, key);
		} else if (dt == Constant.DATA_TYPE.DOUBLE) {
			str = getDoubleStr(obj, key);
		} else if (dt == Constant.DATA_TYPE.PERCENT) {
			str = getPercentStr(obj, key);
		} else if (dt == Constant.DATA_TYPE.INT) {
			str = getIntStr(obj, key);
		} else {
			str = getString(obj, key);
		}
		return str;
	}

	/**
	 * 根据id bean 进行为view 加载数据
	 */
	public void loadFromBean(View layout, int[] ids, Object bean) {
		// The layout parameter hides the field, so lookups use the root passed in.
		for (int id : ids) {
			/** view 的ID 与对象属性名一致 */
			String viewName = Request.getViewName(id);
			try {
				View view = layout.findViewById(id);

				/** 可编辑的控件无论如何都取字符串的值 */
				String value = null;
				if (view instanceof EditInputView) {
					if (!((EditInputView) view).isReadOnly()) {
						value = getString(bean, viewName);
					} else {
						value = getTypedString(bean, viewName);
					}
				} else if (view instanceof EditText) {
					value = getString(bean, viewName);
				} else {
					value = getTypedString(bean, viewName);
				}

				if (value != null) {
					assginView(view, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 获取系统资源的中转站，fragment 游离时使用Main 的资源 */
	public Resources getResource() {
		return getActivity() == null ? Main.getInstance().getResources()
				: getActivity().getResources();
	}

	/**
	 * 填充控件
	 */
	public static void assginView(View view, String value) {
		// Type checks run in order and the first match wins; views of none of the listed types are
		// left unchanged.
		if (view instanceof ShowItemView) {
			((ShowItemView) view).setBodyText(value);
		} else if (view instanceof TextView) {
			((TextView) view).setText(value);
		} else if (view instanceof ImageView) {
			// A blank value leaves the image as it is.
			if (value != null && value.trim().length() != 0) {
				Utils.smartLoadImg(value, (ImageView) view, 0);
			}
		} else if (view instanceof WebView) {
			/**
			 * http 开头的地址直接加载网页
			 */
			if (value != null && (value.startsWith("http:") || value.startsWith("https:"))) {
				((WebView) view).loadUrl(value);
			} else {
				((WebView) view).loadDataWithBaseURL("http://www.shop.example",
						value, "text/html", "UTF-8", "");
			}

		} else if (view instanceof EditText) {
			((EditText) view).setText(value);
		} else if (view instanceof EditInputView) {
			((EditInputView) view).setBodyText(value);
		} else if (view instanceof FieldSelectView) {
			// The value is a selection index such as "2"; anything that is not a number is printed
			// and ignored.
			try {
				((FieldSelectView) view).setSelection(Integer.parseInt(value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (view instanceof RadioGroup) {
			// "1" checks the first child and any other value checks the second, so the group needs
			// RadioButtons at index 0 and 1.
			if ("1".equals(value)) {
				((RadioButton) ((RadioGroup) view).getChildAt(0))
						.setChecked(true);
			} else {
				((RadioButton) ((RadioGroup) view).getChildAt(1))
						.setChecked(true);
			}
		} else if (view instanceof RightSelectView) {
			((RightSelectView) view).setBodyText(value);
		} else if (view instanceof RoundProgressBarWidthNumber) {
			((RoundProgressBarWidthNumber) view).setProgress(Integer
					.parseInt(value));
		}
	}

	/**
	 * 按页加载数据时，将新加载的数据合并至CollectionResult中，并保持页数：总条数、当前条数的更新
	 * 
	 * @param exist
	 *            已经存在的CollectionResult,新数据集merge至此
	 * @param fetch
	 *            fetch 新加的数据集合
	 * @return exist CollectionResult
	 */
	public CollectionResult mergeCollectionResult(CollectionResult exist,
			CollectionResult fetch) {
		// Totals come from the newest page while rows build up, so exist.rows must accept
		// additions; 20 existing rows plus a fetched page of 20 gives 40 rows with fetch's
		// totalRows.
		exist.totalPages = fetch.totalPages;
		exist.totalRows = fetch.totalRows;
		exist.rows.addAll(fetch.rows);
		return exist;
	}

	/**
	 * ClickableSpan whose onClick does nothing; updateDrawState paints the linked text in the
	 * input hint colour.
	 */
	class MyURLSpan extends ClickableSpan {
		String type;

		public MyURLSpan(String contentType) {
			type = contentType;
		}

		@Override
		public void onClick(View widget) {

		}

		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color.input_hint_color));
		}

	}

	/**
	 * 添加超链接
	 * 
	 * @param id
	 * @param type
	 *            链接类型
	 */
	protected void link(int id, String type) {
		// The span covers index 3 up to the last character, which it leaves out, so the text needs
		// at least four characters; text of length 10 gets a span over characters 3 to 8.
		TextView cb = (TextView) layout.findViewById(id);
		SpannableString ss = new SpannableString(cb.getText());
		ss.setSpan(new MyURLSpan(type), 3, cb.getText().length() - 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		cb.setText("");
		cb.append(ss);
		// Without LinkMovementMethod, taps would not reach the span's onClick.
		cb.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Static, so only one countdown runs in the app; starting a new one cancels the timer of the
	 * previous button.
	 */
	private static MyCountTimer counter;
	
	/**在按键上进行倒计时操作*/
	public static void count(final TextView btn) {
		// Posting through btn makes the swap happen on the button's UI thread, even when count is
		// called from the worker thread.
		btn.post(new Runnable() {
			public void run() {
				if (counter != null) {
					counter.cancel();
				}
				counter = new MyCountTimer(btn);
				counter.start();
			}
		});
	}

	/**
	 * After cancel, onFinish is invoked explicitly through Main's UI thread.
	 */
	public static void cancelCount() {
		if (counter != null) {
			counter.cancel();
			Main.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					counter.onFinish();
				}
			});
		}
	}

	public static void showToast(final String msg) {
		// Uses the application context, so it works while the fragment is detached; the toast is
		// long and centred.
		final Toast toast = Toast.makeText(YjApplication.getInstance(), msg,Toast.LENGTH_LONG);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.setText(msg);
		toast.show();
	}
	
	public static void showToastShort(String msg) {
		// Created with LENGTH_LONG but switched to LENGTH_SHORT before it is shown.
		final Toast toast = Toast.makeText(YjApplication.getInstance(), msg,Toast.LENGTH_LONG);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.setText(msg);
		toast.show();
	}


	/** 获取dimen 值 */
	public float getDimension(int resId) {
		// Same detached fallback to Main's resources as getColor.
		if (getActivity() == null || isDetached()) {
			return Main.getInstance().getResources().getDimension(resId);
		}
		return super.getResources().getDimension(resId);
	};
	
	/*支付返回结果页面*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    	// Only the listed screens that start a payment handle the result; the check uses Main's
    	// current fragment, not this one.
    	BaseFragment frag = Main.getInstance().getCurrentFragement();
     
    	if(frag instanceof OrderConfirmFragment || frag instanceof ProviderHomeFragment || frag instanceof MyselfAllordersFragment || frag instanceof MyAllordersSearchFragment || frag instanceof OrderDetailFragment)
    	{
        	// No data or no extras means nothing is recorded and no page is loaded.
        	if (data != null) {
    			if (data.getExtras() != null) {
    				// Without a "pay_result" extra, str is null and matches none of the results.
    				String str = data.getExtras().getString("pay_result");
    				// On success the stored payOrderId, pay_orderType and pay_txnTime tags go into
    				// a PayOrderRequest, and payResult is set to 2; fail sets 0 and cancel sets 1.
    				if("success".equalsIgnoreCase(str)){
    					String orderId = (String) YjApplication.getInstance()
    							.getTag("payOrderId");
    					String orderType = (String) YjApplication.getInstance()
    							.getTag("pay_orderType");
    					String txnTime = (String) YjApplication.getInstance()
    							.getTag("pay_txnTime");
    					PayOrderRequest pr = new PayOrderRequest(this,
    							getActivity(), orderId, orderType, txnTime);
    					// The request runs on the shared worker thread, not the UI thread.
    					post(pr);
    					
    					YjApplication.getInstance().setTag("payResult", 2);
    				}else if("fail".equalsIgnoreCase(str)){
    					YjApplication.getInstance().setTag("payResult", 0);
    				}else if("cancel".equalsIgnoreCase(str)){
    					YjApplication.getInstance().setTag("payResult", 1);
    				}else{
    					YjApplication.getInstance().removeTag("payResult");
    				}
    				
    				// The result page loads for any extras; an unknown or missing pay_result clears
    				// payResult, so the page shows the failure text, not an earlier payment's result.
    				loadFragment(PayResultFragment.class);
    			}
    		}	
    	}    	    	        
	}
}
