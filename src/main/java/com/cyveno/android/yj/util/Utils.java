package com.cyveno.android.yj.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.activity.Constant;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.regex.Pattern;

/** Small helpers shared by the screens: images, validation, formatting, list sizing. */
public class Utils {

	/**
	 * No spaces, dashes or country code: 13812345678 passes, +8613812345678 fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/**
	 * A 0 and 2 or 3 more digits, an optional dash, then 7 or 8 digits; no extension is accepted.
	 */
	private static final Pattern FIXED_PHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
	/** letters and digits only, with at least one of each; the length is checked by the callers */
	private static final Pattern PASSWORD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$");

	public static void smartLoadImg(String url, ImageView iv) {
		smartLoadImg(url, iv, 0);
	}

	/**
	 * Loads the image into the view; a path without a scheme is relative to the picture server.
	 * defaultRes (0 for none) shows while loading and when the path is empty or fails.
	 */
	public static void smartLoadImg(String url, ImageView iv, int defaultRes) {
		ImageLoader loader = ImageLoader.getInstance();
		// Initialised on first use with defaults, from the application context so no activity is
		// held.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(iv.getContext().getApplicationContext()));
		}
		// Memory and disk caching, so a repeated address is not fetched again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		loader.displayImage(getImageUrl(url), iv, options);
	}

	private static String getImageUrl(String url) {
		// Null, blank and full addresses pass through unchanged.
		if (url == null || url.trim().length() == 0 || url.contains("://")) {
			return url;
		}
		return "http://" + Constant.CURRENT_PIC_DOMAIN + ":" + Constant.CURRENT_RES_PORT
				+ (url.startsWith("/") ? "" : "/") + url;
	}

	/** Lower-case hex MD5 of the UTF-8 bytes, as the server expects passwords. */
	public static String md5Digest(String src) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(src.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masked to 0-255 so every byte gives exactly two hex digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** Chinese mobile number: 11 digits starting with 1. */
	public static boolean isMobileNO(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}

	/** Fixed-line number with area code, e.g. 010-12345678 or 057112345678. */
	public static boolean isFixedPhone(String phone) {
		return phone != null && FIXED_PHONE.matcher(phone).matches();
	}

	/** Password made of letters and digits combined. */
	public static boolean isPasswordNO(String pwd) {
		return pwd != null && PASSWORD.matcher(pwd).matches();
	}

	public static String getDeviceId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** First IPv4 address of this device that is not the loopback, or null. */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// IPv6 and loopback are skipped; with several interfaces up, the first in the
					// system's order wins.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Counts from 10000 up are shown in 万 with one decimal, e.g. 12345 gives 1.2万. */
	public static String getNumberDesc(long number) {
		if (number < 10000) {
			return String.valueOf(number);
		}
		// Counts thousands, i.e. tenths of 万, truncated: 19999 gives 1.9万, never 2.0万.
		long tenth = number / 1000;
		// Drops a zero decimal: 30000 gives 3万, not 3.0万.
		if (tenth % 10 == 0) {
			return (tenth / 10) + "万";
		}
		return (tenth / 10) + "." + (tenth % 10) + "万";
	}

	/** Time relative to now: 刚刚, N分钟前, N小时前, N天前, N个月前, N年前. */
	public static String getTimeFormatText(Date date) {
		if (date == null) {
			return null;
		}
		// A date in the future gives a negative diff and shows 刚刚.
		long diff = System.currentTimeMillis() - date.getTime();
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		// Months are 30 days and years 360, so 365 days already shows 1年前; the tests are strict,
		// so exactly 60 seconds still shows 刚刚.
		long month = 30 * day;
		long year = 12 * month;
		if (diff > year) {
			return (diff / year) + "年前";
		}
		if (diff > month) {
			return (diff / month) + "个月前";
		}
		if (diff > day) {
			return (diff / day) + "天前";
		}
		if (diff > hour) {
			return (diff / hour) + "小时前";
		}
		if (diff > minute) {
			return (diff / minute) + "分钟前";
		}
		return "刚刚";
	}

	/** Reads a field (or a map entry) of obj by name as a string; null when obj or the value is null. */
	public static String getStrFieldValue(Object obj, String name) {
		if (obj == null) {
			return null;
		}
		Object value = null;
		// A Map is only looked up by key, never searched for fields.
		if (obj instanceof Map) {
			value = ((Map<?, ?>) obj).get(name);
		} else {
			// Walks up from the runtime class; the nearest declaring class wins, so a subclass
			// field hides a superclass one of the same name.
			for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					value = f.get(obj);
					break;
				} catch (NoSuchFieldException e) {
					// look in the superclass
				} catch (IllegalAccessException e) {
					// Stops the search and gives null.
					break;
				}
			}
		}
		// Other types go through String.valueOf, e.g. a Long 5 gives "5".
		return value == null ? null : String.valueOf(value);
	}

	public static int getStatusBarHeight(Context ctx) {
		int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// 0 when the platform defines no such dimension.
		return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Enlarges the touch area of view inside its parent by the given pixels on each side. */
	public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
			final int left, final int right) {
		// The view must already sit in a View parent, or this cast or the post below fails.
		final View parent = (View) view.getParent();
		// Posted so the hit rect is read after the pending layout pass.
		parent.post(new Runnable() {
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;
				// A parent holds a single TouchDelegate, so enlarging a second child of the same
				// parent replaces the first.
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}

	public static void countDown(TextView tv, long millis, String prefix) {
		countDown(tv, millis, prefix, false);
	}

	/**
	 * Shows prefix plus the time left (millis, in milliseconds) as days, hours and minutes, with
	 * seconds when showSeconds, updated every second on the UI thread. A new countdown on the same
	 * view replaces the old one.
	 */
	public static void countDown(final TextView tv, final long millis, final String prefix,
			final boolean showSeconds) {
		// Posted to the main looper so any thread may call this; the timer is then created on the
		// UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// The tag keeps the running timer reachable so the next call on this view can
				// cancel it.
				CountDownTimer old = (CountDownTimer) tv.getTag(R.id.countDown);
				if (old != null) {
					old.cancel();
				}
				tv.setText(prefix + formatLeft(millis, showSeconds));
				CountDownTimer timer = new CountDownTimer(millis, 1000) {
					@Override
					public void onTick(long left) {
						tv.setText(prefix + formatLeft(left, showSeconds));
					}

					@Override
					public void onFinish() {
						tv.setText(prefix + formatLeft(0, showSeconds));
					}
				};
				tv.setTag(R.id.countDown, timer);
				timer.start();
			}
		});
	}

	private static String formatLeft(long millis, boolean showSeconds) {
		// Truncating: 90061000 ms gives 1天1小时1分 (and 1秒), and under a minute shows 0小时0分.
		long s = millis / 1000;
		long days = s / 86400;
		long hours = s % 86400 / 3600;
		long minutes = s % 3600 / 60;
		StringBuilder sb = new StringBuilder();
		// Days appear only when non-zero; hours and minutes always do.
		if (days > 0) {
			sb.append(days).append("天");
		}
		sb.append(hours).append("小时").append(minutes).append("分");
		if (showSeconds) {
			sb.append(s % 60).append("秒");
		}
		return sb.toString();
	}

	/** Sets the list's height to the sum of all its rows plus extra, for a list inside a scroll view. */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
		if (listView.getAdapter() == null) {
			return;
		}
		setHeight(listView, measureRows(listView, false) + extra);
	}

	/** The same for a pull-to-refresh list: its rows are measured and the whole widget is sized. */
	public static void setListViewHeightBasedOnChildren(PullToRefreshListView listView, int extra) {
		ListView lv = listView.getRefreshableView();
		if (lv.getAdapter() == null) {
			return;
		}
		setHeight(listView, measureRows(lv, false) + extra);
	}

	/** Like setListViewHeightBasedOnChildren, but measures only the first row and takes it for every row. */
	public static void setListViewHeightBasedOnChildrenOne(ListView listView, int extra) {
		if (listView.getAdapter() == null) {
			return;
		}
		setHeight(listView, measureRows(listView, true) + extra);
	}

	private static int measureRows(ListView listView, boolean firstOnly) {
		ListAdapter adapter = listView.getAdapter();
		int count = adapter.getCount();
		// Rows are measured at the list's width so wrapped text gets its real height; before the
		// first layout the width is 0 and rows measure unconstrained.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		for (int i = 0; i < count; i++) {
			// No convertView is passed, so the adapter supplies each row itself.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, heightSpec);
			if (firstOnly) {
				// E.g. a first row of 100 px and 5 rows give 500, plus 4 dividers below; an empty
				// adapter gives 0.
				total = item.getMeasuredHeight() * count;
				break;
			}
			total += item.getMeasuredHeight();
		}
		// Dividers sit only between rows: n rows have n - 1.
		if (count > 1) {
			total += listView.getDividerHeight() * (count - 1);
		}
		return total;
	}

	private static void setHeight(View target, int height) {
		ViewGroup.LayoutParams params = target.getLayoutParams();
		// A view not yet added to a parent has no params; a new set with MATCH_PARENT width is
		// made.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		params.height = height;
		target.setLayoutParams(params);
	}
}
