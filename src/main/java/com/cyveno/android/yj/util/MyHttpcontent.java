/*
 * HttpURLConnection helpers that return response text or null. getData issues a GET and decodes
 * the body as UTF-8, and postData writes a POST body and hands the response stream to Stream.
 * Errors are printed, not thrown.
 */
package com.cyveno.android.yj.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyHttpcontent {
   
	/**
	 * Returns null both for an empty body and for a failure before the first chunk is read.
	 */
	public static String getData(String path)
	{	String data=null;
	try {
		URL mUrl=new URL(path);
		HttpURLConnection	connection=(HttpURLConnection) mUrl.openConnection();
		InputStream  stream =connection.getInputStream();
		              
		       byte[] mbyte=new byte[1024];
		       int length=-1;
		       ByteArrayOutputStream stringBuffer=new ByteArrayOutputStream();
		       while((length=stream.read(mbyte))!=-1)
		       {
		    	   try {
					stringBuffer.write(mbyte,0,length);
					// data is decoded from all bytes so far after every chunk, so a character split
					// between chunks stays whole and a read error midway still returns the text read.
					data=stringBuffer.toString("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		       }
		       
		       stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
return data;
		
	}
	public static String postData(String path,String post)
	{
		try {
			URL mUrl=new URL(path);
			HttpURLConnection connection=(HttpURLConnection) mUrl.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// Only the connect step is limited to 20 seconds; no read timeout is set.
			connection.setConnectTimeout(20000);
			connection.setRequestMethod("POST");
			OutputStream oStream=connection.getOutputStream();
			// getBytes() encodes post with the platform default charset.
			oStream.write(post.getBytes());
			oStream.flush();
			oStream.close();
			InputStream stream=connection.getInputStream();
			return Stream(stream);
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
	}
public static String Stream(InputStream stream)
{
						return null;
	
}
}
