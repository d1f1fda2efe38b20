/*
 * Runs AppEntry under Robolectric and checks what reaches the game, Facebook, analytics, alarms
 * and Google+, mostly through the lines each class logs under its own tag. setUp resets shared
 * statics before each test, since they outlive it. The helpers launch the activity, answer the
 * screen it started for result, and script the ActivityManager's running tasks and processes.
 */
package com.evdemex.nongtrai;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import cocos2dx.ext.Jni;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.farmbase.util.*;
import com.google.android.gms.common.api.GoogleApiClient;
import java.io.File;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppEntryTest {
    private static final String PACKAGE = "com.evdemex.nongtrai";

    @Before
    public void setUp() {
        // A null token makes publishFeed take the login path first; one test clears the
        // GoogleApiClient account field to get the Google sign-in screen on launch.
        Jni.isDebugMode = false;
        AccessToken.setCurrentAccessToken(null);
        GoogleApiClient.signedInAccount = "player@farm";
    }

    /**
     * Joins the messages under one tag with newlines, giving an empty string when nothing was
     * logged, so whole sequences can be compared.
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    /**
     * The varargs let a test leave out the intent, in which case buildActivity gets null; setup
     * runs create, start, post-create, resume and visible, so the activity is resumed on return.
     */
    private static ActivityController<AppEntry> launch(Intent... intent) {
        return Robolectric.buildActivity(AppEntry.class, intent.length > 0 ? intent[0] : null).setup();
    }

    private static ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * These extras are what CallbackManager reads into the current token: token, user_id, name and
     * the permissions list.
     */
    private static Intent loginResult(String... permissions) {
        return new Intent().putExtra("token", "T0K").putExtra("user_id", "42").putExtra("name", "Lan")
                .putStringArrayListExtra("permissions", new ArrayList<>(List.of(permissions)));
    }

    /**
     * A 120 by 120 bitmap under data, used as the crop screen's answer.
     */
    private static Intent cropResult() {
        return new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
    }

    /** Answers the activity started last for result, as that screen would. */
    private static Intent answer(Activity activity, int resultCode, Intent data) {
        // getNextStartedActivityForResult removes the request from the queue, so each call answers
        // the next one; receiveResult passes the request's code to onActivityResult.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    private static void login(Activity activity, int resultCode, Intent data) {
        // The log is cleared first so each login's lines can be compared whole.
        ShadowLog.reset();
        LoginManager.getInstance().logInWithReadPermissions(activity, List.of("public_profile"));
        answer(activity, resultCode, data);
    }

    private static void setTopPackage(Activity activity, String packageName) {
        // Puts the given package on top of the only running task, which the pause test uses to
        // tell staying in the app from leaving it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, "Top");
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(List.of(task));
    }

    private static ShadowAlarmManager alarms(Activity activity) {
        return shadowOf(activity.getSystemService(AlarmManager.class));
    }

    @Test
    public void launchInitialisesEngineAndServicesAndLogsKeyHash() {
        // With debug mode on, the launch also logs the signing key hash under the KeyHash: tag.
        Jni.isDebugMode = true;
        // The package gets one signature of three bytes for that hash to be taken from.
        pm().getInternalMutablePackageInfo(PACKAGE).signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        AppEntry activity = launch(new Intent(Intent.ACTION_MAIN)).get();

        assertEquals(activity, Jni.activity);
        assertEquals("sdkInitialize " + PACKAGE, logs("Facebook"));
        assertTrue(logs("AppsFlyer").contains("key=YOUR_APPSFLYER_KEY currency=VND"));
        assertTrue(logs("GoogleAnalytics").contains("view: appOpened android.intent.action.MAIN"));
        // With no al_applink_data extra, the app-link step logs that no link data came.
        assertTrue(logs("fb").contains("farm: fb appLink appLinkData NULL"));
        assertEquals("cDeAcZjCKn0rCAc3HXY3eahP388=\n", logs("KeyHash:"));
    }

    @Test
    public void launchReadsAppLinkParametersFromTargetUrl() {
        Bundle appLink = new Bundle();
        // The assertion expects feed_key=a=b to be logged as key=a and the bare request_ids with
        // an empty value, on consecutive lines.
        appLink.putString("target_url", "https://farm.example/open?x=1&feed_key=a=b&request_ids");
        launch(new Intent().putExtra("al_applink_data", appLink));

        assertTrue(logs("fb").contains("farm: fb targetURL key=a\nfarm: fb targetURL request_ids=\n"));
    }

    @Test
    public void loginResultReachesTheGame() {
        AppEntry activity = launch().get();
        // A successful login sends the user's info, with the picture URL built from id 42, and
        // then the login flag.
        login(activity, RESULT_OK, loginResult("public_profile"));
        assertEquals("nativeSetFBInfo(1, 42, Lan, https://graph.facebook.com/42/picture?type=normal, T0K)\n"
                + "nativeSetIsLogin(true)", logs("game"));

        // A cancel without data, and below one carrying an error, both send only false; the error
        // also reaches analytics as an exception.
        login(activity, RESULT_CANCELED, null);
        assertEquals("nativeSetIsLogin(false)", logs("game"));

        login(activity, RESULT_CANCELED, new Intent().putExtra("error", "no network"));
        assertEquals("nativeSetIsLogin(false)", logs("game"));
        assertTrue(logs("GoogleAnalytics").endsWith("exception: com.facebook.FacebookException: no network"));
    }

    @Test
    public void feedWaitingForLoginIsPublishedAfterProfileArrives() {
        AppEntry activity = launch().get();
        // Without a token the feed is kept and a login started, so nothing is shared yet.
        FBUtil.publishFeed(1, "https://farm.example/feed", "Harvest", "Corn");
        assertEquals("", logs("FacebookShare"));
        // Type 1 asked for publish_actions, but the answer grants only public_profile, and the
        // expected log shows the feed going through the share dialog rather than a direct post.
        Intent login = answer(activity, RESULT_OK, loginResult("public_profile"));
        assertEquals(List.of("publish_actions"), login.getStringArrayListExtra("permissions"));
        assertTrue(logs("game").startsWith("nativeSetFBInfo(1, 42, Lan"));
        assertTrue(logs("FacebookShare").startsWith("share dialog on AppEntry: link=https://farm.example/feed title=Harvest"));

        // Clearing the token makes publishFeed wait for a login again; this time the grant
        // includes publish_actions, so the feed is posted with token T0K.
        ShadowLog.reset();
        AccessToken.setCurrentAccessToken(null);
        FBUtil.publishFeed(1, "https://farm.example/feed", "Harvest", "Corn");
        answer(activity, RESULT_OK, loginResult("public_profile", "publish_actions"));
        assertTrue(logs("FacebookShare").startsWith("post feed with token T0K: link=https://farm.example/feed"));
    }

    @Test
    public void gameExceptionsAndLifecycleBecomeAppEvents() {
        var controller = launch();
        // The exception's four fields should show up as one event's parameters, and the pause
        // should add deactivateApp after the launch's activateApp.
        controller.get().trackException("LuaError", "farm.lua:12", "nil value", "boom");
        controller.pause();

        // The leading newline lets the first check require activateApp at the start of a line.
        String events = "\n" + logs("FacebookAppEvents");
        for (String value : new String[] {"\nactivateApp " + PACKAGE, "event exception", "exceptionType=LuaError",
                "funcInfo=farm.lua:12", "cause=nil value", "message=boom", "deactivateApp " + PACKAGE}) {
            assertTrue(value, events.contains(value));
        }
    }

    @Test
    public void headPictureFromCameraIsCroppedSavedAndSentToTheGame() {
        // Mounted storage and a camera feature make picPicker1 take the camera path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pm().setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        AppEntry activity = launch().get();
        String dir = activity.getFilesDir() + "/u7";

        // Expected chain: capture, then a crop of external image.jpg, then the cropped bitmap
        // saved as dir/3 and its absolute path sent to the game.
        activity.picPicker1(dir, "3");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(activity, RESULT_OK, null).getAction());
        Intent crop = answer(activity, RESULT_OK, cropResult());
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "image.jpg").getPath(), crop.getData().getPath());
        File saved = new File(dir, "3");
        assertTrue(saved.exists());
        assertEquals("nativeSendHeadImgUrl(" + saved.getAbsolutePath() + ")", logs("game"));

        // Without a camera, the same call falls back to the album's GET_CONTENT picker.
        pm().setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        activity.picPicker1(dir, "4");
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void headPictureIgnoresCancelsAndUnmountedStorage() {
        AppEntry activity = launch().get();
        activity.picPicker2("u8", "1");
        // A cancelled picker starts no crop.
        answer(activity, RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With storage unmounted, neither a crop answer with a bitmap nor one carrying only a crop
        // extra may reach the game.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        for (Intent crop : new Intent[] {cropResult(), new Intent().putExtra("crop", "true")}) {
            activity.picPicker2("u8", "1");
            answer(activity, RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
            answer(activity, RESULT_OK, crop);
        }
        assertEquals("", logs("game"));
    }

    @Test
    public void pauseToBackgroundTellsTheGameAndSetsShutdownAlarm() {
        var controller = launch();
        // With its own package still on top, as when the pause stays within the app, the game is
        // not told.
        setTopPackage(controller.get(), PACKAGE);
        controller.pause();
        assertEquals("", logs("game"));

        setTopPackage(controller.get(), "com.other.app");
        // Resume then pause with another app on top counts as leaving: the game gets false and a
        // shutdown alarm is set.
        controller.resume().pause();
        assertEquals("setBackgroundToForeground(false)", logs("game"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(controller.get()).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm should fire about 15 minutes (900000 ms) later, allowing five seconds for the
        // test's own run time.
        assertEquals(15 * 60 * 1000, alarm.triggerAtTime - System.currentTimeMillis(), 5000);
        // The broadcast must carry shutDown, without which NotificationReceiver does nothing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(fired.getBooleanExtra("shutDown", false));
        assertEquals(88768, fired.getIntExtra("type", 0));

        // Coming back tells the game true.
        controller.resume();
        assertTrue(logs("game").endsWith("setBackgroundToForeground(true)"));
    }

    @Test
    public void startCancelsNotificationsAndAlarmAndConnectsGooglePlus() {
        var controller = launch();
        NotificationManager notifications = controller.get().getSystemService(NotificationManager.class);
        // A shown notification that the next start should remove.
        notifications.notify(7, new Notification());
        // Stopping disconnects the Google client.
        controller.pause().stop();
        assertTrue(logs("GoogleApiClient").endsWith("disconnect"));
        ShadowLog.reset();

        // Restarting should cancel the pending alarm and the notifications, send an onStart view
        // and connect again.
        controller.start();
        assertNull(alarms(controller.get()).getNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(logs("GoogleAnalytics").endsWith("view: onStart"));
        assertEquals("connect", logs("GoogleApiClient"));
    }

    @Test
    public void shutdownAlarmEndsTheGameOnlyInTheBackground() throws Exception {
        // The pause schedules the alarm, whose PendingIntent each pass then fires by hand.
        AppEntry activity = launch().pause().get();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(PACKAGE, 1, null);
        // Foreground process: the receiver must do nothing; cached: it finishes the activity and
        // kills the process.
        for (int importance : new int[] {ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED}) {
            boolean background = importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            process.importance = importance;
            shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
            // peek leaves the alarm scheduled, so the second pass can send it again.
            alarms(activity).peekNextScheduledAlarm().operation.send();
            // Idling the main looper delivers the broadcast to NotificationReceiver.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(background, activity.isFinishing());
            assertEquals(background, ShadowProcess.wasKilled(android.os.Process.myPid()));
        }
    }

    @Test
    public void googlePlusSignInResolutionConnectsOnItsOwnResult() {
        // With no account, the connect on launch fails with a resolution, which starts the sign-in
        // screen under RC_SIGN_IN.
        GoogleApiClient.signedInAccount = null;
        AppEntry activity = launch().get();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyGooglePlusUtil.RC_SIGN_IN, chooser.requestCode);
        // While that resolution waits, another failed connect must start no second screen.
        MyGooglePlusUtil.gpConnect();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        GoogleApiClient.signedInAccount = "player@farm";
        // A result under another request code must not connect, even with the account now present.
        activity.onActivityResult(MyGooglePlusUtil.RC_SIGN_IN + 1, RESULT_OK, null);
        assertFalse(logs("MyGooglePlusUtil").contains("connected"));
        // Only the chooser's own result clears the flag and connects, logging onConnected's line.
        shadowOf(activity).receiveResult(chooser.intent, RESULT_OK, null);
        assertTrue(logs("MyGooglePlusUtil").endsWith("Google+ connected"));
    }
}
