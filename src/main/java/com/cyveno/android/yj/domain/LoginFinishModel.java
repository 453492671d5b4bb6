package com.cyveno.android.yj.domain;

/**
 * Login answer; tgt is the ticket later requests send, data the logged-in user kept under the
 * "loginmode" tag.
 */
public class LoginFinishModel {
	public int		type;
	public String	message;
	/**
	 * Sits beside data, not inside it.
	 */
	public String	tgt;
	public Data		data;

	public String getTgt() {
		return tgt;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		public String	userName;	//登录名
		public String	nickName;	//昵称
		public String	icon;		//头像

		public String getUserName() {
			return userName;
		}

		public String getNickName() {
			return nickName;
		}

		/**
		 * Only nickName and icon can change; userName stays as it was at login.
		 */
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}
	}
}
