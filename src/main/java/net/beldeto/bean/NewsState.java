/*
 * Holds per-news collect and share flags plus an int download type, as one row stored through
 * xUtils DbUtils.
 */
package net.beldeto.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

public class NewsState {
	@Id(column = "ID")
	@NoAutoIncrement
	private int ID;
	private boolean isCollect;
	private boolean isShare;
	private int downType;

	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public boolean isCollect() {
		return isCollect;
	}
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	public boolean isShare() {
		return isShare;
	}
	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}
	public int getDownType() {
		return downType;
	}
	public void setDownType(int downType) {
		this.downType = downType;
	}
	
	
	
	
}
