/*
 * Builds client requests for a set of server endpoints and sends them asynchronously with xUtils
 * HttpUtils. Most public methods fill a String-to-String map, turn it into a JSONObject and hand
 * it to HttpPost, which sends the whole JSON text as one form field named params. Results reach
 * the caller only through the passed MyRequestCallBack. Methods that need an account read the
 * current user from AppContext and send nothing when it is null, so their callback is never
 * invoked. Register, QRCodeRegister, both Login overloads and Logout add the serialized device
 * through addUserDevice before posting.
 */
package net.beldeto.api;

import android.os.Environment;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.beldeto.app.AppContext;
import net.beldeto.bean.CodeUser;
import net.beldeto.bean.User;
import net.beldeto.bean.UserDevice;
import net.beldeto.common.Log;
import net.beldeto.common.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHttp {

	/**
	 * Log tag used by the download callbacks in loaddown.
	 */
	private static final String Tag="ApiHttp";
	
	/**
	 * Posts json as the single form parameter params, so the server receives one JSON string
	 * rather than separate fields. A fresh HttpUtils is made per call and its cache expiry set to
	 * 1000*10 ms, i.e. 10 seconds. The call returns at once and the outcome arrives on
	 * requestCallBack.
	 */
	public static void HttpPost(String url,JSONObject json,MyRequestCallBack requestCallBack){
		RequestParams request=new RequestParams();
		request.addBodyParameter("params", json.toString());
		HttpUtils http=new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000*10);
		http.send(HttpRequest.HttpMethod.POST, url, request, requestCallBack);
	}
	
	/**
	 * Same setup as HttpPost but sends a GET with empty params, so any query must already be part
	 * of url.
	 */
	public static void HttpGet(String url,MyRequestCallBack requestCallBack){
		RequestParams request=new RequestParams();
		HttpUtils http=new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000*10);
		http.send(HttpRequest.HttpMethod.GET,url, request, requestCallBack);
	}
	
	//检查更新
	public static void GetAppUpdate(MyRequestCallBack requestCallBack){
		String url="http://api.example/mzw3/v1/appServer/getAppUpdate";
		HttpGet(url, requestCallBack);
	}
	
	//上传文件
	public static void upload(String data,MyRequestCallBack requestCallBack){
		RequestParams request=new RequestParams();
		User user=AppContext.getInstance().getCurrentUser();
		// Without a logged-in user nothing is sent and requestCallBack is never called. data
		// travels as the value of file inside the JSON params field, next to the fixed fileExt
		// jpg; unlike HttpPost, no cache expiry is configured here.
		if(user!=null){
			Map<String, String> params=new HashMap<String, String>();
			params.put("userID", String.valueOf(user.getID()));
			params.put("applicationID", "62");
			params.put("fileExt", "jpg");
			params.put("file", data);
			request.addBodyParameter("params", new JSONObject(params).toString());
			HttpUtils http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://api.example/mzw3/v1/appServer/fileSave", request, requestCallBack);	
		}
	}
	
	public static void loaddown(final String url){
		HttpUtils http=new HttpUtils();
		// Downloads url to a fixed file named 1.apk at the root of external storage. The anonymous
		// callback only logs the start, progress as current/total bytes, the saved path or the
		// failure message, so nothing reports back to the caller.
		http.download(url, Environment.getExternalStorageDirectory().toString()+"/1.apk", true, true, new RequestCallBack<File>() {
			
			@Override
			public void onStart(){
				Log.v(Tag,"down start:url="+url);
				
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				Log.v(Tag,current+"/"+total);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Log.v(Tag,"downloaded:"+responseInfo.result.getPath());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.v(Tag,msg);
			}
		});
	}

	//首页
	public static void HomePager(MyRequestCallBack requestCallBack){
		Log.v("HomePager");
		// Every value in these maps is a String, so JSONObject(params) yields string-valued
		// fields: a page number 2 is sent as "2", not 2.
		Map<String, String> params=new HashMap<String, String>();
		params.put("languageCode", "zh-CN");
		params.put("applicationID", "62");
		JSONObject json=new JSONObject(params);
		String url="http://api.example/mzw3/v1/appServer/homePage";
		HttpPost(url, json, requestCallBack);
	}
	
	public static void HomePicPager(MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		params.put("languageCode", "zh-CN");
		params.put("applicationID", "62");
		JSONObject json=new JSONObject(params);
		String url="http://api.example/mzw3/v1/appServer/newsPicPage";
		HttpPost(url, json, requestCallBack);
	}
	
	/**
	 * Convenience overload that sends no catalogIDs field, by passing null as the array.
	 */
	public static void QueryNews(int pageNo,int pagesize,int catlogId,MyRequestCallBack requestCallBack){
		QueryNews(pageNo, pagesize, catlogId, null, requestCallBack);
	}
	
	//新闻
	public static void QueryNews(int pageNo,int pagesize,int catlogId,int[] catlogs,MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pagesize));
		params.put("catalogID", String.valueOf(catlogId));
		// Joins catlogs into a comma list: {3, 5, 7} builds "3,5,7," and the trailing comma is
		// dropped to give "3,5,7". An empty array leaves the buffer empty, so the length check
		// skips the delete and catalogIDs is sent as an empty string; null omits the key entirely.
		if(catlogs!=null){
			StringBuffer s=new StringBuffer();
			for(int c:catlogs){
				s.append(c).append(",");
			}
			if(s.length()>0)
				s.deleteCharAt(s.length()-1);
			params.put("catalogIDs", s.toString());
		}
		params.put("languageCode", "zh-CN");
		JSONObject json=new JSONObject(params);
		String url="http://api.example/mzw3/v1/appServer/queryNews";
		HttpPost(url, json, requestCallBack);		
	}
	
	//新闻详情
	public static void LoadNews(int newsId,MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		params.put("newsID", String.valueOf(newsId));
		params.put("languageCode", "zh-CN");
		JSONObject json=new JSONObject(params);
		String url="http://api.example/mzw3/v1/appServer/loadNews";
		HttpPost(url, json, requestCallBack);	
	}
	
	//音乐专辑
	public static void QueryListAlbum(int religionType,MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		params.put("languageCode", "zh-CN");
		params.put("applicationID", "62");
		params.put("columnsID", "130");
		params.put("keyWords", "");
		params.put("religionType", String.valueOf(religionType));
		JSONObject json=new JSONObject(params);
		String url="http://api.example/mzw3/v1/appServer/listAlbum";
		HttpPost(url, json, requestCallBack);
	}
	
	//音乐列表
	public static void QueryMusic(int pageNo,int pagesize,int religionType,MyRequestCallBack requestCallBack){
		QueryMusic("http://api.example/mzw3/v1/appServer/queryMusic", pageNo, pagesize, religionType, requestCallBack);
	}
	
	/**
	 * Shared body builder for both music queries. The two public wrappers differ only in the
	 * endpoint url, while the fields, including the fixed applicationID, columnsID and empty
	 * keyWords, are identical.
	 */
	private static void QueryMusic(String url,int pageNo,int pagesize,int religionType,MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pagesize));
		params.put("languageCode", "zh-CN");
		params.put("applicationID", "62");
		params.put("columnsID", "130");
		params.put("keyWords", "");
		params.put("religionType", String.valueOf(religionType));
		JSONObject json=new JSONObject(params);
		HttpPost(url, json, requestCallBack);
	}
	
	public static void QueryMusicByCatlog(int pageNo,int pagesize,int religionType,MyRequestCallBack requestCallBack){
		QueryMusic("http://api.example/mzw3/v1/appServer/queryMusicByCagalog", pageNo, pagesize, religionType, requestCallBack);
	}
	
	//user
	private static void addUserDevice(JSONObject json){
		// Serializes the app's UserDevice with Gson and stores the result as a string value under
		// userDevice, so the server gets the device as embedded JSON text rather than a nested
		// object. Every backslash is removed from that text before it is stored. A JSONException
		// from put is only printed, and the caller still posts the request without the field.
		UserDevice ud=AppContext.getInstance().getUserDevice();
		String userDevice=new Gson().toJson(ud);
		if(userDevice!=null){
			userDevice = userDevice.replace("\\", "");
			try {
				json.put("userDevice", userDevice);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//注册
	public static void Register(String email,String pwd,MyRequestCallBack requestCallBack){
		// The e-mail doubles as name, loginID and email. addUserDevice runs after the JSONObject
		// is built because it writes into that object, not into the map.
		Map<String, String> params=new HashMap<String, String>();
		params.put("name", email);
		params.put("loginID", email);
		params.put("email", email);
		params.put("passWord", pwd);
		params.put("locationStatus", "1");
		params.put("messageStatus", "1");
		params.put("applicationID", "62");
		params.put("userType", "1");
		JSONObject json=new JSONObject(params);
		addUserDevice(json);
		String url="http://api.example/mzw3/v1/appServer/register";
		HttpPost(url, json, requestCallBack);
	}

	public static void QRCodeRegister(CodeUser user,MyRequestCallBack requestCallBack){
		// Copies the scanned CodeUser into the same register endpoint, with userType 9 instead of
		// 1. Keys such as moblie, tokon and AboutMe are sent exactly as spelled here.
		Map<String, String> params=new HashMap<String, String>();
		params.put("UID", user.getYongHuXXID());
		params.put("name", user.getYongHuXM());
		params.put("gender", user.getXingBie());
		params.put("birthday", user.getChuShengNY());
		params.put("lastLoginAddress", AppContext.getInstance().getLocation());
		params.put("moblie", user.getLianXiDH());
		params.put("tokon",user.getMobileIdentity());
		params.put("loginID", user.getDengLuMC());
		params.put("passWord", user.getDengLuMM());
		params.put("AboutMe", user.getDanWeiMC());
		
		params.put("locationStatus", "1");
		params.put("messageStatus", "1");
		params.put("applicationID", "62");
		params.put("userType", "9");
		
		JSONObject json=new JSONObject(params);
		
		addUserDevice(json);
		String url="http://api.example/mzw3/v1/appServer/register";
		HttpPost(url, json, requestCallBack);
	}
	
	//登陆
	public static void Login(String loginId, String pwd,MyRequestCallBack requestCallBack){

		// Normal login reuses loginId as the display name and sends no UID.
		Login(loginId, pwd, loginId, State.NormalLogin, null, requestCallBack);
	}
	
	public static void Login(String loginId, String pwd,String name,int type,String uid,MyRequestCallBack requestCallBack){

		// email is added only for State.NormalLogin and UID only when uid is non-null. Every other
		// field is always sent, including the device token from getImei and the last location from
		// AppContext.
		Map<String, String> params=new HashMap<String, String>();
		if(type==State.NormalLogin)
			params.put("email", loginId);
		params.put("name", name); //用户姓名
		params.put("loginID", loginId);
		params.put("deviceTokon", AppContext.getInstance().getImei());
		params.put("passWord", pwd);
		params.put("locationStatus", "1"); //是否开启地址
		params.put("messageStatus", "1");  //是否打开消息
		params.put("applicationID", "62");
		params.put("lastLoginAddress", AppContext.getInstance().getLocation());
		params.put("userType", String.valueOf(type));  //用户类型
		if(uid!=null)
			params.put("UID", uid);
		JSONObject json=new JSONObject(params);
		addUserDevice(json);
		String url="http://api.example/mzw3/v1/appServer/login";
		HttpPost(url, json, requestCallBack);
	}
	
	public static void Logout(){
		// Logout sends only the userDevice field, with no user ID. Its response is ignored through
		// a plain MyRequestCallBack that just logs.
		JSONObject json=new JSONObject();
		addUserDevice(json);
		String url="http://api.example/mzw3/v1/appServer/logout";
		HttpPost(url, json, new MyRequestCallBack());
	}
	
	public static void SendMail(String loginID,MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		params.put("loginID", loginID);
		JSONObject json=new JSONObject(params);
		String url="http://api.example/mzw3/v1/appServer/sendMail";
		HttpPost(url, json, requestCallBack);
	}
	
	public static void UpdatePwdForValidCode(String loginID,String newpassWord,String code,MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		params.put("loginID", loginID);
		params.put("newpassWord", newpassWord);
		params.put("code", code);
		JSONObject json=new JSONObject(params);
		String url="http://api.example/mzw3/v1/appServer/updatePwdForValidCode";
		HttpPost(url, json, requestCallBack);
	}
	
	//凡是代码中有User的，都需要登陆。
	public static void UpdateUsersInfo(String name,int gender,String address,String about,MyRequestCallBack requestCallBack){
		// Like the other user-bound calls below, this returns silently when there is no current
		// user. The ID comes from AppContext, not from the arguments.
		Map<String, String> params=new HashMap<String, String>();
		User user=AppContext.getInstance().getCurrentUser();
		if(user!=null){
			Log.v(name);
			params.put("ID", String.valueOf(user.getID()));
			params.put("name", name);
			params.put("gender", String.valueOf(gender));
			params.put("lastLoginAddress", address);
			params.put("aboutMe", about);
			JSONObject json=new JSONObject(params);
			String url="http://api.example/mzw3/v1/appServer/updateUsersInfo";
			HttpPost(url, json, requestCallBack);		
		}
	}
	
	public static void LoadUser(MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		User user=AppContext.getInstance().getCurrentUser();
		if(user!=null){
			params.put("userID", String.valueOf(user.getID()));
			JSONObject json=new JSONObject(params);
			String url="http://api.example/mzw3/v1/appServer/loadUser";
			HttpPost(url, json, requestCallBack);			
		}

	}
	
	public static void ChangePassWord(String oldpwd,String newpwd,MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		User user=AppContext.getInstance().getCurrentUser();
		if(user!=null){
			params.put("userID", String.valueOf(user.getID()));
			// loginID is taken from the stored user rather than passed in, so only the two
			// passwords come from the caller.
			params.put("loginID", user.getLoginID());
			params.put("oldPassWord", oldpwd);
			params.put("newpassWord", newpwd);
			JSONObject json=new JSONObject(params);
			String url="http://api.example/mzw3/v1/appServer/modifyPWD";
			HttpPost(url, json, requestCallBack);			
		}

	}
	
	//正负
	public static void NewsDoAction(int newsID,int type,int actionType,MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		User user=AppContext.getInstance().getCurrentUser();
		if(user!=null){
			params.put("userID", String.valueOf(user.getID()));
			params.put("deviceToken", AppContext.getInstance().getImei());
			params.put("type", String.valueOf(type));
			params.put("actionType", String.valueOf(actionType));
			JSONObject json=new JSONObject(params);
			// newsID is sent as a one-element JSON array, e.g. 42 becomes [42], while every other
			// field stays a string. It is added after the map conversion because the map can only
			// hold strings. If put fails, the exception is printed and the request goes out
			// without newsID.
			JSONArray jsonArray=new JSONArray();
			jsonArray.put(newsID);
			try {
				json.put("newsID", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url="http://api.example/mzw3/v1/appServer/newsDoAction";
			HttpPost(url, json, requestCallBack);			
		}
	}
	
	//专辑订阅
	public static void Subscribe(int catalogID,int actionType,MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		User user=AppContext.getInstance().getCurrentUser();
		if(user!=null){
			params.put("userID", String.valueOf(user.getID()));
			params.put("deviceToken",AppContext.getInstance().getImei());
			params.put("catalogID", String.valueOf(catalogID));
			params.put("actionType", String.valueOf(actionType));
			JSONObject json=new JSONObject(params);
			String url="http://api.example/mzw3/v1/appServer/Subscribe";
			HttpPost(url, json, requestCallBack);		
		}
	}
	
	//收藏
	public static void ListNewsByType(int type,MyRequestCallBack requestCallBack){
		Map<String, String> params=new HashMap<String, String>();
		User user=AppContext.getInstance().getCurrentUser();
		if(user!=null){
			params.put("userID", String.valueOf(user.getID()));
			params.put("languageCode", "zh-CN");
			params.put("type", String.valueOf(type));
			JSONObject json=new JSONObject(params);
			String url="http://api.example/mzw3/v1/appServer/listNewsByType";
			HttpPost(url, json, requestCallBack);		
		}
	}
	
	//消息推送列表
	public static void ListPush(int userId,int keyid,MyRequestCallBack requestCallBack){
		// Unlike the other user calls, the user ID comes from the caller, so this posts even when
		// no one is logged in.
		Map<String, String> params=new HashMap<String, String>();
		params.put("userID", String.valueOf(userId));
		params.put("keyid", String.valueOf(keyid));
		JSONObject json=new JSONObject(params);
		String url="http://api.example/mzw3/v1/appServer/listPush";
		HttpPost(url, json, requestCallBack);	
	}
	
	//查看是否有新消息
	public static void readPush(MyRequestCallBack requestCallBack){
		// Posts in every case: with no current user the map stays empty and the body carries just
		// {}.
		Map<String, String> params=new HashMap<String, String>();
		User user=AppContext.getInstance().getCurrentUser();
		if(user!=null){
			params.put("userID", String.valueOf(AppContext.getInstance().getCurrentUser().getID()));
		}
			
		JSONObject json=new JSONObject(params);
		String url="http://api.example/mzw3/v1/appServer/readPush";
		HttpPost(url, json, requestCallBack);
	}
	
	public static void addHits(int newsid){
		// The hit-count post uses a default MyRequestCallBack, so the caller learns nothing of the
		// outcome.
		Map<String, String> params=new HashMap<String, String>();
		params.put("newsID", String.valueOf(newsid));
		JSONObject json=new JSONObject(params);
		String url="http://api.example/mzw3/v1/appServer/addHits";
		HttpPost(url, json, new MyRequestCallBack());
	}
}
