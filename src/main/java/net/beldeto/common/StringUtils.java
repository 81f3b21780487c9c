/*
 * Converts dates to and from short text forms and formats a count of seconds as minutes and
 * seconds.
 */
package net.beldeto.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class StringUtils {
    // 日期转换为字符串
    public static String DateToString(Date d) {
	String s = null;
	if (d != null) {
	    Calendar c = new GregorianCalendar();
	    c.setTime(d);
	    // Calendar months start at 0, hence +1. There is no padding, so 5 March gives "3-5".
	    s = c.get(Calendar.MONTH) + 1 + "-" + c.get(Calendar.DATE);
	}
	return s;
    }

    public static String DateToString1(Date date) {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String str = sdf.format(date);
	return str;
    }

    // 字符串转换为日期
    public static Date StringToDate(String date) {
	Date d = null;
	if (date != null) {
	    // Text that fails to parse is logged and yields null, as null input does.
	    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    try {
		d = sf.parse(date);
	    } catch (ParseException e) {
		e.printStackTrace();
	    }
	}
	return d;
    }

    /**
     * Example: 125 gives "02:05"; minutes are not capped, so 3600 gives "60:00".
     */
    public static String IntToMS(int t){
	int m = t/60;
	String m_str = m<10?("0"+m):(""+m);
	int s = t%60;
	String s_str = s<10?("0"+s):(""+s);
	String MS = m_str+":"+s_str;
	return MS;
    }
}
