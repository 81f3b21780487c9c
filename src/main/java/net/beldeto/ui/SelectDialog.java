/*
 * A dialog that offers two image sources: the gallery row or the camera row starts the matching
 * CameraUtil action from the hosting activity and then closes the dialog. The context passed in
 * must be an Activity, because onClick casts it to start those actions with request codes 1 and 2.
 */
package net.beldeto.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import net.beldeto.R;
import net.beldeto.app.AppContext;
import net.beldeto.common.CameraUtil;

public class SelectDialog extends Dialog implements View.OnClickListener {

	private View mView;
	private Context mContext;
	private CameraUtil cameraUtil;

	public SelectDialog(Context context) {
		super(context);
		this.mContext = context;
		cameraUtil = new CameraUtil(mContext);
	}

	public SelectDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		cameraUtil = new CameraUtil(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_image_select, null);
		setContentView(mView);
		LinearLayout gallery = (LinearLayout) mView.findViewById(R.id.gallery);
		LinearLayout camera = (LinearLayout) mView.findViewById(R.id.camera);
		gallery.setOnClickListener(this);
		camera.setOnClickListener(this);
	}

	/**
	 * Dialog calls this only for touches that no view inside it handled, so any tap outside the
	 * two rows closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		Activity activity = (Activity) mContext;
		switch (v.getId()) {
		case R.id.gallery:
			// request code 1: gallery
			cameraUtil.openPhotos(activity, 1);
			dismiss();
			break;
		case R.id.camera:
			// request code 2: camera
			cameraUtil.openCamera(activity, 2,
					AppContext.getInstance().getExternalFilesDir(
							Environment.DIRECTORY_PICTURES));
			dismiss();
			break;
		}
	}

}
