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
	public static boolean isTraceLog = true;
	public static void initLog(Context context,boolean isNeedLogsUpload){
		isTraceLog=isNeedLogsUpload;
		TraceLog.init(context);
		TraceLog.setPrintLog(Configs.TEST);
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
			TraceLog.trace(3, logMap);
		}
	}
	public static void logNetResult(byte[] result) {
		if(isTraceLog)
		{
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put("result", new String(result));
			TraceLog.trace(4, logMap);
		}
	}
	public static void logNetError(String description,
			String failingUrl) {
		if(isTraceLog)
		{
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put("error", description);
			logMap.put("url", failingUrl);
			TraceLog.trace(5, logMap);
		}
	}
	
	public static void logClickBtn(String actionName) {
		if(isTraceLog)
		{
			TraceLog.trace(2, actionName);
		}
	}
	
	public static void logException(String exceptionDes) {
		if(isTraceLog)
		{
			TraceLog.trace(6, exceptionDes);
		}
	}
	
	public static void logLogin(String userid,String phone_no) {
		if(isTraceLog)
		{
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put("userid", userid);
			logMap.put("phone_no", phone_no);
			TraceLog.trace(7, logMap);
		}
	}
}
