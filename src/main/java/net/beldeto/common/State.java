/*
 * Holds shared constants: extra key names, login kinds, collect and share flags, catlog ids for
 * the special columns, resource and news type ids, and religion codes. It also turns some of those
 * ids into display names read from the app's string resources. Each name method is a switch over
 * the ids it lists; getNewsName returns null for any other id and getMzwName an empty string.
 */
package net.beldeto.common;

import net.beldeto.R;
import net.beldeto.app.AppContext;

public class State {

    /**
     * Extra key names; UIHelper puts the screen type under Type.
     */
    public static final String Catlog = "Catlog";
    public static final String Type = "Type";

    public static final int QQLogin = 3;
    public static final int WEIBOLgoin = 2;
    public static final int WEIXINLogin = 4;
    public static final int QRCODELogin = 9;

    /**
     * Flags for NewsHelper1.InitDatas(int): Collect selects the isCollect column, Share the
     * isShare column.
     */
    public static final int Collect = 1;
    public static final int Share = 3;

    /**
     * Catlog ids of the special columns; NewsHelper1 serves Fangcuntd by combining Minzufq and
     * Zongjiaozg.
     */
    public static final int Guanyingsj = 86;
    public static final int Bimocx = 87;
    public static final int Minzufq = 88;
    public static final int Manhuars = 89;
    public static final int Fangcuntd = 90;
    public static final int Zongjiaozg = 92;

    /**
     * Pseudo-catlog -1, lying outside the positive ids declared here.
     */
    public static final int News = -1;

    /**
     * Resource type ids; of these, getNewsName names only RVideo, with the culture string.
     */
    public static final int RArticle = 35;
    public static final int RPicture = 36;
    public static final int RVideo = 37;
    public static final int RMusic = 38;

    /**
     * Religion codes, each a distinct power of two.
     */
    public static final int religion_buddhism = 1;
    public static final int religion_taoism = 2;
    public static final int religion_islam = 4;
    public static final int religion_christian = 8;
    public static final int religion_catholicism = 16;

    public static final int certification_query = 5;  //认证查询

    /**
     * News type ids 50 to 58 run consecutively, and each maps to its own string in getNewsName.
     */
    public static final int work_news = 50;   //工作要闻
    public static final int local_express = 51;
    public static final int religion_express = 52;
    public static final int information_disclosure = 53; //信息公开
    public static final int policies_regulations = 54;  //政策法规
    public static final int public_announcement = 55;  //公示公告
    public static final int theoretical_research = 56;  //理论研究
    public static final int law_guide = 57;             //法律指南
    public static final int administrative_licensing = 58; //行政许可

    public static String getNewsName(int type) {
	String msg = null;
	switch (type) {
		case work_news:
			msg = AppContext.getInstance().getResources().getString(R.string.work_news);
			break;
		case local_express:
			msg = AppContext.getInstance().getResources().getString(R.string.local_express);
			break;
		case religion_express:
			msg = AppContext.getInstance().getResources().getString(R.string.religion_express);
			break;
		case information_disclosure:
			msg = AppContext.getInstance().getResources().getString(R.string.information_disclosure);
			break;
		case policies_regulations:
			msg = AppContext.getInstance().getResources().getString(R.string.policies_regulations);
			break;
		case public_announcement:
			msg = AppContext.getInstance().getResources().getString(R.string.public_announcement);
			break;
		case theoretical_research:
			msg = AppContext.getInstance().getResources().getString(R.string.theoretical_research);
			break;
		case law_guide:
			msg = AppContext.getInstance().getResources().getString(R.string.law_guide);
			break;
		case administrative_licensing:
			msg = AppContext.getInstance().getResources().getString(R.string.administrative_licensing);
			break;
		case certification_query:
			msg = AppContext.getInstance().getResources().getString(R.string.certification_query);
			break;
		case RVideo:
			msg = AppContext.getInstance().getResources().getString(R.string.culture);
			break;
	}
	return  msg;
	}

    /**
     * Appends a fixed suffix to the looked-up name; e.g. 4 selects R.string.religion_islam and the
     * suffix follows it.
     */
    public static String getReligionName(int type) {
	String msg = null;
	switch (type) {
	case State.religion_buddhism:
	    msg = AppContext.getInstance().getString(R.string.religion_buddhism);
	    break;
	case State.religion_taoism:
	    msg = AppContext.getInstance().getString(R.string.religion_taoism);
	    break;
	case State.religion_islam:
	    msg = AppContext.getInstance().getString(R.string.religion_islam);
	    break;
	case State.religion_christian:
	    msg = AppContext.getInstance().getString(R.string.religion_christian);
	    break;
	case State.religion_catholicism:
	    msg = AppContext.getInstance().getString(R.string.religion_catholicism);
	    break;
	}
	return msg + "音乐";
    }

    /**
     * Covers State.News (-1) and all six special columns; unlisted ids give an empty string rather
     * than null.
     */
    public static String getMzwName(int type) {
	String msg = "";
	switch (type) {
	case State.News:
	    msg = AppContext.getInstance().getString(R.string.news);
	    break;
	case State.Guanyingsj:
	    msg = AppContext.getInstance().getString(R.string.Guanyingsj);
	    break;
	case State.Bimocx:
	    msg = AppContext.getInstance().getString(R.string.Bimocs);
	    break;
	case State.Minzufq:
	    msg = AppContext.getInstance().getString(R.string.minzufq);
	    break;
	case State.Manhuars:
	    msg = AppContext.getInstance().getString(R.string.Manhuars);
	    break;
	case State.Fangcuntd:
	    msg = AppContext.getInstance().getString(R.string.Fangcuntd);
	    break;
	case State.Zongjiaozg:
	    msg = AppContext.getInstance().getString(R.string.zongjiaozg);
	    break;
	}
	return msg;
    }

    /**
     * NormalLogin shares value 1 with Collect and religion_buddhism, and Normal shares 2 with
     * WEIBOLgoin, so codes from these groups cannot be told apart by value alone.
     */
    public static final int NormalLogin = 1;
    public static final int Normal = 2;
}
