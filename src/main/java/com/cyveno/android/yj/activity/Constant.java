/*
 * Shared constants for screens that implement it: server and image hosts, ports and project path
 * for the test and online setups, the current choice of each, field-name lists that classify
 * display types, and one SMS receiver. Interface fields are implicitly public static final, so
 * every implementer sees the same receiver object.
 */
package com.cyveno.android.yj.activity;

import com.cyveno.android.yj.util.SMSBroadcastReceiver;

public interface Constant {

	public String ENV_CURRENT_DOMAIN = "app.mall.example";
	public String ENV_TEST_DOMAIN = "203.0.113.10";
	public String ENV_ONLINE_DOMAIN = "app.mall.example";
	
	public String ENV_PIC_DOMAIN = "img.mall.example";
	public String ENV_TESTPIC_DOMAIN = "203.0.113.10";
	public String CURRENT_PIC_DOMAIN = ENV_PIC_DOMAIN;

	public String ENV_TEST_PROJECT = "yj_app";
	public String ENV_ONLINE_PROJECT = "";

	public String CURRENT_PROJECT = "";

	public int ENV_ONLINE_WEB_PORT = 80;
	public int ENV_TEST_WEB_PORT = 8880;

	/**
	 * The current values pick the online setup; using the test setup means changing these CURRENT_
	 * fields.
	 */
	public int CURRENT_WEB_PORT = ENV_ONLINE_WEB_PORT;
	public int ENV_ONLINE_RES_PORT = 80;
	public int ENV_TEST_RES_PORT = 88;

	public int CURRENT_RES_PORT = ENV_ONLINE_RES_PORT;
	
	public String mMode = "00";

	public enum DATA_TYPE {
		MONEY, RELATIVEDAY, DATE, TXT, INT, DOUBLE, PERCENT;

		/**
		 * Scans indexes 0 to 49, checking at each index the money, relative day, date, int, double
		 * and percent lists in that order; the first match wins, else TXT. E.g. "replyTime"
		 * matches RELATIVE_DAY_TYPE[0] at i=0, giving RELATIVEDAY.
		 */
		public static DATA_TYPE valueOfType(String fieldName) {
			DATA_TYPE type = DATA_TYPE.TXT;
			for (int i = 0; i < 50; i++) {
				if (i < MONEY_TYPE.length && MONEY_TYPE[i].equals(fieldName)) {
					type = DATA_TYPE.MONEY;
					break;
				} else if (i < RELATIVE_DAY_TYPE.length
						&& RELATIVE_DAY_TYPE[i].equals(fieldName)) {
					type = DATA_TYPE.RELATIVEDAY;
					break;
				} else if (i < DATE_TYPE.length
						&& DATE_TYPE[i].equals(fieldName)) {
					type = DATA_TYPE.DATE;
					break;
				} else if (i < INT_TYPE.length
						&& INT_TYPE[i].equals(fieldName)) {
					type = DATA_TYPE.INT;
					break;
				} else if (i < DOUBLE_TYPE.length
						&& DOUBLE_TYPE[i].equals(fieldName)) {
					type = DATA_TYPE.DOUBLE;
					break;
				} else if (i < PERCENT_TYPE.length
						&& PERCENT_TYPE[i].equals(fieldName)) {
					type = DATA_TYPE.PERCENT;
					break;
				}
			}
			return type;
		}
	};

	/**
	 * With the MONEY, DATE, INT, DOUBLE and PERCENT lists empty, valueOfType only returns
	 * RELATIVEDAY or TXT.
	 */
	String[] MONEY_TYPE = {

	};

	String[] RELATIVE_DAY_TYPE = { "replyTime" };

	String[] DATE_TYPE = {

	};

	String[] INT_TYPE = {

	};

	String[] DOUBLE_TYPE = {

	};

	String[] PERCENT_TYPE = {

	};

	String[] HEADER_PARAMETER = { "userName", "deviceIP", "deviceModel",
			"deviceIdentifier", "deviceVersion", "suppId"
			, "code", "password", "tgt",
			"goodsHeadId", "nickName", "orderType", "txnTime", "returnApplyId",
			"goodsHeadIdList", "description", "__type", "passwordOld",
			"passwordNew", "passwordNew2", "addrId", "orderId"
	};
	public static final String LOGIN_MODEL = "loginmode";
	public static final String LOGIN_SECRETKEY = "secretkey"; //配置登录密钥
	
	/**
	 * Created once, when the interface is initialized.
	 */
	public SMSBroadcastReceiver mSMSBroadcastReceiver = new SMSBroadcastReceiver();
}
