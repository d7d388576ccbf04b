/*
 * Finds the jar file a class was loaded from and percent-decodes its URL path as UTF-8.
 * getPackageFile reads the class's own resource URL, strips the jar prefix and the entry after
 * "!", then passes the remaining path to getChineseString. That method turns each "%XX" escape
 * into one byte, using getIdx for each hex digit.
 */
package com.dm.launch;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;

public class DmUtil {
	private DmUtil(){}
	public static File getPackageFile(Class aClass) {
		String fullName = aClass.getName();
		int idx = fullName.lastIndexOf(".");
		if (idx < 0)
			return null;
		String className = fullName.substring(idx + 1);
		URL url = aClass.getResource(className+".class");
		if (url == null)
			return null;
		try {
			String strURL = url.toString();
			// A class loaded from a directory, not a jar, gives no package file.
			if (strURL.startsWith("file:")) {
				return null;
			}
			// Drops the 9-character "jar:file:" prefix.
			strURL = strURL.substring(9);
			idx = strURL.lastIndexOf("!");
			if (idx < 0)
				return null;
			strURL = strURL.substring(0, idx);
			strURL = getChineseString(strURL);
			return new File(strURL);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * Example: "a%41" decodes to bytes 'a' and 4*16+1=65, giving "aA". Multi-byte escapes join
	 * into one UTF-8 character.
	 */
	public static String getChineseString(String str) throws UnsupportedEncodingException {
		byte[] bytes = str.getBytes();
		byte[] newbytes = new byte[bytes.length];
		int idx = 0;
		for (int k = 0; k < bytes.length; k++) {
			if (bytes[k] == '%') {
				newbytes[idx] = (byte) (getIdx(bytes[k + 1]) * 16 + getIdx(bytes[k + 2]));
				k += 2;
			} else {
				newbytes[idx] = bytes[k];
			}
			idx++;
		}
		byte utf8bytes[] = new byte[idx];
		System.arraycopy(newbytes, 0, utf8bytes, 0, idx);
		return new String(utf8bytes, "UTF-8");
	}
	/**
	 * Maps '0'-'9' to 0-9, 'A'-'F' to 10-15 and 'a'-'f' (indices 16-21, minus 6) to 10-15, and any
	 * other byte to -1.
	 */
	private static byte getIdx(byte b){
		byte[] chars = new byte[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F','a','b','c','d','e','f'};
		for(int k=0;k<16;k++){
			if(b==chars[k]){
				return (byte)k;
			}
		}
		for(int k=16;k<16+6;k++){
			if(b==chars[k]){
				return (byte)(k-6);
			}
		}
		return -1;
		
	} 

}
