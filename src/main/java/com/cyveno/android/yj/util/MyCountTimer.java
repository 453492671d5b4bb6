/*
 * Runs a count-down on a button-like TextView. While ticking, the view is disabled, drawn in the
 * hint colour and shows the remaining seconds through a format string; on finish it is re-enabled
 * with the normal colour and the end text. Both colours are read once, at construction.
 */
package com.cyveno.android.yj.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.cyveno.android.yj.R;

public class MyCountTimer extends CountDownTimer {   
	/**
	 * 120000 ms is 120 seconds, the total the single-argument constructor counts down.
	 */
	public  static final int TIME_COUNT = 120000;
    private TextView btn;  
    private int normalColor;
    private int timingColor;
    
    private int endStrRid;
    private int countintRid;
    
    /**
     * countintRid must be a string resource with one format slot that takes a long, such as %d.
     */
    public MyCountTimer(long millisInFuture, long countDownInterval,
    		TextView btn, int endStrRid, int countintRid) {   
         super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔   
         this.btn = btn;
         this.endStrRid = endStrRid;
         this.countintRid = countintRid;
         normalColor = this.btn.getResources().getColor(R.color.txt_normal_color);
         timingColor = this.btn.getResources().getColor(R.color.input_hint_color);
    }   
    
	public MyCountTimer(TextView btn) {   
         super(TIME_COUNT, 1000);//参数依次为总时长,和计时的时间间隔   
         this.btn = btn;
         
         this.endStrRid = R.string.end_count;
         this.countintRid = R.string.counting;
         normalColor = this.btn.getResources().getColor(R.color.txt_normal_color);
         timingColor = this.btn.getResources().getColor(R.color.input_hint_color);
    }   
    @Override   
    public void onFinish() {//计时完毕时触发   
         btn.setTextColor(normalColor);   
         btn.setText(endStrRid);   
	     btn.setEnabled(true);   
    }   
    @Override   
    public void onTick(long millisUntilFinished){//计时过程显示   
         btn.setTextColor(timingColor);   
         btn.setEnabled(false);   
         String fmt = btn.getResources().getString(countintRid);
         // Integer division truncates, so 119500 ms left shows 119.
         btn.setText(String.format(fmt, millisUntilFinished / 1000));   
    }   
}
