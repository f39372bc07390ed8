/*
 * Starts picture capture or picture choice and uploads the result. startCapture and launchCamera
 * map a type to an activity started for result: 0 shows the chooser sheet, 1 opens the in-app
 * CameraManyQuestionsActivity, 2 opens SystemCameraActivity, and any other value is treated as 0.
 * showChooser turns a sheet choice into one of the same two activities. applyCropParams copies
 * crop settings from a JSONObject into intent extras, and cropImage later reads those extras back
 * from the returned intent to configure UCrop on the photo file for the given CameraSource.
 * uploadPicture posts that same file and reports a Picture, or null, through its callback.
 */
package com.syronix.appfactory.common.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.net.model.v1.common.Picture;
import com.baidu.homework.core.Callback2;
import com.syronix.appfactory.common.camera.CameraManyQuestionsActivity;
import com.syronix.appfactory.common.camera.SystemCameraActivity;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.appfactory.common.photo.core.PhotoFiles;
import com.syronix.appfactory.common.photo.crop.UCrop;
import com.syronix.appfactory.hybrid.actions.CameraUploadAction;
import com.syronix.design.dialog.DialogUtil;
import com.syronix.design.dialog.template.sheet.SheetClickListener;
import com.syronix.design.menu.MenuData;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拍照/选照片流程帮助类
 *
 */
public class PhotoCaptureHelper {

  private PhotoFiles fileStore = new PhotoFiles();
  /**
   * One DialogUtil per helper; the sheet callbacks dismiss through this same instance, so it must
   * be the one that created the sheet.
   */
  DialogUtil dialog = new DialogUtil();

  /**
   * Names the caller of the capture flow; PhotoFiles.getPhotoFile uses it to find the photo file,
   * and launchCamera picks its camera intent by it.
   */
  public enum CameraSource implements Serializable {
    REPLY_ARTICLE, ASK, HEADER, CHAT, SUMMER, ASKTEACHER, HOMEWORK, SUBMIT_QUESTION, WEBVIEW,
    ENGLISH_COMPOSITION_HANDWRITING,
    UGC_EDITE_SUBMIT_CAMERA,
    BOOK_ANSWER_SHEET,
    PAPER_UPLOAD,
    VIP_QUESTION_SUBMIT_CAMERA;
  }

  /**
   * Told which sheet index the user picked in showChooser, before the activity is started.
   */
  public interface CameraTypeListener {
    void onTypeSelected(int type);
  }

  /**
   * 选择获取图片的类型
   *
   * @param activity
   * @param fromType     拍照来源
   * @param startCode    startActivityForResult code
   * @param jsonObject   crop设置
   * @param cameraLaunch 拍照回调
   */
  public void showChooser(Activity activity, final PhotoCaptureHelper.CameraSource fromType, final int startCode, final JSONObject jsonObject, final CameraUploadAction.CameraLaunch cameraLaunch, final CameraTypeListener listener,
                          final String tip) {
    // The sheet index follows this order: 0 opens the in-app camera, and any other index opens
    // SystemCameraActivity to pick a picture.
    final String[] title = new String[]{"相机拍摄", "照片选择"};
    // Each label is wrapped in a SheetItem so the sheet can show it; the list order gives the
    // index seen in onItemClick.
    List<SheetItem> idList = new ArrayList<>();
    for (String s : title) {
      SheetItem item = new SheetItem();
      item.setLabel(s);
      idList.add(item);
    }
    dialog.createActionSheet(activity).setCancelText("取消").setListener(new SheetClickListener() {
      @Override
      public void onItemClick(View view, int index) {
        Intent intent;
        // The listener is optional; startCapture and launchCamera both pass null.
        if (listener != null) {
          listener.onTypeSelected(index);
        }

        if (index == 0) {
          intent = CameraManyQuestionsActivity.createIntentFull(activity, fromType, false, tip,false);
        } else {
          intent = SystemCameraActivity.createIntent(activity, fromType);
          intent.putExtra(SystemCameraActivity.INPUT_PICK, true);
        }
        // Crop extras go on either intent; with a null jsonObject, as launchCamera passes, nothing
        // is added.
        applyCropParams(intent, jsonObject);
        activity.startActivityForResult(intent, startCode);
        dialog.dismissDialog();
      }

      @Override
      public void onCancel() {
        dialog.dismissDialog();
      }
    }).setItems(idList).show();

  }


  public void launchCamera(Activity activity, String permissionTip, CameraSource cameraSource, int type, boolean localPath, int requestCode, CameraUploadAction.CameraLaunch cameraLaunch, String tip) {
    // A type outside 0 to 2 falls back to 0, the chooser sheet; for example, type 5 shows the
    // sheet.
    if (type < 0 || type > 2) {
      type = 0;
    }
    if (type == 0) {
      // This path passes no crop settings and no type listener, so the chosen activity gets no
      // crop extras.
      showChooser(activity, cameraSource, requestCode, null, cameraLaunch, null,tip);
    } else if (type == 1) {
      Intent intent;
      // The intent factory depends on the source. HOMEWORK also carries permissionTip, and
      // BOOK_ANSWER_SHEET carries only the tip. PAPER_UPLOAD gets a bottom tip with true, and a
      // default paper prompt when tip is empty. Every other source gets the bottom tip with false.
      switch (cameraSource) {
        case HOMEWORK:
          intent = CameraManyQuestionsActivity.createIntentWithPermission(activity, cameraSource, tip, permissionTip);
          break;
        case BOOK_ANSWER_SHEET:
          intent = CameraManyQuestionsActivity.createIntentWithTip(activity, cameraSource, tip);
          break;
          //试卷中区分
        case PAPER_UPLOAD:
          intent = CameraManyQuestionsActivity.createIntentWithBottomTip(activity, cameraSource, true, TextUtils.isEmpty(tip) ? "放平手机，拍摄试卷" : tip);
          break;
        default:
          intent = CameraManyQuestionsActivity.createIntentWithBottomTip(activity, cameraSource, false, tip);
          break;
      }
      activity.startActivityForResult(intent, requestCode);
    } else if (type == 2) {
      // This system camera path adds no crop extras and no pick flag, unlike the chooser's second
      // choice.
      activity.startActivityForResult(SystemCameraActivity.createIntent(activity, cameraSource), requestCode);
    }
  }

  public void startCapture(Activity activity,
                           CameraSource cameraSource,
                           int type, // 0弹窗选择，1自带相机选择，2系统相机
                           int requestCode, // 活动回调requestCode
                           JSONObject jsonObject, // 裁剪参数
                           CameraUploadAction.CameraLaunch cameraLaunch // 拍照流程回调方法
  ) {
    // Same clamping as launchCamera: an out-of-range type means the chooser.
    if (type < 0 || type > 2) {
      type = 0;
    }
    if (type == 0) {
      // Passes an empty tip and no type listener; jsonObject still reaches both choices through
      // applyCropParams.
      showChooser(activity, cameraSource, requestCode, jsonObject, cameraLaunch, null, "");
    } else if (type == 1) {
      Intent intent = CameraManyQuestionsActivity.createIntentFull(activity, cameraSource, false, "",false);
      applyCropParams(intent, jsonObject);
      activity.startActivityForResult(intent, requestCode);
    } else if (type == 2) {
      Intent intent = SystemCameraActivity.createIntent(activity, cameraSource);
      applyCropParams(intent, jsonObject);
      activity.startActivityForResult(intent, requestCode);
    }
  }

  /**
   * 上传本地拍照文件
   *
   * @param activity
   * @param cameraSource
   * @return
   */
  public Request<?> uploadPicture(Activity activity, CameraSource cameraSource, final Callback2<Picture> callback) {
    // The file is found only by cameraSource, so it must be the file the camera flow wrote for
    // that source.
    File cameraFile = PhotoFiles.getPhotoFile(cameraSource);
    // A missing or zero-length file skips the network call and reports null at once.
    if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
      com.baidu.homework.common.net.model.v1.Picture.Input input = com.baidu.homework.common.net.model.v1.Picture.Input.buildInput();
      return NetManager.postFile(activity, input, "image", cameraFile, new NetManager.SuccessListener<com.baidu.homework.common.net.model.v1.Picture>() {
        @Override
        public void onResponse(com.baidu.homework.common.net.model.v1.Picture model) {
          // The response model is copied field by field (pid, width, height, url) into the common
          // Picture type the callback expects.
          Picture result = new Picture();
          result.pid = model.pid;
          result.width = model.width;
          result.height = model.height;
          result.url = model.url;
          callback.onResult(result);
        }
      }, new NetManager.ErrorListener() {
        @Override
        public void onErrorResponse(NetError error) {
          // On error the user sees the error code's text, and the callback still runs, with null.
          ToastUtil.showToast(error.getErrorCode().getErrorInfo());
          callback.onResult(null);
        }
      });
    } else {
      callback.onResult(null);
    }
    return null;
  }

  /**
   * 给 {@link SystemCameraActivity} & {@link CameraManyQuestionsActivity} intent 添加裁剪参数
   *
   * @param intent
   * @param jsonObject
   */
  private void applyCropParams(Intent intent, JSONObject jsonObject) {
    // If either argument is null, the intent is left as it is.
    if (intent == null || jsonObject == null) {
      return;
    }
    // optInt gives 0 for absent keys, except needCrop, which defaults to 1; so a missing needCrop
    // still asks for cropping.
    int exactWidth = jsonObject.optInt("width");
    int exactHeight = jsonObject.optInt("height");
    int quality = jsonObject.optInt("quality");
    int fixRatio = jsonObject.optInt("fixRatio", 0);
    int needCrop = jsonObject.optInt("needCrop", 1);
    int maxWidth = jsonObject.optInt("maxWidth");
    int maxHeight = jsonObject.optInt("maxHeight");

    // The max size, fix ratio and need-crop extras are written even when they are 0.
    intent.putExtra("INPUT_CROP_MAX_WIDTH", maxWidth);
    intent.putExtra("INPUT_CROP_MAX_HEIGHT", maxHeight);
    intent.putExtra("INPUT_CROP_FIX_RATIO", fixRatio);
    intent.putExtra("INPUT_CROP_NEED_CROP", needCrop);
    String tipImg = jsonObject.optString("tipImg");

    // Exact size is written only when both values are non-zero; width 300 with height 0 writes
    // neither.
    if (exactWidth != 0 && exactHeight != 0) {
      intent.putExtra("INPUT_CROP_EXACT_WIDTH", exactWidth);
      intent.putExtra("INPUT_CROP_EXACT_HEIGHT", exactHeight);
    }
    // A quality of 0 or no quality writes no extra, so cropImage falls back to its default of 50;
    // this key's spelling must match the one cropImage reads.
    if (quality != 0) {
      intent.putExtra("INPUT_GET_IMAGE_QUAILITY", quality);
    }
    if (!TextUtils.isEmpty(tipImg)) {
      intent.putExtra("tipImg", tipImg);
    }
  }

  /**
   * A minimal menu item for the action sheet: only the title carries data. It has no children, is
   * never selected, and every item reports id 0, so onItemClick relies on the index.
   */
  private class SheetItem implements MenuData.MenuItem {
    private String label;

    @Override
    public String getTitle() {
      return label;
    }

    @Override
    public List<? extends MenuData.MenuItem> getChildren() {
      return null;
    }

    @Override
    public boolean isSelected() {
      return false;
    }

    @Override
    public int getId() {
      return 0;
    }

    @Override
    public void setSelected(boolean z) {

    }

    public void setLabel(String label) {
      this.label = label;
    }
  }

  /**
   * 裁剪
   *
   * @param thisActivity
   * @param cameraSource
   * @param filepath
   * @param data
   */
  public static void cropImage(Activity thisActivity, CameraSource cameraSource, String filepath, Intent data) {
    // The source is the photo file for cameraSource; the cropped output goes to filepath under the
    // activity's cache directory.
    UCrop uCrop = UCrop.of(Uri.fromFile(PhotoFiles.getPhotoFile(cameraSource)),
            Uri.fromFile(new File(thisActivity.getCacheDir(), filepath)));

    // data must carry the extras applyCropParams set; absent ones read as 0, except quality, which
    // defaults to 50.
    int exactWidth = data.getIntExtra("INPUT_CROP_EXACT_WIDTH", 0);
    int exactHeight = data.getIntExtra("INPUT_CROP_EXACT_HEIGHT", 0);
    int maxWidth = data.getIntExtra("INPUT_CROP_MAX_WIDTH", 0);
    int maxHeight = data.getIntExtra("INPUT_CROP_MAX_HEIGHT", 0);
    int fixRatio = data.getIntExtra("INPUT_CROP_FIX_RATIO", 0);
    int quality = data.getIntExtra("INPUT_GET_IMAGE_QUAILITY", 50);
    UCrop.UCropOptions options = new UCrop.UCropOptions();
    // A fixed ratio needs fixRatio 1 and both exact sizes; for example, 300 by 200 locks a 3:2
    // crop. Otherwise free-style cropping is turned on.
    if (fixRatio == 1 && exactWidth > 0 && exactHeight > 0) {
      uCrop.withAspectRatio((float) exactWidth, (float) exactHeight);
    } else {
      options.setFreeStyleCropEnabled(true);
    }
    // A maximum result size is set only when both values exceed 60; 800 by 50 sets no maximum.
    if (maxWidth > 60 && maxHeight > 60) {
      uCrop = uCrop.withMaxResultSize(maxWidth, maxHeight);
    }
    // The output is JPEG at the chosen quality.
    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
    options.setCompressionQuality(quality);

    uCrop.withOptions(options);
    uCrop.start(thisActivity);
  }
}
