/*
 * Holds the server endpoint addresses, each built by appending a path to one shared host, and
 * sends blocking HTTP requests through the Apache HttpClient. Each of the three request methods
 * first asks UtilNet whether the network is connected. It then builds a new client with its own
 * connect and read timeouts, sends one request, and shuts the client's connection manager down in
 * finally. A body comes back as a UTF-8 string only for an HTTP 200 reply. A non-200 status, an
 * offline device or an exception caught inside the method gives null. The Context passed to the
 * constructor is used only for the connectivity check.
 */
package com.belmemex.utils;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Request {
	/**
	 * Every endpoint below is concatenated onto this value. All of them are compile-time
	 * constants, so code that reads them keeps the inlined strings until it is recompiled.
	 */
	public static final String host = "https://www.law-consult.example";
	
	public static final String getCode = host + "/api/sms/sendRegCode.do";
	public static final String getRewardMechanismInfo = host + "/api/user/getRewardMechanismInfo.do";
	public static final String register = host + "/api/user/reg.do";
	public static final String login = host + "/api/user/login.do";
	public static final String updateUserInfo = host + "/api/user/updateUserInfo.do";
	public static final String getUserProfile = host + "/api/user/getUserProfile.do";
	public static final String uploadUserAvatar = host + "/api/user/uploadUserAvatar.do";
	public static final String orderCreate = host + "/api/order/create.do";
	public static final String orderComplete = host + "/api/order/complete.do";//订单完成接口
	public static final String orderWalletPay = host + "/api/order/walletPay.do";
	public static final String lawyerDetail = host + "/api/lawyer/detail.do";
	public static final String officeList = host + "/api/lawyer/office/list.do";
	public static final String officeRecList = host + "/api/lawyer/office/rec/list.do";
	public static final String officeDetail = host + "/api/lawyer/office/detail.do";
	public static final String lawyerList = host + "/api/lawyer/list.do";
	public static final String lawyerRecList = host + "/api/lawyer/rec/list.do";
	public static final String lawyerCommentListByLawyer = host + "/api/lawyer/comment/listByLawyer.do";
	public static final String lawyerCommentAdd = host + "/api/lawyer/comment/add.do";
	public static final String lawyerCommentListByUser = host + "/api/lawyer/comment/listByUser.do";
	public static final String workTypeList = host +"/api/lawyer/workType/list.do";
	public static final String applyTake = host + "/api/take/applyTake.do";
	public static final String queryUserByAccount = host + "/api/user/queryUserByAccount.do";
	/**
	 * These three point at the user collect paths, even though their names are generic.
	 */
	public static final String list = host + "/api/user/collect/list.do";
	public static final String add = host + "/api/user/collect/add.do";
	public static final String delete = host + "/api/user/collect/delete.do";
	public static final String feedbackSubmit = host + "/api/feedback/submit.do";
	public static final String publish = host + "/api/entrust/publish.do";
	public static final String queryEntrustByUser = host + "/api/entrust/queryEntrustByUser.do";
	public static final String detailToUser = host + "/api/entrust/detailToUser.do";
	public static final String detailToLawyer = host + "/api/entrust/detailToLawyer.do";
	public static final String selectLawyer = host + "/api/entrust/selectLawyer.do";
	public static final String queryEntrustYBJ = host + "/api/entrust/queryEntrustYBJ.do";
	public static final String queryEntrustKJJ = host + "/api/entrust/queryEntrustKJJ.do";
	public static final String queryEntrustYWC = host + "/api/entrust/queryEntrustYWC.do";
	public static final String bid = host + "/api/entrust/bid.do"; //抢单
	public static final String walletPay = host + "/api/entrust/walletPay.do"; //钱包支付接口
	public static final String confirmPay = host + "/api/entrust/confirmPay.do"; //确认支付接口
	public static final String createRechargeOrder = host + "/api/user/createRechargeOrder.do"; //充值(委托)接口
	public static final String entrustalipaynotify = host + "/api/entrust/alipay/notify.do"; //委托充值支付宝支付回调地址
	public static final String entrustwxnotify = host + "/api/entrust/wx/notify.do"; //委托充值微信支付回调地址
	public static final String queryUserBillFlow = host + "/api/user/queryUserBillFlow.do";//账户收入流水记录接口
	public static final String queryUserBillFlowToXF = host + "/api/user/queryUserBillFlowToXF.do";//账户支出流水记录接口
	public static final String queryLawyerBillFlow = host + "/api/lawyer/queryLawyerBillFlow.do";//律师充值流水记录接口
	public static final String queryLawyerBillFlowSR = host + "/api/lawyer/queryLawyerBillFlowSR.do";
	public static final String useralipaynotify = host + "/api/user/alipay/notify.do"; //用户支付宝支付结果回调
	public static final String userwxnotify = host + "/api/user/wx/notify.do"; //用户微信支付结果回调
	public static final String orderwxnotify = host + "/api/order/wx/notify.do"; //订单微信支付回调
	public static final String orderalipaynotify = host + "/api/order/alipay/notify.do"; //订单支付宝支付回调
	public static final String comisToMoney = host + "/api/user/comisToMoney.do";
	public static final String queryUserComisFlow = host + "/api/user/queryUserComisFlow.do";
	public static final String resetPwd = host + "/api/user/rePwd.do";
	public static final String senRePwdCode = host + "/api/sms/sendRePwdCode.do";
	public static final String lawyermodifyPwd = host + "/api/lawyer/modifyPwd.do";
	public static final String reBid = host + "/api/entrust/reBid.do";
	public static final String getClassroomInfo = host + "/api/user/getClassroomInfo.do";	//获取 学堂基本信息
	public static final String advList = host + "/api/adv/list.do" ; //滚动图片列表
	public static final String topic = host + "/api/user/topic.do" ; //话题接口
	public static final String queryUserComisFlowTop10 = host + "/api/user/queryUserComisFlowTop10.do" ; //收益排行榜
	public static final String queryUserBuyCardRecord = host + "/api/user/queryUserBuyCardRecord.do" ; //购卡记录
	public static final String entrustCommentEntrust = host + "/api/entrust/commentEntrust.do" ; //用户发表评论
	public static final String takeList = host + "/api/take/list.do" ; //提现记录
	
	private Context context;
	
	public Request(Context context){
		this.context = context;
		
	}
	
	/**
	 * Sends httpParams as a UTF-8 application/x-www-form-urlencoded body. Its connect and read
	 * timeouts are 6 seconds, shorter than the 10 seconds the other two methods use.
	 */
	public String requestPost(String url, List<NameValuePair> httpParams){
		if(!UtilNet.isNetworkConnected(context)){
			return null;
		}
		HttpClient httpclient = null;
		try{
			// A new client is made for every call, so no connection or cookie carries over between
			// requests; the finally block releases it.
			HttpParams params0 = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params0, 6000);
			HttpConnectionParams.setSoTimeout(params0, 6000);
			httpclient = new DefaultHttpClient(params0);
			HttpPost httppost = new HttpPost(url);
			// Pairs are form-encoded as UTF-8, so non-ASCII values survive. For example, name=张
			// and age=3 go out as name=%E5%BC%A0&age=3.
			httppost.setEntity(new UrlEncodedFormEntity(httpParams,HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost); 
			// Only status 200 counts as success; any other code, such as 201 or 204, returns null
			// without reading the body.
			if(response != null && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) { 
				byte[] result = null;
				try {
					// Reads the whole entity into memory. The bytes are then decoded as UTF-8
					// whatever charset the server declares.
					result = EntityUtils.toByteArray(response.getEntity());
				} catch (IOException e) {
					e.printStackTrace();
				}
				try{
					// If the read above failed, result is still null, the String constructor
					// throws, and this catch turns that into a null return.
					return new String(result, HTTP.UTF_8);
				}catch(Exception e){
					return null;
				}
			}else{
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs after each return inside the try, so the connection manager is closed whether
			// the request succeeded, returned early or threw.
			httpclient.getConnectionManager().shutdown();
		}
		
		return  null;
	}
	
	/**
	 * Issues a GET with 10-second connect and read timeouts. httpParams is sent as a UTF-8 query
	 * string, and a null or empty list leaves url unchanged.
	 */
	public String requestGet(String url, List<NameValuePair> httpParams){
		if(!UtilNet.isNetworkConnected(context)){
			return null;
		}
		HttpClient httpclient = null;
		try{
			HttpParams params0 = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params0, 10*1000);
			HttpConnectionParams.setSoTimeout(params0, 10*1000);
			httpclient = new DefaultHttpClient(params0);
			
			if(httpParams != null && !httpParams.isEmpty()){
				// Uses & when url already has a query and ? otherwise. For example, /a?x=1 with
				// y=2 becomes /a?x=1&y=2, and /a with y=2 becomes /a?y=2.
				url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(httpParams, HTTP.UTF_8);
			}
			HttpGet httpget = new HttpGet(url);
			
			HttpResponse response = httpclient.execute(httpget); 
			if(response != null && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) { 
				//可以在此判定 `Content-Type`
				
				byte[] result = null;
				try {
					result = EntityUtils.toByteArray(response.getEntity());
				} catch (IOException e) {
					e.printStackTrace();
				}
				try{
					return new String(result, HTTP.UTF_8);
				}catch(Exception e){
					return null;
				}
			}else{
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			httpclient.getConnectionManager().shutdown();
		}
		return  null;
	}
	/**
	 * POSTs httpParams as a JSON body, with Content-Type and Accept both set to application/json
	 * and 10-second timeouts. Unlike the other two methods, it logs a warning naming the needed
	 * permissions when offline, and it prints the URL and any non-200 status.
	 */
	public String requestPostJson(String url, List<NameValuePair> httpParams){
		if(!UtilNet.isNetworkConnected(context)){
			L.w("check the network or permission (android.permission.ACCESS_NETWORK_STATE and android.permission.ACCESS_WIFI_STATE and android.permission.INTERNET)");
			return null;
		}
		System.out.println("post url:"+url);
		HttpClient httpclient = null;
		try{
			HttpParams params0 = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params0, 10*1000);
			HttpConnectionParams.setSoTimeout(params0, 10*1000);
			httpclient = new DefaultHttpClient(params0);
			HttpPost httppost = new HttpPost(url);
			
			httppost.addHeader("Content-Type", "application/json");
			
			httppost.addHeader("Accept", "application/json");
			
			// With a null list no entity is attached, so the POST goes out with an empty body.
			if(httpParams != null){
				// Every value is put as a string, so numbers and booleans arrive quoted. A
				// repeated name keeps its last value because put overwrites.
				JSONObject params = new JSONObject();
				
				// a "list" parameter is sent as the raw body instead of the JSON object
				String json = null;
				for(NameValuePair p : httpParams){
					String key = p.getName();
					String value = p.getValue();
					// The loop stops at the first list pair: pairs after it are never read, and
					// pairs before it are dropped along with the object. For example, [a=1,
					// list=[{"x":1}], b=2] sends exactly [{"x":1}].
					if("list".equals(key)){
						json = value;
						break;
					}
					params.put(key, value);
				}
				// Without a list pair, the collected object is serialised; for example, [a=1, b=x]
				// yields an object like {"a":"1","b":"x"}.
				if(json == null){
					json = params.toString();
				}
				// The string is encoded to UTF-8 bytes, so non-ASCII values reach the server as
				// multi-byte sequences.
				StringEntity se = new StringEntity(json,"utf-8");
				se.setContentType("application/json");
				
				httppost.setEntity(se);
			}
			HttpResponse response = httpclient.execute(httppost); 
			if(response != null && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) { 
				//可以在此判定 `Content-Type`
				
				byte[] result = null;
				try {
					result = EntityUtils.toByteArray(response.getEntity());
				} catch (IOException e) {
					e.printStackTrace();
				}
				try{
					return new String(result, HTTP.UTF_8);
				}catch(Exception e){
					return null;
				}
			}else{
				// Printing the status here is the only trace of a non-200 reply, because the
				// caller just receives null.
				System.out.println("post status code:"+response.getStatusLine().getStatusCode());
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			httpclient.getConnectionManager().shutdown();
		}
		return  null;
	}

}
