/*
 * Holds the app's server endpoint addresses as string constants. Most are a path appended to Host;
 * the .aspx query pages hang off mzwUrl, and the news share page has a base of its own.
 */
package net.beldeto.common;

public class Urls {

    //主机地址
    public static final String mzwUrl = "http://www.portal.example/";
    /**
     * Base for the appServer endpoints and upload folders. Each constant built from it is a
     * compile-time constant, so Java inlines it into the classes that read it, and changing it
     * means recompiling those classes too.
     */
    public static final String Host = "http://apps.server.example/mzw3/v1/";
    /**
     * Written out in full rather than built from Host, so it keeps its value if Host is changed.
     */
    public static final String HomePager = "http://apps.server.example/mzw3/v1/appServer/homePage";
    public static final String listNewsByType = Host + "appServer/listNewsByType";//一级页面的接口
    /**
     * These upload folders end in a slash, so appending a file name gives a complete path.
     */
    public static final String LoadImagUrl = Host + "upload/image/";
    public static final String LoadAlbumImagUrl = Host + "upload/columns/image/";
    public static final String LoadMyIconUrl = Host + "upload/myIcon/62/";
    public static final String LoadMedia = Host + "upload/media/";
    public static final String QueryNews = Host + "appServer/queryNews";
    public static final String QueryMusic = Host + "appServer/queryMusic";//音乐搜索
    public static final String QueryMusicByCatlog = Host + "appServer/queryMusicByCagalog";//音乐列表页面
    public static final String SendMail = Host + "appServer/sendMail";//发送邮箱验证码
    public static final String addHits = Host + "appServer/addHits";//添加点击量
    public static final String Login = Host + "appServer/login";//登陆
    public static final String Register = Host + "appServer/register";//注册
    public static final String Logout = Host + "appServer/logout";//注销
    public static final String ChangePassWord = Host + "appServer/modifyPWD";//修改密码
    public static final String Subscribe = Host + "appServer/Subscribe";//订阅接口
    public static final String PicPage = Host + "appServer/newsPicPage";//图集
    public static final String FileSave = Host + "appServer/fileSave";//文件下载
    public static final String LoadNews = Host + "appServer/loadNews";//加载新闻
    public static final String UpdateUsersInfo = Host + "appServer/updateUsersInfo";//修改个人信息
    public static final String LoadUser = Host + "appServer/loadUser";//加载个人信息
    public static final String NewsDoAction = Host + "appServer/newsDoAction";//新闻收藏 评论  分享
    public static final String UpdatePwdForValidCode = Host + "appServer/updatePwdForValidCode";//找回密码
    public static final String QueryAlbum = Host + "appServer/listAlbum";//图集列表
    /**
     * Uses its own base rather than Host.
     */
    public static final String NewsShare = "http://a3.portal.example/n/";//新闻页面的地址
    public static final String ListPush = Host + "appServer/listPush";//推送列表
    public static final String readPush = Host + "appServer/readPush";//推送点进列表的读取新闻
    /**
     * These query pages sit under mzwUrl, not Host.
     */
    public static final String QueryLbd = mzwUrl + "base/mobile/QueryMuSiLinLBD.aspx";//礼拜堂
    public static final String QueryXy = mzwUrl + "base/mobile/QueryMinJianXY.aspx";//乡约
    public static final String QueryRy = mzwUrl + "base/mobile/queryjiaozhiry.aspx";//人员
    public static final String QueryTt = mzwUrl + "base/mobile/queryzongjiaott.aspx";//团体
    public static final String QueryYx = mzwUrl + "base/mobile/queryzongjiaoyx.aspx";//院校
    public static final String QueryHuodong = mzwUrl + "base/mobile/queryhuodongcs.aspx";//活动场所
    /**
     * Queried for app update information.
     */
    public static final String update = Host + "appServer/getAppUpdate"; //获取更新信息数据


}
