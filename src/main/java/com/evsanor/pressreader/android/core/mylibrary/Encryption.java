/*
 * Loads the native encrypt library when the class is initialized, which calling the empty init()
 * triggers; both native routines are synchronized static, so calls run one at a time.
 */
package com.evsanor.pressreader.android.core.mylibrary;

public class Encryption {

	public static void init() {
	}
	
	static
	{
		try {
			System.loadLibrary("encrypt");
		} catch(Throwable e) {
			try {
				e.printStackTrace();
			} catch(Throwable e1) {
				throw e1;
			}
		}
	}

	public synchronized static native byte[] decrypt(String input, int AHTType, String cookie1, String cookie2);
	public synchronized static native byte[] password(String userName, int AHTType, String userId, String userId1 , String HardWareId);
}
