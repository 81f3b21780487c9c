/*
 * Builds an update notice from server update data and shows it as a dialog that cannot be
 * cancelled. Confirming closes the dialog and starts DownloadFileService with the package address.
 * Construct it with the data, then call checkUpdateInfo.
 */
package net.beldeto.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import net.beldeto.bean.UpdateInfo;

public class UpdateManager {
	
	private Context mContext;
	/**
	 * Default text, kept when the server sends null or empty update notes.
	 */
	private String updateMsg = "有最新的软件包哦，亲快下载吧~";
	
	private String apkUrl = "http://www.portal.example/app/android/app.apk";

	public UpdateManager(Context context,UpdateInfo.DataEntity info) {
		this.mContext = context;
		// The server address replaces the default only if it contains "www"; a null address throws
		// NullPointerException here.
		if (info.getDownloadURL().contains("www")) {
			apkUrl = info.getDownloadURL();
		}
		
		if(!TextUtils.isEmpty(info.getUpdateInfo())){
			// Notes are split on the full-width semicolon, and each piece becomes its own dash-led
			// line, so "a；b" gives "-a" and "-b", each ending in a newline.
			String[] updates = info.getUpdateInfo().split("；");
			updateMsg = "";
			for (String s : updates){
				updateMsg += '-' + s + "\n";
			}
		}
	}
	public void checkUpdateInfo(){
		showNoticeDialog(mContext);
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog(final Context mContext) {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("检测到新版本");
		builder.setMessage(updateMsg);
		// 更新
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 关闭对话框
				dialog.dismiss();
				DownloadFileService.startService(mContext, apkUrl);
			}
		});
		// 取消
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// 关闭对话框
				dialog.dismiss();
			}
		});

		builder.create();
		// The back key and outside taps cannot close the dialog, so the user must pick one of the
		// two buttons.
		builder.setCancelable(false);
		builder.setInverseBackgroundForced(false);
		builder.show();
	}
}
