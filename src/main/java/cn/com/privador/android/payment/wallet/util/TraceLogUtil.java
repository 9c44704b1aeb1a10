/*
 * Wraps the TraceLog library so app code can report network sends, results, errors, clicks,
 * exceptions and logins as key/value trace records. initLog sets the shared isTraceLog switch and
 * configures TraceLog, and should run before the other methods. Every reporting method checks the
 * switch first and does nothing when it is false.
 */
package cn.com.privador.android.payment.wallet.util;

import android.content.Context;

import cn.com.privador.android.payment.wallet.Configs;

import com.utils.TraceLog;

import java.util.HashMap;
import java.util.Map;

/*
 * 描述:trace日志上报工具类
 */
public class TraceLogUtil {
	/**
	 * Shared gate for every method below; it starts true, so calls made before initLog still reach
	 * TraceLog.
	 */
	public static boolean isTraceLog = true;
	public static void initLog(Context context,boolean isNeedLogsUpload){
		isTraceLog=isNeedLogsUpload;
		TraceLog.init(context);
		TraceLog.setPrintLog(Configs.TEST);
		// The upload address is taken from the mLogUpload field of the NetWorkRequestUtil
		// singleton.
		TraceLog.setServiceUrl(NetWorkRequestUtil.getInstance().mLogUpload);
	}
	
	public static void logUploadHistoryFile(Context context){
		if (isTraceLog) {
			TraceLog.uploadHistory(context.getApplicationContext());
		}
	}
	
	public static void logNetSend(String postData, String mUrl) {
		if(isTraceLog)
		{
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put("url", mUrl);
			logMap.put("json", postData);
			TraceLog.trace(TraceLog.Action.NET_SEND, logMap);
		}
	}
	public static void logNetResult(byte[] result) {
		if(isTraceLog)
		{
			Map<String, String> logMap = new HashMap<String, String>();
			// Response bytes are turned into text with the platform default charset.
			logMap.put("result", new String(result));
			TraceLog.trace(TraceLog.Action.NET_RESULT, logMap);
		}
	}
	public static void logNetError(String description,
			String failingUrl) {
		if(isTraceLog)
		{
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put("error", description);
			logMap.put("url", failingUrl);
			TraceLog.trace(TraceLog.Action.NET_ERROR, logMap);
		}
	}
	
	public static void logClickBtn(String actionName) {
		if(isTraceLog)
		{
			TraceLog.trace(TraceLog.Action.CLICK, actionName);
		}
	}
	
	public static void logException(String exceptionDes) {
		if(isTraceLog)
		{
			TraceLog.trace(TraceLog.Action.EXCEPTION, exceptionDes);
		}
	}
	
	public static void logLogin(String userid,String phone_no) {
		if(isTraceLog)
		{
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put(TraceLog.USER_ID, userid);
			logMap.put(TraceLog.PHONE_NO, phone_no);
			TraceLog.trace(TraceLog.Action.LOGIN, logMap);
		}
	}
}
