/*
 * Wraps android.util.Log so every message goes out under the one TAG. The d, i, v and w calls log
 * only when ENABLED is true and isMaskEnabled passes for their mask, while the e calls skip both
 * checks and always log. The class and object overloads put the simple class name and DELIMITER
 * before the message, and the i calls add the caller's method, file and line, found by walking the
 * current stack.
 */
package com.da.util;

import android.util.Log;

public class LLog
{
	/**
	 * Mutable at run time and false by default, so d, i, v and w stay silent until something sets
	 * it to true.
	 */
	public static boolean ENABLED = false;
	public static final String DELIMITER = ".java :: ";
	public static final String TAG = "KUPINDO";

	public static final int MASK_NONE = 0;
	public static final int MASK_VERBOSE = 1;
	public static final int MASK_DEBUG = 2;
	public static final int MASK_INFO = 4;
	public static final int MASK_WARNING = 4 + 1;
	public static final int ALL_MASK = MASK_VERBOSE + MASK_DEBUG + MASK_INFO;
	public static final int LEVEL = ALL_MASK;

	/**
	 * True when mask shares a bit with LEVEL, which is 7. MASK_WARNING is 5, so 5 & 7 = 5 and
	 * warnings pass whenever verbose or info is on.
	 */
	public static boolean isMaskEnabled(int mask)
	{
		return (((mask & LEVEL) & ALL_MASK) > MASK_NONE);
	}

	public static void d(String msg)
	{
		if (ENABLED)
		{
			if (isMaskEnabled(MASK_DEBUG))
			{
				Log.d(TAG, msg);
			}
		}
	}

	public static void i(String msg)
	{
		if (ENABLED)
		{
			if (isMaskEnabled(MASK_INFO))
			{
				Log.i(TAG, msg + " " + getStackTracePath(0));
			}
		}
	}

	/**
	 * @param callDelta number of stack frames to move past the first caller outside LLog
	 */
	public static void i(int callDelta)
	{
		if (ENABLED)
		{
			if (isMaskEnabled(MASK_INFO))
			{
				Log.i(TAG, getStackTracePath(callDelta));
			}
		}
	}

	public static void i()
	{
		i(0);
	}

	public static void v(String msg)
	{
		if (ENABLED)
		{
			if (isMaskEnabled(MASK_VERBOSE))
			{
				Log.v(TAG, msg);
			}
		}
	}

	public static void w(String msg)
	{
		if (ENABLED)
		{
			if (isMaskEnabled(MASK_WARNING))
			{
				Log.w(TAG, msg);
			}
		}
	}

	public static void d(Object objSource, String msg)
	{
		d(objSource.getClass(), msg);
	}

	/**
	 * Class Foo with msg "x" gives "Foo.java :: x".
	 */
	public static void d(Class<?> clazz, String msg)
	{
		d(clazz.getSimpleName() + DELIMITER + msg);
	}

	public static void v(Object objSource, String msg)
	{
		v(objSource.getClass(), msg);
	}

	public static void v(Class<?> clazz, String msg)
	{
		v(clazz.getSimpleName() + DELIMITER + msg);
	}

	public static void w(Object objSource, String msg)
	{
		w(objSource.getClass(), msg);
	}

	public static void w(Class<?> clazz, String msg)
	{
		w(clazz.getSimpleName() + DELIMITER + msg);
	}

	public static void e(Class<?> clazz, String msg, Throwable e)
	{
		Log.e(TAG, clazz.getSimpleName() + DELIMITER + msg, e);
	}

	public static void e(Class<?> clazz, String msg)
	{
		Log.e(TAG, clazz.getSimpleName() + DELIMITER + msg);
	}

	public static void e(Object objSource, String msg, Throwable e)
	{
		e(objSource.getClass(), msg, e);
	}

	public static void e(Object objSource, String msg)
	{
		e(objSource.getClass(), msg);
	}

	public static void e(String msg, Throwable e)
	{
		Log.e(TAG, msg, e);
	}

	public static void e(String msg)
	{
		Log.e(TAG, msg);
	}

	public static void e(Throwable e)
	{
		e("Exception", e);
	}

	static String getStackTracePath(int callDelta)
	{
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		boolean seenLLog = false;
		int currentI = -1;
		for (int i = 0; i < ste.length; i++)
		{
			if (ste[i].getFileName().compareTo("LLog.java") == 0)
			{
				seenLLog = true;
			}
			else if (seenLLog)
			{
				currentI = i;
				break;
			}
		}
		currentI = currentI + callDelta;

		String className = ste[currentI].getFileName();
		String methodName = ste[currentI].getMethodName();
		String line = String.valueOf(ste[currentI].getLineNumber());
		return "@" + methodName + "() (" + className + ":" + line + ")";
	}
}
