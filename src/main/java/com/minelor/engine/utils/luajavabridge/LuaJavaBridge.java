package com.minelor.engine.utils.luajavabridge;

import android.text.TextUtils;
import android.util.Log;

import com.minelor.engine.GameActivity;

public class LuaJavaBridge {
	private static final String seg = "\u0001";
	
	public static void callLuaGlobal(final String event_name, final String tag, final String msg, final String[] extraString){
		if (event_name == null || event_name.isEmpty()){
			Log.e("Lua Call java utils", "funcType is null or function is empty");
			return;
		}
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
			public void run() {
				String event_type = tag == null ? "" : tag;
				String safeMsg = msg == null ? "" : msg;
				String extra_str = "";
				if (extraString != null && extraString.length > 0) {
					extra_str += TextUtils.join(seg, extraString);
				}
				LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs("lua_callback", event_name, event_type, safeMsg, extra_str);
			}
		});
	}

	public static void callLuaGlobalFunction(final String funcType, final String tag, final String msg, final String[] extraString){
		if (funcType == null || funcType.isEmpty()){
			Log.e("Lua Call java utils", "funcType is null or function is empty");
			return;
		}
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
			public void run() {
				String tTag = "", tMsg = "";
				if (tag != null)
					tTag = tag;
				if (msg != null)
					tMsg = msg;
				String val = funcType + seg + tTag + seg + tMsg + seg;
				if (extraString !=null){
					for (int i=0;i<extraString.length;i++){
						val = val + extraString[i] + seg;
					}
				}
				LuaJavaBridge.callLuaGlobalFunctionWithString("javaCallLuaGlobalFun",val);
			}
		});
	}
	public static native int callLuaGlobalFunctionWithString(String funcType, String msg);

	public static native int callLuaGlobalFunctionWithSplitArgs(String callbackFuncName, String event_name, String event_type, String msg, String extraString);
}
