/*
 * Bridges the native game engine and the Android side. Native code calls callJava to trigger
 * actions and callJavaToGetString to query app, device and network facts; callCCMD, callCToGetStr
 * and callCString call back the other way through Cocos2dxHelper. Both dispatchers turn the
 * incoming command into a case id and switch on it. The actions run on the activity and its
 * controller, GameHelper, the crash reporter or DownloadManager2, or are posted as messages to the
 * activity's handler. Nearly every path reads the static activity, so setActivity has to run
 * before native calls arrive; registered ChoiceCallback listeners receive lifecycle events,
 * platform-id checks and routed results.
 */
package com.callenia.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import sdk.bridge.callback.ChoiceCallback;
import sdk.bridge.constants.JniCommands;
import sdk.bridge.constants.JniMessages;
import sdk.bridge.constants.JniRequests;

import com.callenia.controller.DownloadManager2;
import com.callenia.main.BaseGameActivity;
import com.callenia.util.FindEmulator;
import com.callenia.util.GameHelper;
import com.callenia.util.GameLog;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JniUtil implements JniCommands, JniRequests, JniMessages {
	public static String platform = "unknown";
	public static String state = "0";
	/**
	 * Written by callJava when params parse as an integer; a non-numeric value leaves the previous
	 * mode, starting at 0.
	 */
	public static int gameMode;
	/**
	 * Codes accepted by isAppInstalled; each one selects a single package name to search for.
	 */
	public static final int ALIPAY_ID = 22;
	public static final int WECHAT_ID = 30;
	/**
	 * A HashSet, so registering the same callback twice keeps one entry, and iteration order is
	 * not registration order, which matters where the first match is taken.
	 */
	private static final Set<ChoiceCallback> listeners = new HashSet<ChoiceCallback>();
	/**
	 * Set by setActivity; some cases read it directly and others through the synchronized
	 * getActivity, but both see this one field.
	 */
	private static BaseGameActivity activity;

	public static void postMessage121(String args) {
		postMessage(MSG_SENSOR_LANDSCAPE, args);
	}

	public static void postMessage151(String args) {
		postMessage(MSG_SENSOR_PORTRAIT, args);
	}

	/**
	 * The code and the argument travel together as an Object array under MSG_NATIVE_COMMAND, so
	 * the handler finds what as element 0, an autoboxed Integer, and arg1 as element 1.
	 */
	public static void postMessageWithArgs(int what, String arg1){
		getActivity().handler.obtainMessage(MSG_NATIVE_COMMAND, new Object[]{what, arg1}).sendToTarget();
	}

	// Handles a native command; the case value is cmd * 3 + 123.
	public static void callJava(int cmd, String params){

		GameLog.log("cmd : " + cmd + ", params : " + params);

		// With the mapping noted above, cmd 500 gives 500 * 3 + 123 = 1623, which reaches
		// handleCommand500; an id that matches no case falls to default and does nothing.
		int id = cmd * FACTOR + OFFSET;
		
		// Each case wraps its work in try/catch and only prints the stack trace, so an exception
		// from a null activity, bad params or a failing helper does not reach the native caller.
		switch (id) {

		case 1623:
			try {
				getActivity().getController().handleCommand500(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1626:
			try {
				getActivity().getController().handleCommand501();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1629:
			try {
				getActivity().getController().handleCommand502(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1632:
			try {
				getActivity().getController().handleCommand503();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1635:
			try {
				getActivity().getController().handleCommand504();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1641:
			try {
				getActivity().getController().handleCommand506(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1644:
			try {
				getActivity().getController().handleCommand507(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1647:
			try {
				getActivity().getController().handleCommand508(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1650:
			try {
				getActivity().getController().handleCommand509(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1773:
			try {
				activity.onPrepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 151023:
			try {
				activity.onRelease();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 16737:
			try {
				GameHelper.setTitle(activity, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1893:

			try {
				GameHelper.createNativeDir(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1896:
			try {
				GameHelper.checkDisplayNative(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1935:
			try {
				GameHelper.copyAssets(getActivity(), params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1938:

			try {
				activity.postUpdate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1923:

			try {
				byte[] bytes = params.getBytes("UTF-8");
				BuglyLog.d("_N1_BUGLY_ANDROID_", new String(bytes, "UTF-8"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1932:

			try {
				// params is message|stack; without a '|' t[1] throws, the catch swallows it and
				// nothing is reported, and any further '|' splits, including ones inside the stack
				// text, are dropped.
				String[] t = params.split("\\|");
				reportJsStackTrace(t[0], t[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1929:
			try {
				CrashReport.setUserId(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1713:

			try {
				GameHelper.setTagValue(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1683:

			try {
				GameHelper.copyOnlyApk(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 76788:
			try {
				postMessage(MSG_APK_UPDATE, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 90222:
			try {
				// Ends the whole process, not just the activity.
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 151026:
			try {

				// A NumberFormatException lands in the catch, so gameMode keeps its previous
				// value.
				gameMode = Integer.parseInt(params);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;


		case 90204:
			try {
				postMessage(MSG_SHARE_URL, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// game update
		case 111129:
			try {
				// params is url[,callback]: "a.zip,onDone" gives url a.zip and callback onDone,
				// and "a.zip" alone leaves callback empty; parts after the second comma are
				// ignored.
				String[] t = params.split(",");
				String url = t[0];
				String callback = "";
				if(t.length >= 2)
				{
					callback = t[1];
				}

				DownloadManager2.getInstance().downloadFile(url, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1941:
		{
			try {
				// params is nid|delay|title|content, e.g. "5|60|Hi|Body" gives nid 5 and delay 60;
				// fewer than four parts keeps 0, 0 and empty strings, and a non-numeric nid stops
				// parsing so delay also stays 0 while title and content are still taken.
				String args[] = params.split("\\|");
				int nid = 0;
				int time = 0;
				String title = "";
				String content = "";
				GameLog.log("params:" + params);
				if(args.length > 3) {
					try {
						nid = Integer.parseInt(args[0]);
						time = Integer.parseInt(args[1]);
					}catch (NumberFormatException ex)
					{
						ex.printStackTrace();
					}
					title = args[2];
					content = args[3];
				}
				GameLog.log("sendLocalNotification nid : " + nid + ",delay:" + time + ", title :" + title + ", content : " + content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 1944:
		{
			try {
				int nid = 0;
				try
				{
					// A non-numeric id leaves nid at 0.
					nid = Integer.parseInt(params);
				}catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
				GameLog.log("cancelNotificationById nid : " + nid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		default:
			break;
		}
	}

	// Answers a native query; the case value is cmd * 3 + 123.
	public static String callJavaToGetString(int cmd, String params) {
		// Same cmd * 3 + 123 mapping as callJava.
		int id = cmd * FACTOR + OFFSET;
		// Unlike callJava, no case here catches exceptions, so a null activity or a failing helper
		// throws back to the caller; several yes/no answers are "1"/"0", while 17232 returns
		// Boolean.toString's "true"/"false".
		switch (id) {

		case 16113:
			return isEmulator()?"1":"0";

		case 16704:
			return GameHelper.getServerHost().toString();

		case 16707:
			return GameHelper.getCopyApkTime();

		case 16713:
			return GameHelper.getVersionCode();

		case 16716:
			return GameHelper.getPushAlias();

		case 16719:
			return GameHelper.getVersionName();

		case 16722:
			return getPlatformId();

		case 16710:
			return GameHelper.getChannelId();

		case 16725:
			return GameHelper.getChannelVid(activity);

		case 16731:
			return GameHelper.isNotificationForbidden(getActivity()) ? "1" : "0";

		case 16728:
			return GameHelper.checkNetworkType(getActivity())?"1":"0";

		// The same id is also handled in callJava; here handleCommand504 runs during the query and
		// the answer is "1" whenever it returns normally.
		case 1635:
			getActivity().getController().handleCommand504();
			return "1";

		case 16734:
			return GameHelper.fileExists(activity, params) ? "1" : "0";

		case 16938:
			return GameHelper.getUnpackFileDir(activity);

		case 16929:
			return GameHelper.getDownloadPath(activity);

		case 16743:
			return GameHelper.getAppInfo(activity).toString();

		case 16923:
			return GameHelper.getQQInstallState(activity);

		case 16926:
			return String.valueOf(GameHelper.isVictoryActivity(activity));

		case 18126:
			return GameHelper.getSystemName(activity);

		case 18123:
			return GameHelper.getAndroidId(activity);

		case 18129:
			return GameHelper.getCpuInfo();
		case 18135:
			return GameHelper.getMemory(activity);
		case 1653:
			return GameHelper.getMemInfo(activity);
		case 18132:
			return GameHelper.getCpuArchitecture();

		case 16941:
			return GameHelper.getGoogleAid(activity);

		case 17226:
			return JniUtil.getWifiSignalLevel() + "";

		case 17232:
			return Boolean.toString(JniUtil.isFeatureDisabled());

		case 17229:
			return JniUtil.getNetworkTypeCode() + "";

		case 17223:
			return getNetworkType2() + "";

		case 16932:
		{
			// params must hold two comma-separated values; with fewer, arr[1] throws
			// ArrayIndexOutOfBoundsException, which is not caught here.
			String[] arr = params.split(",");
			return GameHelper.clearSystemProxy(activity, arr[0],arr[1])?"1":"0";
		}

		case 18138:
		{
			List<String> children = GameHelper.getHiddenList(activity,params);
			// The entries are joined with commas, e.g. [a, b] becomes "a,b", and an empty list
			// gives an empty string.
			return TextUtils.join(",", children);
		}
		case 16935:
		{
			return GameHelper.isDeviceOnline(activity)?"1":"0";
		}

		case 16947:
		{
			return GameHelper.getBgMusic(activity);
		}

		case 16944:
		{
			return GameHelper.getSoundEffects(activity);
		}

		case 16695:
		{
			return GameHelper.checkActivityStatus(getActivity())?"1":"0";
		}

		case 16740:
		{
			return "" + GameHelper.getSystemValue();
		}

			default:
			 break;
		 }

		// An id that matches no case gets an empty string, not null.
		return "";
	}

	/**
	 * Queues args as the message object under code what; the handler processes it later, not
	 * during this call.
	 */
	public static void postMessage(int what, String args) {
		getActivity().handler.obtainMessage(what, args).sendToTarget();
	}
	/**
	 * The FindEmulator checks run in order and || stops at the first that reports true, so result
	 * holds the last check evaluated: true as soon as any check hits, false only after all nine
	 * return false. The first four read the application context, so activity must be set.
	 */
	public static boolean isEmulator(){

		boolean result;

		if((result = FindEmulator.detectByDeviceId(activity.getApplicationContext())) || (result=FindEmulator.detectByPhoneNumber(activity.getApplicationContext())) || (result=FindEmulator.detectByImsi(activity.getApplicationContext())) ||
		(result=FindEmulator.detectByOperator(activity.getApplicationContext())) || (result=FindEmulator.detectByPipes()) || (result=FindEmulator.detectByQemuFiles())
		|| (result=FindEmulator.detectByGenyFiles()) || (result=FindEmulator.detectByQemuDrivers()) || (result=FindEmulator.detectByBuild())){
			return result;
		}
		return result;
	}

	/**
	 * Forwards the event to each registered listener in the set's iteration order; dispatchResume
	 * and dispatchDestroy below do the same for their events.
	 */
	public static void dispatchPause(){
		for(ChoiceCallback l : listeners){
			l.onPause();
		}
	}

	public static void dispatchResume(){
		for(ChoiceCallback l : listeners){
			l.onResume();
		}
	}

	public static void dispatchDestroy(){
		for(ChoiceCallback l : listeners){
			l.onDestroy();
		}
	}

	/**
	 * Passes the raw cmd to native code, unlike callCString, which first maps an id back to a cmd.
	 */
	public static void callCCMD(int cmd, String params) { org.cocos2dx.lib.Cocos2dxHelper.nativeCallCCMD(cmd, params); }

	public static String callCToGetStr(int cmd, String params) { return org.cocos2dx.lib.Cocos2dxHelper.nativeCallCToGetStr(cmd, params); }

	/**
	 * Returns the channel platform id only when it is positive and some registered listener
	 * reports the same id, e.g. 7 with a listener reporting 7 gives "7"; otherwise the answer is
	 * "0".
	 */
	public static String getPlatformId() {
		int cid = GameHelper.getChannelPlatformId(getActivity());
		if(cid > 0){
			for(ChoiceCallback l : listeners){
				if(l.getPlatformId() == cid)
					return String.valueOf(cid);
			}
		}
		return "0";
	}

	/**
	 * Inverts the dispatch mapping, so 1623 becomes (1623 - 123) / 3 = 500 under the noted
	 * constants; integer division truncates, so 1624 also maps to 500.
	 */
	public static String callCString(int cmd, String params) {
		String cstr = callCToGetStr((cmd - OFFSET) / FACTOR, params);
		GameLog.log("cstr : " + cstr);
		return cstr;
	}

	/**
	 * Reports false every time, so query 17232 always answers "false".
	 */
	public static boolean isFeatureDisabled(){
		return false;
	}

	/**
	 * Hands str to the first listener whose accepts(arg) is true and stops there; if several
	 * accept the same arg, the set's iteration order picks one, and with no match the result is
	 * dropped.
	 */
	public static void dispatchToListener(int arg, String str){
		ChoiceCallback callback = null;
		for(ChoiceCallback l : listeners){
			if(l.accepts(arg)){
				callback = l;
				break;
			}
		}
		if(callback != null)
			callback.onResult(str);
	}

	public synchronized static BaseGameActivity getActivity()
	{
		return activity;
	}
	public static void setActivity(BaseGameActivity activity)
	{
		JniUtil.activity = activity;
	}

	/**
	 * Groups the telephony network type into codes: 3 for GPRS, EDGE, CDMA, 1xRTT and iDEN, 1 for
	 * the UMTS, HSPA, EVDO and eHRPD family, 0 for LTE and -1 for any type not listed. For
	 * example, NETWORK_TYPE_HSPAP returns 1.
	 */
	public static int getNetworkTypeCode(){
		TelephonyManager telephonyManager = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		int netType = telephonyManager.getNetworkType();
		switch (netType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 3;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return 1;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 0;
		default:
			return -1;
		}

	}

	/**
	 * Maps the current connection's RSSI onto five levels, 0 through 4.
	 */
	public static int getWifiSignalLevel(){
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		return WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 5);
	}

	public static void addListener(ChoiceCallback l){
		listeners.add(l);
	}

	/**
	 * Builds a Throwable whose stack comes from jsonStack, one JSON object per line with file,
	 * className, line and functionName, and posts it as a caught exception. el has a slot for
	 * every line, and count tracks the filled ones so Arrays.copyOf trims the rest; three lines
	 * with one malformed give a two-frame stack.
	 */
	public static void reportJsStackTrace(String msg, String jsonStack) {
		Throwable t = new Throwable(msg);
		String [] lines = jsonStack.split("\n");
		StackTraceElement[] el = new StackTraceElement[lines.length];
		int count = 0;
		for (String jsele : lines) {
			// lines that are not valid JSON are skipped
			try {
				JSONObject jsonObject = new JSONObject(jsele);
				String file = jsonObject.getString("file");
				String className = jsonObject.getString("className");
				int line = jsonObject.getInt("line");
				String functionName = jsonObject.getString("functionName");
				el[count++] = new StackTraceElement(className, functionName, file, line);
			} catch (JSONException e) {}
		}
		t.setStackTrace(Arrays.copyOf(el, count));
		CrashReport.postCatchedException(t);
	}

	/**
	 * Returns true at the first installed package whose name exactly equals the one selected by
	 * the code, and false after scanning them all.
	 */
	public static Boolean isAppInstalled(int appname){

		PackageManager packageManager = activity.getPackageManager();
		// 获取系统中安装的所有软件信息
		List<PackageInfo> installedPackages = packageManager
				.getInstalledPackages(0);
		String search;
		if(appname == ALIPAY_ID){
			search = "com.eg.android.AlipayGphone";
		}
		else if(appname == WECHAT_ID){
			search = "com.tencent.mm";
		}
		else{
			search = "";
		}
		for (int i = 0; i < installedPackages.size(); i++) {
			PackageInfo packageInfo = installedPackages.get(i);

			String packageName = packageInfo.packageName;

			if (search.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns 0 when there is no active network or it is not connected, 2 for Wi-Fi, 1 for mobile
	 * data and -1 for any other connected type.
	 */
	public static int getNetworkType2() {
		ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info==null||!info.isConnected()){
			return 0;
		}else {//当前网络是连接的
			if (info.getType()==ConnectivityManager.TYPE_WIFI){
				return 2;
			}else if (info.getType()==ConnectivityManager.TYPE_MOBILE){
				return 1;
			}
		}
		return -1;
	}

	public static boolean checkPlaceholder(String desc, String type, String update){
		update.isEmpty();
		return false;
	}
}
