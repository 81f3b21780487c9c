package net.beldeto.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Opens the gallery or the camera for a picture; the result comes back to the activity with the
 * given request code. The camera writes to the file that getPhotoFile() names.
 */
public class CameraUtil {

    /**
     * Static, so getPhotoFile() needs no instance; each openCamera replaces it.
     */
    private static File photoFile;
    private Context mContext;

    public CameraUtil(Context context) {
        mContext = context;
    }

    /** 从相册选择图片 */
    public void openPhotos(Activity activity, int code) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, code);
    }

    /** Takes a photo into a new file in dir (the cache dir when dir is null). */
    public void openCamera(Activity activity, int code, File dir) {
        if (dir == null) dir = mContext.getCacheDir();
        dir.mkdirs();
        // Named by the current milliseconds, as IMG_<millis>.jpg, so each photo gets its own file.
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to this file instead of returning a
        // thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, code);
    }

    /** The file the last openCamera asked the camera to write (null before any). */
    public static File getPhotoFile() {
        return photoFile;
    }
}
