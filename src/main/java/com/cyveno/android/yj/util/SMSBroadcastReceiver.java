/*
 * Watches incoming SMS broadcasts for verification codes and passes each extracted six-character
 * code to a listener. A message qualifies only when its sender starts with "106" and its body
 * contains both the code phrase and the bracketed tag checked below.
 */
package com.cyveno.android.yj.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

public class SMSBroadcastReceiver extends BroadcastReceiver {
	/**
	 * The field is static, so a listener set through any instance is shared by all instances and
	 * stays until it is replaced.
	 */
	private static MessageListener mMessageListener;
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";         
    @Override  
    public void onReceive(Context context, Intent intent) //重写接受方法  
    {  
        if (intent.getAction().equals(SMS_RECEIVED_ACTION))  
        {          
            //获得Bundle对象，接收短信的参数
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");             
            //短信内容  
            for (Object pdu : pdus)  
            {  
                 byte[] data = (byte[]) pdu;  
                 SmsMessage smsMessage = SmsMessage.createFromPdu(data);
                 
                 String sender = smsMessage.getDisplayOriginatingAddress();//发信人  
                 String content = smsMessage.getDisplayMessageBody();

                 if(sender!=null && sender.startsWith("106")) {
                	 if(content!=null && content.indexOf("验证码为")!=-1 && content.indexOf("[1119贷]")!=-1) {
                		 // The phrase with a full-width colon is five characters long and without
                		 // it four, so the code starts 5 or 4 characters past index. For example,
                		 // the phrase with the colon at index 10 gives substring(15, 21). A body
                		 // too short for six characters after the phrase leaves str null, and
                		 // nothing is reported.
                		 int index = content.indexOf("验证码为：");
                		 String str = null;
                		 if(index==-1) {
                			 index = content.indexOf("验证码为");
                			 if(content.length()>=index+6+4) {
                				 str = content.substring(index+4, index+6+4);
                			 }
                		 } else {
                			 if(content.length()>=index+6+5) {
                				 str = content.substring(index+5, index+6+5);
                			 }
                		 }
                		 if(mMessageListener!=null && str!=null){
                			 mMessageListener.onReceived(str);
                		 }
                	 }
                 }
            }  
        }         
    } 
    public void setOnReceivedMessageListener(MessageListener messageListener) {

        this.mMessageListener = messageListener;

     }           
     // 短信接口      
    public interface MessageListener {

        public void onReceived(String message);

     }  
}
