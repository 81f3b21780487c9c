/*
 * Response envelope filled by HttpParse; the helpers treat isok 1 as success and 0 as failure,
 * reading totalCount, news or all_datas.
 */
package net.beldeto.bean;

import java.util.List;

public class Result {
	public int keyId;
	public String msg;
	public int totalCount;
	public int isok;
	public List<DeviceNotification> not_datas;
	public List<HomeNews> home_datas;
	public List<SimpleNews> simple_datas;
	public List<News> all_datas;
	public List<Album> album_datas;
	public User user;
	public String  commonInfo;
	public News news;
}
