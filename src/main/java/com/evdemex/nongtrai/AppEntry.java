/*
 * Extends the game's Main activity and hooks Facebook login and profile tracking, Google+ connect,
 * analytics and install tracking into the activity lifecycle. Every activity result goes in turn
 * to the Facebook, Google+ and photo handlers. The photo path runs from camera or gallery, through
 * a crop screen, to a PNG file whose path is passed to native code. The static gameUid and index
 * are set by the picker calls and later read by saveImg as directory and file name. onPause
 * schedules a wake-up alarm for NotificationReceiver under request code 88768, and onStart cancels
 * it with the same code.
 */
package com.evdemex.nongtrai;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import cocos2dx.ext.Jni;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.farmbase.NotificationReceiver;
import com.farmbase.util.DeviceUtil;
import com.farmbase.util.FBUtil;
import com.farmbase.util.FormulaUtil;
import com.farmbase.util.MyGooglePlusUtil;
import com.farmbase.util.NotifyUtil;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class AppEntry extends Main{
    /**
     * Request codes for the photo flow: a TAKE_PICTURE or CHOOSE_PICTURE result starts a crop
     * under the matching CLIP code, and either CLIP result ends in saveImg.
     */
    private static final int TAKE_PICTURE = 100;
    private static final int CHOOSE_PICTURE = 101;
    private static final int CLIP_TAKEN_PICTURE = 102;
    private static final int CLIP_CHOOSED_PICTURE = 103;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    private static String TAG = "AppEntry";
    /**
     * Static so the values set by picPicker1 or picPicker2 are still there when the crop result
     * arrives; gameUid becomes the directory and index the file name of the saved picture.
     */
    private static String gameUid = "";
    private static String index = "";

    private boolean fbIsResumed = false;

    protected static CallbackManager callbackManager;
    /**
     * Lazily creates one CallbackManager and registers the login callback only on that first call,
     * so repeated calls never add callbacks. onSuccess starts a profile fetch and reports login to
     * native code only if a current profile is already available at that moment; otherwise this
     * callback reports nothing.
     */
    public static CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "CallbackManager fb login onSuccess");
					Profile.fetchProfileForCurrentAccessToken();
					Profile profile = Profile.getCurrentProfile();
					if (profile != null) {
						Log.d(TAG, "CallbackManager fb get profile success");
						FBUtil.nativeSetIsLogin(true);
					}
                }

                @Override
                public void onCancel() {
                    FBUtil.nativeSetIsLogin(false);
                    Log.d(TAG, "CallbackManager fb login onCancel");
                }



                @Override
                public void onError(FacebookException exception) {
                    FBUtil.nativeSetIsLogin(false);
                    Log.d(TAG, "CallbackManager fb login onError");
                    tracker.reportException(exception);
                }
            });
        }
        return callbackManager;
    }

    protected static ProfileTracker profileTracker;
    /**
     * Creates and starts the tracker only once, but resets FBUtil.preRequest to 0 on every call,
     * including calls made after the tracker exists.
     */
    public static ProfileTracker getProfileTracker() {
        if (profileTracker == null) {
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    if (currentProfile != null) {
                        Log.d(TAG, "fb onCurrentProfileChanged id: " + currentProfile.getId());
                        Log.d(TAG, "fb onCurrentProfileChanged name: " + currentProfile.getName());
						Log.d(TAG, "fb onCurrentProfileChanged preRequest: " + FBUtil.preRequest);
                        Log.d(TAG, "fb onCurrentProfileChanged FBUtil.preRequest=" + FBUtil.preRequest);
                        // A pending request type of 5 means a feed post was waiting for login.
                        // After the profile is sent to native code, the feed dialog is reopened,
                        // and feedType 1 is lowered to 0 when the token lacks the publish_actions
                        // permission.
                        int requestType = FBUtil.preRequest;
                        Log.d(TAG, "fb onCurrentProfileChanged requestType=" + requestType);

                        // Builds the Graph API profile picture address from the profile id, asking
                        // for the normal size.
                        String usrPic = "https://graph.facebook.com/" + currentProfile.getId() + "/picture?type=normal";
                        Log.d(TAG, "fb onCurrentProfileChanged usrPic: " + usrPic);

                        Log.d(TAG, "fb onCurrentProfileChanged accessToken: " + AccessToken.getCurrentAccessToken().getToken());
                        FBUtil.nativeSetFBInfo(1,currentProfile.getId(),currentProfile.getName(),usrPic,AccessToken.getCurrentAccessToken().getToken());
						if (requestType == 5){
                            Log.d(TAG, "fb onCurrentProfileChanged execute feed");
                            if(FBUtil.feedType == 1)
                            {
                                Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
                                if(!permissions.contains("publish_actions"))
                                {
                                    FBUtil.feedType =  0;
                                }
                            }
                            FBUtil.rePublishFeedDialog();
                        }
                    } else {
                        Log.d(TAG, "fb onCurrentProfileChanged profile is null");
                    }
                }
            };
            profileTracker.startTracking();
        }
        Log.d(TAG, "getProfileTracker .... " );
        FBUtil.preRequest = 0;
        return profileTracker;
    }

    boolean isFBStateChange = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestcode=" + requestCode + " result code:" + resultCode);
        this.onFacebookActivityResult(requestCode, resultCode, data);
        MyGooglePlusUtil.onActivityResult(requestCode, resultCode, data);
        this.onPhotoActivityResult(requestCode, resultCode, data);
    }


	private boolean gpIsResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK must be initialized before getCallbackManager and getProfileTracker
        // touch LoginManager and ProfileTracker.
        Jni.init(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        getCallbackManager();
        getProfileTracker();
        // Install tracking is sent only after the key, currency and HTTP fallback are configured.
        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");

        AppsFlyerLib.setCurrencyCode("VND");
        AppsFlyerLib.setUseHTTPFalback(true);
        AppsFlyerLib.sendTracking(Main.getInstance());

        MyGooglePlusUtil.activeApp();
        NotifyUtil.trackAppOpened(getIntent());

        Log.d("fb", "farm: fb new appLink record start");

        // App Link data is present only when the activity was opened from a Facebook link. The
        // feed_key and request_ids query parameters are extracted from its target URL and only
        // logged here.
        Bundle appLinkData = getIntent().getBundleExtra("al_applink_data");
        if (appLinkData != null) {
            String targetURLString = appLinkData.getString("target_url");
            Log.d("fb", "farm: fb targetURLString" + targetURLString);
            Uri targetURL = Uri.parse(targetURLString);
            Log.d("fb", "farm: fb targetURL" + targetURL);
            String feedKey = getUrlParam(targetURLString,"feed_key");
            Log.d("fb", "farm: fb targetURL key=" + feedKey);
            String requestIds = getUrlParam(targetURLString,"request_ids");
            Log.d("fb", "farm: fb targetURL request_ids=" + requestIds);
            if (requestIds != null && !requestIds.equals("")) {
            }
            if (feedKey != null && !feedKey.equals("")) {
            }

            Log.d("fb", "farm: fb targetURL request_ids end");
        } else {
            Log.d("fb", "farm: fb appLink appLinkData NULL");
        }


        // In debug mode, logs the Base64 SHA digest of each signing certificate, the key hash
        // format Facebook login registration uses; lookup failures are ignored.
        if (Jni.isDebugMode) {
            try {
                PackageInfo info = getPackageManager().getPackageInfo(
                        getApplication().getPackageName(),
                        PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                    Log.d("KeyHash:", keyHash);
                }
            } catch (PackageManager.NameNotFoundException e1) {

            } catch (NoSuchAlgorithmException e) {

            }
        }

    }

    /**
     * Returns "" for a blank URL or name, for a URL without '?', or when no parameter matches.
     * Example: "x?a=1&feed_key=abc" splits into "a=1" and "feed_key=abc", and the second yields
     * "abc". Only the text between the first and second '?' is searched, and values are not
     * URL-decoded. StringUtils.split drops empty tokens, so "k=a=b" yields "a" and "x?&&k=v" still
     * finds k.
     */
    private static String getUrlParam(String url,String parameterName) {

        String returnString = "";

        if (StringUtils.isBlank(url) || StringUtils.isBlank(parameterName)) {
            return returnString;
        }

        String[] urlParts = StringUtils.split(url, '?');

        if (urlParts.length > 1) {
            String[] parameter = StringUtils.split(urlParts[1], '&');
            for(int i = 0; i < parameter.length; i++){
                String[]paramset = StringUtils.split(parameter[i],'=');
                if (parameterName.equals(paramset[0])) {
                    // a parameter without a value yields an empty string
                    returnString = paramset.length > 1 ? paramset[1] : "";
                    break;
                }
            }
        }
        return returnString;

    }
	@Override
    protected void onStart() {
        super.onStart();
		// Coming back to the foreground clears posted notifications and reconnects Google+.
		NotifyUtil.cancelAll();
		MyGooglePlusUtil.gpConnect();
        
        EasyTracker.getInstance().activityStart(this);
        tracker.sendView("onStart");

        //cancel the async event
        Intent _intent = new Intent(Main.getInstance(), NotificationReceiver.class);
        // Extras are not part of PendingIntent matching, so this extra-less intent with request
        // code 88768 finds the one created in onPause, letting the alarm be cancelled.
        PendingIntent _sender = PendingIntent.getBroadcast(Main.getInstance(), 88768, _intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(_sender);
        // Dropped too, or onPause (flags 0) would get this one back, without its extras.
        _sender.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
		MyGooglePlusUtil.gpDisconnect();
        // Marks the activity as paused even when onPause's top-task check did not, so the next
        // onResume reports a return to the foreground.
        _isPaused = true;
        tracker.sendView("onStop");
    }
    
    private boolean _isPaused = false;
    
    @Override
    public void onResume() {
        super.onResume();
        try {
            FBUtil.activeApp();
        } catch (Exception e) {}
        fbIsResumed = true;
        Log.d(TAG, "onResume");
        // Only the first resume after a pause or stop reports the return to the foreground; the
        // flag is cleared immediately.
        if(_isPaused) {
            _isPaused = false;
            DeviceUtil.setBackgroundToForeground(true);
        }
        tracker.sendView("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FBUtil.deactiveApp();
        fbIsResumed = false;
        // Only when another package's activity is on top does the native side learn the app went
        // to the background.
        if (isApplicationBroughtToBackground()) {
            _isPaused = true;
            DeviceUtil.setBackgroundToForeground(false);
        }
        //async
        Intent _intent = new Intent(Main.getInstance(), NotificationReceiver.class);
        _intent.putExtra("shutDown", true);
        _intent.putExtra("type", 88768);
        // With flags 0, an existing PendingIntent for code 88768 is reused as is. set() replaces
        // any earlier alarm for the same PendingIntent, so only one alarm is ever pending.
        PendingIntent _sender = PendingIntent.getBroadcast(Main.getInstance(), 88768, _intent, 0);
        AlarmManager alarmManager = (AlarmManager) Main.getInstance().getSystemService(Context.ALARM_SERVICE);
        // The receiver fires 15 minutes after the latest pause.
        // RTC_WAKEUP wakes the device if it is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, _sender);

        FormulaUtil.isAppOnForeground(Main.getInstance());
    }

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks at the single most recent task and returns true only when its top activity belongs to
     * another package; an empty task list gives false.
     */
    private boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }
    
    protected void onPhotoActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onPhotoActivityResult: requestcode=" + requestCode + " result code:" + resultCode);
        // Any result other than RESULT_OK, such as a cancelled camera, gallery or crop screen,
        // ends the photo flow silently.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case TAKE_PICTURE:
                    // The camera was told in picPicker1 to write image.jpg in external storage, so
                    // the picture is read from that file rather than from data; both paths must
                    // stay in sync.
                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/image.jpg");
                    startPhotoZoom(Uri.fromFile(tempFile), CLIP_TAKEN_PICTURE);
                    break;
                case CHOOSE_PICTURE:
                    // The gallery returns the chosen image as the data URI, and that URI is passed
                    // on to the crop screen.
                    if (data != null) {
                        uri = data.getData();
                        if(uri != null) {
                            startPhotoZoom(uri, CLIP_CHOOSED_PICTURE);
                        }
                    }
                    break;
                case CLIP_TAKEN_PICTURE:
                // Both crop results carry the cropped bitmap and end in the same save step.
                case CLIP_CHOOSED_PICTURE:
                    if (data != null)
                        saveImg(data);
                    break;
            }
        }
    }
    
    protected void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onFacebookActivityResult: requestcode=" + requestCode + " result code:" + resultCode);
        // The getter is used so the callback manager exists even if onCreate has not created it;
        // it handles only the Facebook SDK's own request codes.
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Log.d(TAG, "onFacebookActivityResult， result code:RESULT_OK");
        } else {
            Log.d(TAG, "onFacebookActivityResult， result code:RESULT_CANCEL OR TIMEOUT OR ETC..");
        }
    }
    
    @Override
    public void picPicker1(String gameuid, String idx) {
        // Falls back to the gallery picker when the device reports no camera; picPicker2 then
        // stores gameuid and idx itself.
        if (checkCameraHardware()) {
            gameUid = gameuid;
            index = idx;
            //use intent to take picture from camera
            //and then set the picture as the HeadImg
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //Store the picture in image.jpg of the external storage directory
            Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // On RESULT_OK, onPhotoActivityResult picks up this request code and starts the crop.
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        } else {
            this.picPicker2(gameuid, idx);
        }
    }

    @Override
    public void picPicker2(String gameuid, String idx) {
        // Stored before the picker starts because the picked image comes back only later, through
        // onPhotoActivityResult.
        gameUid = gameuid;
        index = idx;
        //use intent to pick picture from fileDir
        //and then set the img as HeadImg
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType(IMAGE_UNSPECIFIED);
        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
    }

    // 裁剪图片流程
    public void startPhotoZoom(Uri uri, int requestCode) {
        System.out.println(uri);
        // The crop action is not part of the public SDK, so a device may have no activity that
        // handles it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // 设置裁剪比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 设置裁剪图片宽高
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        // return-data asks the crop screen to put the bitmap itself in the "data" extra, which
        // saveImg reads.
        intent.putExtra("return-data", true);
        // Failures such as a missing crop activity are swallowed, which ends the photo flow
        // without a result.
        try {
            startActivityForResult(intent, requestCode);
        } catch (Throwable t) {

        }
    }

    /**
     * Sends the path to native code only when the file exists afterwards. savePhotoToSDCard
     * returns "" when storage is not mounted, and new File("") does not exist, so nothing is sent
     * in that case; a failed write deletes the file with the same effect.
     */
    public void saveImg(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bmp = data.getParcelableExtra("data");
            if (bmp == null) {
                return;
            }
            //afterClip setImg
            String strUrl = this.savePhotoToSDCard(bmp, gameUid, index);
            File file = new File(strUrl);
            if (file.exists()) {
                FBUtil.nativeSendHeadImgUrl(strUrl);
            }
        }
    }

    /**
     * Reports the camera feature as declared by the system, not whether a camera app is installed.
     */
    private boolean checkCameraHardware() {
        PackageManager pm = getApplicationContext().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Save the image to the user's specified album
     *
     * @param photoBitmap
     *            save the image
     * @param path
     *            the directory to create
     * @param photoName
     *            the name of the file
     * @return The absolute path of the file, or an empty string if the sdcard is unavailable
     */
    public String savePhotoToSDCard(Bitmap photoBitmap, String path,
                                       String photoName) {
        // Stays "" when external storage is not mounted, and the method then skips the write
        // entirely.
        String strFilePath = "";
        if (checkSDCardAvailable()) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File photoFile = new File(dir, photoName);
            // The path is taken before writing, so it is returned even if the write fails; the
            // catch blocks delete the file so callers can detect that by checking existence.
            strFilePath = photoFile.getAbsolutePath();
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                if (photoBitmap != null) {
                    // The quality argument is ignored for lossless PNG; flush runs only when
                    // compress succeeds.
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            fileOutputStream)) {
                        fileOutputStream.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                photoFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                // The stream is closed in every case, and a failure while closing is only printed.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "savePhotoToSDCard: absolutePath=" + strFilePath);
        return strFilePath;
    }

    /**
     * Check if the sdcard is available
     *
     * @return true if the external storage is mounted
     */
    public boolean checkSDCardAvailable() {
        // MEDIA_MOUNTED means the storage is mounted with read and write access; a read-only mount
        // returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Forwards the exception details unchanged to FBUtil.appEventException.
     */
    public void trackException(String exceptionType, String funcInfo, String cause, String message) {
        FBUtil.appEventException(exceptionType, funcInfo, cause , message);
    }

}
