/*
 * Holds a server response made of a message, an int status isok and a nested DataEntity carrying a
 * download URL, update text and version string, all read through plain getters with no checks.
 */
package net.beldeto.bean;

public class UpdateInfo {

	private String msg;

	private DataEntity data;
	private int isok;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setIsok(int isok) {
		this.isok = isok;
	}

	public String getMsg() {
		return msg;
	}

	public DataEntity getData() {
		return data;
	}

	public int getIsok() {
		return isok;
	}

	/**
	 * Static nested, so it can be created without an UpdateInfo; any field never set stays null.
	 */
	public static class DataEntity {
		private String downloadURL;
		private String updateInfo;
		private String version;

		public void setDownloadURL(String downloadURL) {
			this.downloadURL = downloadURL;
		}

		public void setUpdateInfo(String updateInfo) {
			this.updateInfo = updateInfo;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getDownloadURL() {
			return downloadURL;
		}

		public String getUpdateInfo() {
			return updateInfo;
		}

		public String getVersion() {
			return version;
		}
	}
}
