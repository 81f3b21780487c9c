/*
 * Turns server response text into Result objects or beans. Most methods expect an envelope with
 * integer isok, string msg and a data member. They copy isok and msg first, then usually map data
 * with Gson through the private list helpers only when isok is 1. Every JSONException is caught
 * and printed, so callers get a partly filled Result rather than an exception and should check
 * isok. Update and getCUser skip the envelope and map the whole text directly.
 */
package net.beldeto.api;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.beldeto.bean.Album;
import net.beldeto.bean.CodeUser;
import net.beldeto.bean.DeviceNotification;
import net.beldeto.bean.HomeNews;
import net.beldeto.bean.News;
import net.beldeto.bean.Result;
import net.beldeto.bean.SimpleNews;
import net.beldeto.bean.UpdateInfo;
import net.beldeto.bean.User;
import net.beldeto.common.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpParse {

	private static final int Home=1;
	private static final int All=2;
	
	public static UpdateInfo Update(String text){
		Gson g=new Gson();
		UpdateInfo info=g.fromJson(text, UpdateInfo.class);
		return info;
	}
	
	/**
	 * data is read as an array before isok is checked. A failure response whose data is not an
	 * array throws there, so the returned Result holds only isok and msg.
	 */
	public static Result Home_Pager(String text){
		Result rs=new Result();
		try {
			JSONObject json=new JSONObject(text);
			rs.isok=json.getInt("isok");
			rs.msg=json.getString("msg");
			
			JSONArray json_datas=json.getJSONArray("data");
			if(rs.isok==1){
				Gson g=new Gson();
				rs.home_datas=getHomeDatas(json_datas);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}
		
	public static Result NewsParse(String text){
		Result rs=new Result();
		List<News> datas=new ArrayList<News>();
		try {
			JSONObject json=new JSONObject(text);
			rs.isok=json.getInt("isok");
			rs.msg=json.getString("msg");
			
			JSONArray json_datas=json.getJSONArray("data");
			if(rs.isok==1){
				// totalCount is read only on success and is left unset on failure.
				rs.totalCount=json.getInt("totalCount");
				rs.all_datas=getAllDatas(json_datas);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}

	public static Result ListNewsByType(String text){
		Result rs=new Result();
		try {
			JSONObject json=new JSONObject(text);
			rs.isok=json.getInt("isok");
			rs.msg=json.getString("msg");
			// Here data is read only when isok is 1, so a failure with null data still returns
			// cleanly.
			if(rs.isok==1){
				JSONArray json_datas=json.getJSONArray("data");
				rs.simple_datas=getSimpleDatas(json_datas);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	public static Result MusicParse(String text){
		Result rs=new Result();
		List<News> datas=new ArrayList<News>();
		try {
			JSONObject json=new JSONObject(text);
			rs.isok=json.getInt("isok");
			rs.msg=json.getString("msg");
			
			JSONArray json_datas=json.getJSONArray("data");
			if(rs.isok==1){
				rs.all_datas=getAllDatas(json_datas);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	public static Result MusicAlbum(String text){
		Result rs=new Result();
		List<Album> datas=new ArrayList<Album>();
		try {
			JSONObject json=new JSONObject(text);
			rs.isok=json.getInt("isok");
			rs.msg=json.getString("msg");
			
			JSONArray json_datas=json.getJSONArray("data");
			// Unlike the other parsers, a failed response (isok 0) yields null instead of a
			// Result, so callers must test for null. Any other isok value is treated as success.
			if(rs.isok==0){
				rs=null;
			}else{
				for(int i=0;i<json_datas.length();i++){
					Album news=new Album();
					JSONObject json1=json_datas.optJSONObject(i);
					Gson g=new Gson();
					news=g.fromJson(json1.toString(), Album.class);
					datas.add(news);
				}
				rs.album_datas=datas;	
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	//{"isok":1,"msg":"用户注册成功，请返回登录页面","data":null,"keyId":30}
	public static Result Register(String text){
		Result rs=new Result();
		try {
			JSONObject json=new JSONObject(text);
			rs.isok=json.getInt("isok");
			rs.msg=json.getString("msg");
			// keyId is required: if the response lacks it, the caught JSONException leaves isok
			// and msg set but keyId untouched.
			rs.keyId=json.getInt("keyId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	public static Result LoadNews(String text){
		Result rs=new Result();
		try {
			JSONObject json=new JSONObject(text);
			rs.isok=json.getInt("isok");
			rs.msg=json.getString("msg");
			// There is no isok check, so data must be an object even on failure; otherwise parsing
			// stops here and news stays unset.
			JSONObject obj=json.getJSONObject("data");
			Gson g=new Gson();
			News news=g.fromJson(obj.toString(), News.class);
			rs.news=news;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	public static Result Login(String text){
		Result rs=new Result();
		JSONObject json=null;
		String result = null;
		User user=null;
		try {
			 json=new JSONObject(text);
			
			rs.isok=json.getInt("isok");
			rs.msg=json.getString("msg");
			
			if(rs.isok==1){
				// data is taken in its string form and handed to Gson, which decodes the text into
				// User. user stays null unless isok is 1.
				result=json.getString("data");
				Gson g=new Gson();
				 user=g.fromJson(result, User.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(json!=null && json.toString().equals(result)){
			Log.v(result);
		}
		rs.user=user;
		return rs;
	}
	
	public static Result ListPush(String text){
		Result rs=new Result();
		JSONObject json=null;
		try {
			 json=new JSONObject(text);
			
			rs.isok=json.getInt("isok");
			rs.msg=json.getString("msg");
			
			if(rs.isok==1){
				List<DeviceNotification> datas=new ArrayList<DeviceNotification>();
				DeviceNotification data;
				Gson g=new Gson();
				JSONArray json_datas=json.getJSONArray("data");
				for(int i=0;i<json_datas.length();i++){
					data=g.fromJson(json_datas.optJSONObject(i).toString(), DeviceNotification.class);
					datas.add(data);
				}
				rs.not_datas=datas;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;	
		
	}
	
	/**
	 * Reads only the envelope, for calls whose reply carries nothing beyond success and message.
	 */
	public static Result Result(String text){
		Result rs=new Result();
		try {
			JSONObject json=new JSONObject(text);
			rs.isok=json.getInt("isok");
			rs.msg=json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	//二维码扫描用户
	public static CodeUser getCUser(String text){
		Log.v(text);
		Gson g=new Gson();
		CodeUser user=g.fromJson(text, CodeUser.class);
		return user;	
	}
	
	/**
	 * Converts each array entry to its JSON text and lets Gson build the bean, keeping the
	 * server's order. The Home and All helpers below do the same for their own bean types.
	 */
	private static List<SimpleNews> getSimpleDatas(JSONArray json_datas) throws JSONException{
		List<SimpleNews> datas=new ArrayList<SimpleNews>();
		SimpleNews news;
		Gson g=new Gson();
		for(int i=0;i<json_datas.length();i++){
			news=new SimpleNews();
			news=g.fromJson(json_datas.optJSONObject(i).toString(), SimpleNews.class);
			datas.add(news);
		}
		return datas;
	}
	
	private static List<HomeNews> getHomeDatas(JSONArray json_datas) throws JSONException{
		List<HomeNews> datas=new ArrayList<HomeNews>();
		HomeNews news;
		Gson g=new Gson();
		for(int i=0;i<json_datas.length();i++){
			news=new HomeNews();
			news=g.fromJson(json_datas.optJSONObject(i).toString(), HomeNews.class);
			datas.add(news);
		}
		return datas;
	}
	
	private static List<News> getAllDatas(JSONArray json_datas) throws JSONException{
		List<News> datas=new ArrayList<News>();
		News news;
		Gson g=new Gson();
		for(int i=0;i<json_datas.length();i++){
			news=new News();
			news=g.fromJson(json_datas.optJSONObject(i).toString(), News.class);
			datas.add(news);
		}
		return datas;
	}

}
