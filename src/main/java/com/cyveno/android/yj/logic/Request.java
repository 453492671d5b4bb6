/*
 * Base class for the app's JSON-over-HTTPS service calls. Callers fill a parameter map, either
 * directly or by reading form views whose parameter names come from their R.id field names. run()
 * then merges that map and an optional CommonParameters object into one JSON string, sent as
 * "params" to mFace. The reply reaches IResponseHandler with code 0 and the parsed JSONObject or
 * JSONArray, or -1 and the Throwable. Parameters must be set before run(), which reads the map
 * once.
 */
package com.cyveno.android.yj.logic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.activity.Constant;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.CommonParameters;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.HttpsClient;
import com.cyveno.android.yj.util.Utils;
import com.cyveno.android.yj.view.EditInputView;
import com.cyveno.android.yj.view.FieldSelectView;
import com.cyveno.android.yj.view.ShowItemView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Request  implements Runnable{
	
	protected String TAG = "Request";
	
	/**服务地址*/
	protected String mFace = "" ; 
	/**返回结果处理器*/
	protected IResponseHandler respHandler;
	/**通用参数*/
	protected CommonParameters mCommHeader;
	/**是否显示进度条*/
	protected boolean showProgress=true;
	/**自定义参数的名称*/
	protected String customerParamsName;
	
	String paramsJson = null;
	
	/**服务请求参数*/
	protected RequestParams mParameter = new RequestParams();
	
	/**服务请求参数*/
	protected HashMap<String, Object> param = new HashMap<String, Object>();

	protected Context context;
	
	/**
	 * R.id fields loaded once and shared by every instance for id-to-name lookups.
	 */
	private static Field[] idFields;
	
	public Request(IResponseHandler respHandler, Context ctx) {
		this.context = ctx;
		this.respHandler = respHandler;
		if(idFields==null)
			idFields = R.id.class.getFields();
		mParameter = new RequestParams();
	}

	/**
	 * Created on first use, and setParameters serializes it only once it exists, so setting paging
	 * through it adds those fields.
	 */
	public CommonParameters getCommonParams(){
		if(mCommHeader==null)
			mCommHeader = new CommonParameters();
		return mCommHeader;
	}
	
	@Override
	public void run() {
		if(showProgress)
			DialogUtils.showProgressDialog(context);
		// Overwrites any earlier deviceIP on each run and then goes through setParameters like
		// other entries.
		setParameter("deviceIP", Utils.getLocalIpAddress());
		setParameters(mParameter);
		// For these three classes the params JSON leaves the form body and travels URL-encoded in
		// the query string; other body fields are still posted.
		if(this instanceof HeaderIconUpdateRequest || this instanceof ShowVirtuosityRequest || this instanceof TuikuanSubmitRequest) {
				mParameter.remove("params");
				Log.i("Request", mFace+"?params="+paramsJson+"&"+mParameter);
				mFace += "?params="+URLEncoder.encode(paramsJson);
		}
		else
			Log.i("Request", mFace+"?"+mParameter);
		  // The post is asynchronous, and each callback passes this request to the handler so it
		  // can read back fields the caller stored on it.
		  HttpsClient.post(mFace, mParameter, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("Request", "<<<--"+response.toString());
				if (respHandler != null)
					respHandler.handleResponse(Request.this,0, response);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				Log.i("Request", "<<<--"+response.toString());
				if (respHandler != null)
					respHandler.handleResponse(Request.this,0, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Log.e("Request", "<<<--"+throwable.getMessage());
				if (respHandler != null)
					respHandler.handleResponse(Request.this,-1, throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				Log.e("Request", "<<<--"+throwable.getMessage());
				if (respHandler != null)
					respHandler.handleResponse(Request.this,-1, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("Request", "<<<--"+responseString+":"+throwable.getMessage());
				if (respHandler != null)
					respHandler.handleResponse(Request.this,-1, throwable);
			}
		});
		  // Set once the post is handed off, not by the callbacks, so isFinished() does not mean a
		  // reply has arrived.
		  isFinished = true;
	}

	/**
	 * Views are found under parent, or, when parent is null, in Main's current fragment or the
	 * Activity; any other context returns false. A required EditInputView that is empty shows a
	 * "不能为空" toast and returns false, leaving earlier ids already set. A RadioGroup gives "1"
	 * unless it has at least two children and the second is checked, giving "0". An unrecognised
	 * view type stores null.
	 */
	public boolean loadValueFromView(View parent,int viewIds[]){
		for (int i = 0; i < viewIds.length; i++) {
			String key = null;
			String value = null;
			String idName = getViewName(viewIds[i]);
			if(idName!=null)
				key = idName;
			View view = null;
			if(parent!=null)
				view = parent.findViewById(viewIds[i]);
			else
			if (context instanceof Activity) {
				if (context instanceof Main) {
					BaseFragment bf = Main.getInstance().getCurrentFragement();
					view = bf.getView().findViewById(viewIds[i]);
				}
				else {
					Activity act = (Activity) context;
					view = act.findViewById(viewIds[i]);
				}
			}
			else
				return false;
			if(view instanceof EditInputView){
				value = ((EditInputView)view).getBodyText();
				if(!((EditInputView)view).isAllowEmpty()){
					if(TextUtils.isEmpty(value)){
						BaseFragment.showToast(((EditInputView)view).getHeaderText().replaceAll(":", "").replaceAll(" ", "")+"不能为空");
						return false;
					}
				}
			}
			else
			if(view instanceof FieldSelectView){
				value = ((FieldSelectView)view).getSelectedValue();
			}
			else
			if(view instanceof EditText){
				value = ((EditText)view).getText().toString();
			}
			else
			if(view instanceof ShowItemView){
				value = ((ShowItemView)view).getBodyText();
			}
			else
			if(view instanceof RadioGroup){
				RadioGroup vg = (RadioGroup)view;
				value = "1";
				if(vg.getChildCount()>=2){
					if(((RadioButton)vg.getChildAt(1)).isChecked()){
						value = "0";
					}
				}
			}
			// Checked after the value is read, so an empty required field toasts before an unnamed
			// id throws.
			if(key==null)
				throw new RuntimeException("id:"+viewIds[i]+" can't get name");
			setParameter(key, value);
		}
		return true;
	}
	/**
	 * An id with no R.id name becomes a null key and throws in the delegate.
	 */
	public boolean loadValueFromView(int viewIds[]){
		String[] fields = new String[viewIds.length];
		for (int i = 0; i < viewIds.length; i++) {
			fields[i] = getViewName(viewIds[i]);
		}
		return loadValueFromView(viewIds, fields);
	}
	/**
	 * fields[i] names viewIds[i], so fields must be at least as long; a non-Activity context
	 * returns true with nothing read.
	 */
	public boolean loadValueFromView(View parent,int viewIds[],String fields[]){
		if (context instanceof Activity) {
			for (int i = 0; i < viewIds.length; i++) {
				String key = fields[i];
				String value = null;
				View view = parent.findViewById(viewIds[i]);
				if(view instanceof EditInputView){
					value = ((EditInputView)view).getBodyText();
					if(!((EditInputView)view).isAllowEmpty()){
						if(TextUtils.isEmpty(value)){
							BaseFragment.showToast(((EditInputView)view).getHeaderText().replaceAll(":", "").replaceAll(" ", "")+"不能为空");
							return false;
						}
					}
				}
				else
				if(view instanceof FieldSelectView){
					value = ((FieldSelectView)view).getSelectedValue();
				}
				else
				if(view instanceof EditText){
					value = ((EditText)view).getText().toString();
				}
				else
				if(view instanceof ShowItemView){
					value = ((ShowItemView)view).getBodyText();
				}
				else
				if(view instanceof RadioGroup){
					RadioGroup vg = (RadioGroup)view;
					value = "1";
					if(vg.getChildCount()>=2){
						if(((RadioButton)vg.getChildAt(1)).isChecked()){
							value = "0";
						}
					}
				}
				if(key==null)
					throw new RuntimeException("id:"+viewIds[i]+" can't get name");
				setParameter(key, value);
			}
		}
		return true;
	}
	/**
	 * Unlike the parent-less first overload, a non-Activity context here returns true with nothing
	 * set.
	 */
	public boolean loadValueFromView(int viewIds[],String fields[]){
		if (context instanceof Activity) {
			for (int i = 0; i < viewIds.length; i++) {
				String key = fields[i];
				String value = null;
				View view = null;
				if (context instanceof Main) {
					BaseFragment bf = Main.getInstance().getCurrentFragement();
					view = bf.getView().findViewById(viewIds[i]);
				}
				else {
					Activity act = (Activity) context;
					view = act.findViewById(viewIds[i]);
				}
				if(view instanceof EditInputView){
					value = ((EditInputView)view).getBodyText();
					if(!((EditInputView)view).isAllowEmpty()){
						if(TextUtils.isEmpty(value)){
							BaseFragment.showToast(((EditInputView)view).getHeaderText().replaceAll(":", "").replaceAll(" ", "")+"不能为空");
							return false;
						}
					}
				}
				else
				if(view instanceof FieldSelectView){
					value = ((FieldSelectView)view).getSelectedValue();
				}
				else
				if(view instanceof EditText){
					value = ((EditText)view).getText().toString();
				}
				else
				if(view instanceof ShowItemView){
					value = ((ShowItemView)view).getBodyText();
				}
				else
				if(view instanceof RadioGroup){
					RadioGroup vg = (RadioGroup)view;
					value = "1";
					if(vg.getChildCount()>=2){
						if(((RadioButton)vg.getChildAt(1)).isChecked()){
							value = "0";
						}
					}
				}
				if(key==null)
					throw new RuntimeException("id:"+viewIds[i]+" can't get name");
				setParameter(key, value);
			}
		}
		return true;
	}
	
	/**
	 * 通过传入view的id来获取定义它的字段名，即：android:id="@+id/username"的字段名为username
	 * @param viewId
	 * @return 如果id不合法或者不存在则返回null
	 */
	public static String getViewName(int viewId) {
		try {
			if(idFields==null)
				idFields = R.id.class.getFields();
			// Returns the first field whose value equals viewId; a reflection error is printed and
			// ends in null.
			for(Field f : idFields){
				if(f!=null && f.getInt(R.id.class) == viewId) 
					return f.getName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**判断请求是否完成*/
	public boolean isFinished() {
		return isFinished;
	}
	private boolean isFinished;
	
	/**
	 * Starts from mCommHeader's Gson tree and renames its customerParam to customerParamsName.
	 * Each non-null entry goes to the top level if its key is in Constant.HEADER_PARAMETER,
	 * otherwise into the custom object. A leading "__" is dropped when writing but not for the
	 * header check: "__type" is matched as "__type" and written as "type". Wrappers and strings
	 * are written as text, so Integer 5 becomes "5".
	 */
	protected void setParameters(RequestParams parameter) {
		JsonObject jo = new JsonObject();
		JsonElement ce = null;
		if (mCommHeader!=null) {
			jo = (JsonObject) BaseFragment.getGson().toJsonTree(mCommHeader);
			ce = jo.get("customerParam");
			// A present custom object needs a name to file it under, or this throws.
			if(ce!=null && !(ce instanceof JsonNull)) {
				if(customerParamsName==null)
					throw new IllegalArgumentException("customer parameters name must not be null");
				jo.remove("customerParam");
				jo.add(customerParamsName, ce);
			}
		}
		if (param != null && param.size() > 0) {
			Iterator<String> keys = param.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = param.get(key);
				if(value!=null){
					if(isHeaderField(key)){
						//设置在params第一层的参数
						if(key.startsWith("__")){
							key = key.substring(2);
						}
						if(isPrimitiveOrString(value)){
							jo.addProperty(key, ""+value);
						}
						else{
							JsonElement elt = BaseFragment.getGson().toJsonTree(value);
							jo.add(key, elt);
						}
					}
					else{
						//设置在params自定义对象里的参数
						if(ce==null||(ce instanceof JsonNull)){
							ce = new JsonObject();
							jo.add(customerParamsName, ce);
						}
						if(key.startsWith("__")){
							key = key.substring(2);
						}
						// Objects here become a JSON-encoded string, not a nested tree as at the
						// top level.
						if(isPrimitiveOrString(value)){
							((JsonObject)ce).addProperty(key, ""+value);
						}else{
							((JsonObject)ce).addProperty(key, BaseFragment.getGson().toJson(value));
						}
					}
				}
			}
		}
		// Ensures the named custom object exists, empty if nothing went into it.
		if (!TextUtils.isEmpty(customerParamsName) && !jo.has(customerParamsName)) {
			jo.add(customerParamsName, new JsonObject());
		}
		if (jo != null){
			// paramsJson keeps the same text for run() to put in the URL.
			parameter.put("params", jo.toString());
			paramsJson = jo.toString();
		}
	}
	
	/**是否为基本类型的包装类或字符串*/
	private boolean isPrimitiveOrString(Object value){
		// Short, Byte, Character and other types take the Gson path instead.
		return value instanceof Integer
				|| value instanceof Boolean
				|| value instanceof Long
				|| value instanceof Double
				|| value instanceof Float
				|| value instanceof String;
	}
	private boolean isHeaderField(String key) {
		boolean found = false;
		for (String k : Constant.HEADER_PARAMETER) {
			if(k.equals(key)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public Object getParameters(String key) {
		Object o = null;
		if(param!=null)
			o =  param.get(key) ;
		return o;
	}
	
	/**
	 * Recreates the map if it was nulled.
	 */
	public void setParameter(String key,Object value){
		if(param==null){
			param = new HashMap<String, Object>();
		}
		param.put(key, value);
	}
	
	public void removeParameter(String key) {
		if(param!=null)
			param.remove(key);
	}

}
