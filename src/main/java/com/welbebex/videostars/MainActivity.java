/*
 * Serves as the home screen: the user picks a photo or video from a gallery app, captures one with
 * the camera, or reopens the recent item. The chosen file URI is handed to the image or video
 * editor, and then this activity finishes. Button and more-panel clicks call selectFromGallery,
 * takePhoto or takeVideo, which start an activity for result; onActivityResult settles fileUri and
 * the real media type, then calls openEditor. onCreate also handles widget and share launches, a
 * one-time GPU probe answered through ActivityHandler, crash-log upload and an update check.
 * onResume replays a pick recorded in GlobalData.
 */
package com.welbebex.videostars;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.camerasideas.instashot.common.ButtonTouchListener;
import com.camerasideas.instashot.common.CircleView;
import com.camerasideas.setup.ActivitySetup;
import com.camerasideas.utils.AppUtils;
import com.camerasideas.utils.CrashReporter;
import com.camerasideas.utils.DeviceCheck;
import com.camerasideas.utils.EventTracker;
import com.camerasideas.utils.GalleryIntents;
import com.camerasideas.utils.L;
import com.camerasideas.utils.LaunchErrorHandler;
import com.camerasideas.utils.StorageUtils;
import com.camerasideas.utils.UriUtils;
import com.camerasideas.utils.VideoSupport;
import com.videoshow.star.videostars.R;
import com.welbebex.videostars.ad.AdDialogFragment;
import com.welbebex.videostars.ad.ShotAppAdFragment;
import com.welbebex.videostars.data.EditLauncher;
import com.welbebex.videostars.data.GlobalData;
import com.welbebex.videostars.data.GlobalData.OrgFileSource;
import com.welbebex.videostars.data.RecentMediaHolder;
import com.welbebex.videostars.data.SharedPrefs;
import com.welbebex.videostars.filter.GpuTestView;
import com.welbebex.videostars.filter.GpuUtils;
import com.welbebex.videostars.floatingview.FloatingActionContentView;
import com.welbebex.videostars.floatingview.WSMoreContentView;
import com.welbebex.videostars.floatingview.WSMoreFrameLayout;
import com.welbebex.videostars.ga.Analytics;
import com.welbebex.videostars.ga.FileSourceTracker;
import com.welbebex.videostars.service.LogService;
import com.welbebex.videostars.session.SessionTracker;
import com.welbebex.videostars.update.UpdateChecker;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import takeru.apputils.AdConfig;
import takeru.apputils.AppStats;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements View.OnClickListener, FloatingActionContentView.MoreItemClickListener {
    /**
     * Expandable panel holding the take-video, take-photo and recent items. When it is expanded,
     * the back key only collapses it instead of exiting.
     */
    WSMoreFrameLayout moreFrameLayout;
    
    WSMoreContentView moreContentView;
    
    ImageView selectMoreIcon;
    
    /**
     * The media being handled. For camera requests it is set by createMediaFile before the camera
     * starts, because onActivityResult does not read the result Intent for those codes. For
     * gallery requests it is replaced by the returned data URI. It is saved as "IMAGE_PATH" so a
     * capture survives recreation of this activity.
     */
    private Uri fileUri;
    
    private CircleView circleView;
    
    /**
     * Request codes are used as case labels in onActivityResult. That works only because these are
     * final fields with constant initializers; they must stay that way.
     */
    private final int requestTakePhoto = 1;
    
    private final int requestSelectPhoto = 2;
    
    private final int requestTakeVideo = 3;
    
    private final int requestSelectVideo = 4;
    
    /**
     * Source for the "Recent" item: getPath() gives the file, and getType() gives 0 for a photo
     * and anything else for a video.
     */
    RecentMediaHolder recentMedia;
    
    /**
     * Time in milliseconds of the back press that showed the exit tip. exitApp compares the next
     * press against it.
     */
    private long lastBackPressTime = 0;
    
    /**
     * A gap of more than 1500 ms since this time restarts the hidden debug-toggle count.
     */
    private long lastPicClickTime = 0;// pick image last click time
    
    private int picClickCount = 0;// pick image click count
    
    /**
     * Last VideoSupport.check result. 1 means video editing is allowed.
     * showVideoNotSupportedDialog picks its wording from -1 versus -2 or -3. It starts at -1 until
     * the first check.
     */
    private int videoSupportResult = -1;
    
    /**
     * Once true, the next back press exits at once without the double-press tip. It is kept across
     * recreation under "mHasPromoterAd".
     */
    private boolean hasPromoterAd = false;
    
    /**
     * ActivityHandler that receives the GPU probe's completion message. It is also given to the ad
     * dialog fragment.
     */
    Handler handler;

    @Override
    public void onBackPressed() {
        // Lets AdConfig see the back event before the default handling finishes the activity.
        AdConfig.onBackPress(this);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: an expanded more panel is only collapsed. Otherwise checkPromoterAd runs
        // first, and if it reports no ad, exitApp(false) needs a second press within 3 s. If any
        // step throws, the catch block finishes every activity of the task and kills the process
        // directly. Menu opens settings; other keys go to the superclass.
        L.log("MainActivity", "keyCode=" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                boolean moreItemShowed = moreFrameLayout.isExpanded();
                if (moreItemShowed) {
                    if (moreItemShowed) {
                        moreFrameLayout.collapse();
                    }
                } else {
                    // With hasPromoterAd false, checkPromoterAd decides; when it returns false,
                    // control falls through to exitApp(false) below.
                    if (!moreItemShowed && !hasPromoterAd) {
                        hasPromoterAd = checkPromoterAd();
                    } else if (hasPromoterAd) {
                        exitApp(true);
                        return true;
                    }
                    if (!hasPromoterAd) {
                        exitApp(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Make sure all activities were finished
                try {
                    ActivityCompat.finishAffinity(this);
                    L.log("MainActivity", "onKeyDown killProcess=" + Process.myPid());
                    // The session must be closed before killProcess, since nothing after that call
                    // runs.
                    SessionTracker.endSession(this);
                    Process.killProcess(Process.myPid());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Returning true consumes the key so the system does not also run its own back
            // handling.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            openSettings();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Moves dst through its FrameLayout margins so that the point lying x left and y up from dst's
     * bottom-right corner sits on src's center. Example: src spans (60,150)-(140,250), giving
     * center (100,200); dst's right/bottom are (300,400), and x=20, y=30 give dstPt (280,370).
     * Then topMargin = 200-370 = -170 and leftMargin = 100-280 = -180. dst's layout params must be
     * FrameLayout.LayoutParams or the cast throws.
     */
    static protected void alignViewTo(View src, View dst, float x, float y) {
        Rect srcRect = new Rect();
        Rect dstRect = new Rect();
        src.getGlobalVisibleRect(srcRect);
        dst.getGlobalVisibleRect(dstRect);
        PointF srcPt = new PointF((srcRect.left + srcRect.right) / 2, (srcRect.top + srcRect.bottom) / 2);
        PointF dstPt = new PointF(dstRect.right - x, dstRect.bottom - y);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dst.getLayoutParams();
        layoutParams.topMargin = (int) (srcPt.y - dstPt.y);
        layoutParams.leftMargin = (int) (srcPt.x - dstPt.x);
        dst.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu; the hardware menu key is handled in onKeyDown
        // instead.
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match those written in onSaveInstanceState.
        hasPromoterAd = savedInstanceState.getBoolean("mHasPromoterAd", false);
        // fileUri is only restored when still null, so a value set since creation wins. A missing
        // key leaves it null, and a parse failure is only printed.
        if (fileUri == null) {
            String path = savedInstanceState.getString("IMAGE_PATH");
            if (path != null) {
                try {
                    fileUri = Uri.parse(path);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The Uri is stored as its string form and parsed back in onRestoreInstanceState.
        if(fileUri != null){
            outState.putString("IMAGE_PATH", fileUri.toString());
        }
        outState.putBoolean("mHasPromoterAd", hasPromoterAd);
        super.onSaveInstanceState(outState);
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.log("MainActivity", "onCreate");
        // If the layout cannot be inflated, the rest of setup is skipped and LaunchErrorHandler
        // takes over. In that case handler, the panel fields and the listeners all stay null.
        boolean addContainerError = false;
        try {
            setContentView(R.layout.activity_main);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(this, "fillInBannerAd", e, false);
            new LaunchErrorHandler(this).handle();
            addContainerError = true;
        }
         
        if (!addContainerError) {
           
            // Created before the GPU probe below, which reports back through this handler.
            handler = new ActivityHandler(this);
            
            View bVideo = findViewById(R.id.btn_select_video);
            View bPhoto = findViewById(R.id.btn_select_photo);
            View bMore = findViewById(R.id.btn_select_more);
            View bDown = findViewById(R.id.btn_menu);
            View bShotAppAD = findViewById(R.id.shot_ad_btn);
        
            selectMoreIcon = findViewById(R.id.circle_btn_icon_select_more);
            
            moreFrameLayout = findViewById(R.id.ws_more_frame_layout);
            moreContentView = moreFrameLayout.getContentView();
            moreContentView.setMoreItemClickListener(this);
            circleView = moreContentView.getCircleView();
            
            ViewTreeObserver observer =  moreFrameLayout.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                }
            });
            recentMedia = new RecentMediaHolder();
            
            
            View menuButton = findViewById(R.id.btn_menu);
            View noAdButton = findViewById(R.id.removeads_btn);
            ActivitySetup.apply(this);
            noAdButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                }
            });
            // One touch listener instance is shared by the main buttons and the more panel.
            ButtonTouchListener btnTouchListener = new ButtonTouchListener();
            bShotAppAD.setOnClickListener(this);
            bVideo.setOnClickListener(this);
            bPhoto.setOnClickListener(this);
            bMore.setOnClickListener(this);
            bDown.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            menuButton.setOnTouchListener(new ButtonTouchListener());
            ImageView picIndex = findViewById(R.id.pic_index);
            picIndex.setOnClickListener(this);
            menuButton.setOnTouchListener(btnTouchListener);
            moreContentView.setButtonTouchListener(btnTouchListener);
            bMore.setOnTouchListener(btnTouchListener);
            bVideo.setOnTouchListener(btnTouchListener);
            bPhoto.setOnTouchListener(btnTouchListener);

            // A fresh creation, with no saved state, counts as a first start. Widget and share
            // launches below clear it again.
            isFirstStart = savedInstanceState == null;
            L.log("", "fromShare=" + getIntent().getBooleanExtra("FromShare", false));
            String widgetProvider = null;
            // Widget launches start the camera directly. This happens only on fresh creation so
            // that recreating the activity, for example after the camera, does not start a second
            // capture. Without a mounted SD card it shows a hint and returns, which skips every
            // remaining step of onCreate, including initBase.
            if (getIntent() != null && savedInstanceState == null) {
                widgetProvider = getIntent().getStringExtra("WidgetProvider");
                if (widgetProvider != null) {
                    isFirstStart = false;
                    if (widgetProvider.equalsIgnoreCase("photo")) {
                        if(!StorageUtils.isSdCardMounted()){
                            AppUtils.showMessage(this, getString(R.string.sd_card_not_mounted_hint));
                            return;
                        }
                        EventTracker.trackEvent(this, "Main", "Widget", "TakePhoto");
                        takePhoto();
                    } else if (widgetProvider.equalsIgnoreCase("video")) {
                        if(!StorageUtils.isSdCardMounted()){
                            AppUtils.showMessage(this, getString(R.string.sd_card_not_mounted_hint));
                            return;
                        }
                        EventTracker.trackEvent(this, "Main", "Widget", "TakeVideo");
                        takeVideo();
                    }
                    setExternalLaunch(true);
                }
            }
            initBase();
            boolean shareSucess = false;
            // Share launch. If isUriSupported is set, the filePath extra is parsed and its media
            // type decides between the image and video editor (type 0 is a photo). Read permission
            // is granted to this package first. If that throws, a photo URI goes through
            // resolveGooglePhotoUri, and a null result aborts. Otherwise an optional report is
            // sent and onCreate returns without further setup.
            if (getIntent() != null && getIntent().getBooleanExtra("FromShare", false)) {
                boolean isUriSupported = getIntent().getBooleanExtra("isUriSupported", false);
                String reportMsg = getIntent().getStringExtra("reportMsg");
                String subjectMsg = getIntent().getStringExtra("subjectMsg");
                if (isUriSupported) {
                    isFirstStart = false;
                    String path = getIntent().getStringExtra("filePath");
                    // filePath must be present when isUriSupported is true, because Uri.parse
                    // rejects null.
                    fileUri = Uri.parse(path);
                    boolean isImagePath = AppUtils.getMediaType(this, fileUri) == 0;
                    try {
                        grantUriPermission("com.welbebex.videostars", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        EventTracker.trackDiagnostic(this, "MainActivity", "grantUriPermission Exception", fileUri.toString());
                        if (isImagePath) {
                            fileUri = resolveGooglePhotoUri(fileUri);
                            if (fileUri == null) {
                                return;
                            }
                        }
                    }
                    L.log("MainActivity", "share path=" + path);
                    // openEditor finishes this activity, but the rest of onCreate still runs in
                    // this call.
                    openEditor(fileUri, isImagePath ? "SharePhoto" : "ShareVideo", isImagePath);
                    shareSucess = true;
                } else {
                    if (reportMsg != null && reportMsg.length() > 0) {
                        AppUtils.sendReport(this, reportMsg, subjectMsg);
                    }
                    return;
                }
            }
            // External means the share path opened the editor or any WidgetProvider extra was
            // present, even an unrecognised one.
            setExternalLaunch(shareSucess || widgetProvider != null);
            // Runs off the main thread; createMediaFile creates the save folder itself in case
            // this thread has not done so yet.
            new Thread(new ResetPathThread(this)).start();
            // A crash-log path left in prefs is handed to LogService once. The key is then cleared
            // with a synchronous commit so the next launch does not send it again.
            String crashLog = SharedPrefs.getPrefs(this).getString("Crash_Log_File", null);
            if (crashLog != null) {
                Intent intent = new Intent(this, LogService.class);
                intent.putExtra("logFilePath", crashLog);
                startService(intent);
                SharedPrefs.getPrefs(this).edit().putString("Crash_Log_File", null).commit();
            }

            // The first-start handling is skipped when onResume is about to replay a pending
            // selection.
            if (!GlobalData.hasPendingSelection && isFirstStart) {
                handleFirstStart();
            }
            // The GPU probe runs only while no model is stored, and only on devices where the test
            // is supported, not blocked and not skipped. A 1x1 GpuTestView is added to btn_layout
            // so it is attached to the window. When it finishes it posts to handler, which stores
            // the model and removes the view.
            String gpuModel = SharedPrefs.getGpuModel(this);
            if (gpuModel.equals("") && GpuUtils.isGpuTestSupported(this) && !DeviceCheck.isGpuTestBlocked(this) && !DeviceCheck.isGpuTestSkipped(this)) {
                L.log("MainActivity", "Start GPU Test");
                GpuTestView gtw = new GpuTestView(this);
                LinearLayout btnLayout = findViewById(R.id.btn_layout);
                gtw.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                gtw.setVisibility(View.VISIBLE);
                btnLayout.addView(gtw);
                L.log("MainActivity", "Start GPU Test2");
                gtw.startTest(handler);
            }
            
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification this app has posted.
            notificationManager.cancelAll();
            
            // The update check is skipped when a share opened the editor or a pending selection is
            // about to be replayed. The "ULC" counter only advances while it is between 1 and 5,
            // so it stops at 6, and a value of 0 stays 0. Example: 3 becomes 4, 5 becomes 6, and 6
            // is left alone. check(this) runs in every case that reaches here.
            if (!shareSucess && !GlobalData.hasPendingSelection) {
                L.log("MMMM", "debug:checkUpdate");
                UpdateChecker updateChecker = new UpdateChecker();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                String UPDATE_LATER_COUNT = "ULC";
                int later_count = settings.getInt(UPDATE_LATER_COUNT, 0);
                L.log("MMMM", "debug:updateLaterCountlater_count-" + later_count);
                if (later_count > 0 && later_count < 6) {
                    later_count += 1;
                    L.log("MMMM", "debug:updateLaterCountlater_count-" + later_count);
                    settings.edit().putInt(UPDATE_LATER_COUNT, later_count).commit();
                }
                updateChecker.check(this);
            }
            
            SharedPrefs.setLaunchState(this, null);
        }
    }
    
    
    /**
     * Holds the activity only weakly so a queued message cannot keep a destroyed activity in
     * memory. Messages that arrive after it is collected are dropped.
     */
    private static final class ActivityHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;
        
        public ActivityHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public final void handleMessage(Message msg) {
            MainActivity mainActivity = activityRef.get();
            L.log("MainActivity", "HandleMessage Activity=" + mainActivity);
            if (mainActivity != null) {
                switch (msg.what) {
                    // GPU test finished
                    case 4369:
                        // msg.obj must be the GpuTestView that ran the probe. A null or empty
                        // model is not stored, so onCreate will start the probe again on the next
                        // launch.
                        if (msg.obj != null) {
                            GpuTestView gtw = (GpuTestView)msg.obj;
                            String gpuModel = gtw.getGpuModel();
                            L.log("MainActivity", "HandleMessage gpuModel=" + gpuModel);
                            if(gpuModel != null && !gpuModel.equals("")){
                                SharedPrefs.getPrefs(mainActivity).edit().putString("gpuModel",gpuModel).commit();
                                L.log("MainActivity", "HandleMessage set gpuModel");
                            }
                            // The probe view is removed whether or not a model was found. Removal
                            // failures are only logged.
                            LinearLayout btnLayout = mainActivity.findViewById(R.id.btn_layout);
                            L.log("MainActivity", "HandleMessage btnLayout=" + btnLayout);
                            if(btnLayout != null){
                                try{
                                    btnLayout.removeView(gtw);
                                }catch(Exception e){
                                    L.log("MainActivity", "HandleMessage removeView failed");
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Only URIs under the Google Photos content provider are changed. An online one is replaced by
     * the path AppUtils.getGooglePhotoPath derives, and an offline one becomes null, which callers
     * treat as failure. Any other URI is returned unchanged.
     */
    private static Uri resolveGooglePhotoUri(Uri googlePhotoUri) {
        if (googlePhotoUri.toString().startsWith("content://com.google.android.apps.photos.contentprovider")) {
            boolean offline = AppUtils.isOfflineUri(googlePhotoUri);
            if (!offline) {
                String onlinePath = AppUtils.getGooglePhotoPath(googlePhotoUri.toString());
                googlePhotoUri = Uri.parse(onlinePath);
            } else {
                googlePhotoUri = null;
            }
        }
        return googlePhotoUri;
    }

    @SuppressLint("StringFormatMatches")
    private void showVideoNotSupportedDialog(){
        EventTracker.trackMajorEvent(this, "VideoNotSupported", ""+videoSupportResult, android.os.Build.MODEL);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_not_support_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        TextView tvTitle = dialog.findViewById(R.id.video_not_support_title);
        String msg = getResources().getString(R.string.video_not_support_detail);
        if(videoSupportResult == -1){
            tvTitle.setText(R.string.video_not_support_title_one);
            msg = String.format(msg, getResources().getString(R.string.video_not_support_reasons_one));
        }else if(videoSupportResult == -2 || videoSupportResult == -3){
            tvTitle.setText(R.string.video_not_support_title_two);
            msg = String.format(msg, getResources().getString(R.string.video_not_support_reasons_two));
        }
        TextView tvDetail = dialog.findViewById(R.id.video_not_support_tv);
        tvDetail.setText(msg);
        View btnOk = dialog.findViewById(R.id.video_not_support_btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    
    @Override
    public void onPause() {
        L.log("MainActivity", "onPause");
        super.onPause();
        // Reports to SessionTracker that this page is being left.
        SessionTracker.trackPage(this, this.getClass().getSimpleName(), false);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so ads load on returns to this screen as
        // well as at launch.
        AppStats.record(this, 1);
        AdConfig.loadAndShowAds("start_application", this);
        Analytics.trackScreen("MainActivity");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        // Replays a pending selection. When GlobalData.hasPendingSelection is set, the picker or
        // camera matching orgFileSource starts again; for example, PhotoFromGallery reopens the
        // photo picker. The flag is cleared first if the Samsung gallery preference is on or no
        // source is recorded. Without a replay, the recent-media thumbnail is reloaded into
        // circleView on a new thread. The flag is always cleared at the end, so a replay happens
        // at most once per pending selection.
        super.onResume();
        L.log("MainActivity", "onResume");
        
        boolean useSamsungGallery = SharedPrefs.useSamsungGallery(this);
        if(useSamsungGallery){
            GlobalData.hasPendingSelection = false;
        }
        if(GlobalData.orgFileSource == null || GlobalData.orgFileSource == OrgFileSource.None){
            GlobalData.hasPendingSelection = false;
        }
        if (GlobalData.hasPendingSelection) {
            switch (GlobalData.orgFileSource) {
                case PhotoFromCamera:
                    takePhoto();
                    break;
                case PhotoFromGallery:
                    selectFromGallery(requestSelectPhoto);
                    break;
                case VideoFromCamera:
                    takeVideo();
                    break;
                case VideoFromGallery:
                    selectFromGallery(requestSelectVideo);
                    break;
                default:
                    break;
            }
            isFirstStart = false;
        } else {
            isFirstStart = true;
            try {
                // Throwable is caught so a failure to start the reload thread is only logged and
                // does not break resume.
                new Thread(new RecentMediaThumbnailReloader(this, circleView)).start();
            } catch (Throwable e) {
                CrashReporter.log("updateRecentMediaFile error");
            }
        }
        GlobalData.hasPendingSelection = false;
    }

    /**
     * Creates an empty target file for the camera. The name is "VideoStar_", a timestamp, "_", a
     * number File.createTempFile generates, then ".org" and the extension, for example ".org.jpg".
     * createTempFile always picks an unused name, so two captures in the same second do not
     * collide. As a side effect fileUri points at the file. An IOException from file creation
     * propagates to the caller.
     */
    private File createMediaFile(String formatExt) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "VideoStar_" + timeStamp + "_";
        String path = SharedPrefs.getSavePath(this);
        AppUtils.checkStorage(this);
        File outputDir = new File(path);
        // A widget launch comes before ResetPathThread has made the folder.
        outputDir.mkdirs();
        File imageFile = File.createTempFile(imageFileName, ".org" + formatExt, outputDir);
        fileUri = Uri.fromFile(imageFile);
        L.log("", "createNewFile:" + fileUri.toString());
        return imageFile;
    }

    /**
     * SettingActivity is started, and this activity finishes even when the start failed with
     * ActivityNotFoundException, which is only logged.
     */
    private void openSettings() {
        Intent i = new Intent();
        i.setClass(MainActivity.this, SettingActivity.class);
        try {
            MainActivity.this.startActivity(i);
        } catch (ActivityNotFoundException e) {
            L.error("MainActivity", "SettingActivity not found Exception", e);
            EventTracker.trackDiagnostic(this, getClass().getSimpleName(), "Activity not found Exception", "SettingActivity");
        }
        MainActivity.this.finish();
    }

    /**
     * Tries up to three pickers in order. First the Samsung gallery, when that preference is on;
     * then the standard pick intent from GalleryIntents; then ACTION_GET_CONTENT. Each later step
     * runs only if no earlier one started. Any request code other than requestSelectPhoto is
     * treated as video.
     */
    private void selectFromGallery(int requestCode) {
        CrashReporter.log("Main:selectFromGallery");
        String mediaType;
        String fileType;
        if (requestCode == requestSelectPhoto) {
            mediaType = "image/" + "*";
            fileType = "image";
        } else {
            mediaType = "video/" + "*";
            fileType = "video";
        }
        boolean useSamsungGallery = SharedPrefs.useSamsungGallery(this);
        L.log("MainActivity", "usingSumsungGalaxy=" + useSamsungGallery);
        boolean success = false;
        if(useSamsungGallery){
            success = true;
            try{
                EventTracker.trackDiagnostic(this, "SelectFromGallery", fileType, "StartSumsungGalaxy");
                Intent pickIntent = GalleryIntents.createPickIntent(this, mediaType, useSamsungGallery);
                startActivityForResult(pickIntent, requestCode);
            } catch(Exception ex){
                success = false;
                ex.printStackTrace();
                EventTracker.trackDiagnostic(this, "SelectFromGallery", fileType, "StartSumsungGalaxyFailed");
            }
        }
        
        if(!success){
            try{
                EventTracker.trackDiagnostic(this, "SelectFromGallery", fileType, "StartActionPick");
                Intent pickIntent = GalleryIntents.createPickIntent(this, mediaType, false);
                startActivityForResult(pickIntent, requestCode);
                success = true;
            } catch(Exception ex){
                ex.printStackTrace();
                EventTracker.trackDiagnostic(this, "SelectFromGallery", fileType, "StartActionPickFailed");
            }
        }
        
        if (!success) {
            try{
                EventTracker.trackDiagnostic(this, "SelectFromGallery", fileType, "StartActionGetContent");
                CrashReporter.log("Main:selectFromGallery");
                String type = null;
                if (requestCode == requestSelectPhoto) {
                    type = "image/*";
                } else {
                    type = "video/*";
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType(type);
                // resolveActivity avoids ActivityNotFoundException. When nothing handles the
                // content request, orgFileSource is reset to None so onResume will not try to
                // replay this pick.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, requestCode);
                } else {
                    GlobalData.orgFileSource = OrgFileSource.None;
                }
            }catch(Exception ex){
                ex.printStackTrace();
                EventTracker.trackDiagnostic(this, "SelectFromGallery", fileType, "StartActionGetContentFailed");
            }
        }
        //Clear flag
        SharedPreferences.Editor editor = SharedPrefs.getPrefs(this).edit();
        // Cleared on every call, whichever picker was started or if none was.
        editor.putBoolean("UseSumsungGalaxyFlag", false);
        editor.commit();
    }

    /**
     * Does nothing unless some camera app handles ACTION_IMAGE_CAPTURE and the target file could
     * be created; a creation failure is only printed. EXTRA_OUTPUT tells the camera to write into
     * the pre-created file that fileUri already names.
     */
    private void takePhoto() {
        CrashReporter.log("Main:takePhoto");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createMediaFile(".jpg");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(takePictureIntent, requestTakePhoto);
                Analytics.trackScreen("Camera/Photo");
            }
        }
    }

    /**
     * Same flow as takePhoto, using an .mp4 target file and the requestTakeVideo result code.
     */
    private void takeVideo() {
        CrashReporter.log("Main:takeVideo");
        L.log("MainActivity", "takeVideo");
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            File videoFile = null;
            try {
                videoFile = createMediaFile(".mp4");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (videoFile != null) {
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                takeVideoIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(takeVideoIntent, requestTakeVideo);
                Analytics.trackScreen("Camera/Video");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handling order: gallery OK results without data are rejected; non-OK results delete the
        // empty camera file; then the source and expected type are taken from the request code.
        // The media's real type overrides that guess, and openEditor receives fileUri.
        CrashReporter.log("Main:onActivityResult:" + requestCode+",resultCode="+resultCode);
        // Some gallery apps report RESULT_OK with no Intent. An error toast is shown and the
        // method returns before super is called.
        if ((requestCode == requestSelectPhoto || requestCode == requestSelectVideo) && resultCode == RESULT_OK && data == null) {
            String errorDetail = "";
            boolean errorPhoto = false;
            if(requestCode == requestSelectPhoto){
                errorPhoto = true;
                errorDetail = "Photo: Failure delivering result";
            }else if(requestCode == requestSelectVideo){
                errorPhoto = false;
                errorDetail = "Video: Failure delivering result";
            }
            int errorMsg = R.string.open_video_failed_hint;
            if (errorPhoto) {
                errorMsg = R.string.open_image_failed_hint;
            }
            Toast.makeText(getApplicationContext(), getResources().getString(errorMsg), Toast.LENGTH_SHORT).show();
            EventTracker.trackDiagnostic(this, errorDetail, "Intent data = null", android.os.Build.MODEL);
            return;
        }

        // A cancelled or failed camera request leaves the empty file from createMediaFile behind.
        // That file is deleted here after UriUtils.getPath maps fileUri back to a path.
        if (resultCode != RESULT_OK) {
            if(fileUri != null){
                if(requestTakePhoto == requestCode || requestTakeVideo == requestCode){
                    try{
                        String oldSrcImagePath = UriUtils.getPath(this, fileUri);
                        if(oldSrcImagePath != null){
                            File oldSrcImageFile = new File(oldSrcImagePath);
                            if(oldSrcImageFile.exists()){
                                oldSrcImageFile.delete();
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        boolean isImage = false;
        String source = "Unknown";
        // For gallery requests fileUri becomes the returned URI and read permission is granted to
        // this package. If granting throws, a photo URI goes through resolveGooglePhotoUri and may
        // turn null; a video URI is kept as is.
        switch (requestCode) {
            case requestTakePhoto:
                // file Uri has been set
                isImage = true;
                GlobalData.orgFileSource = OrgFileSource.PhotoFromCamera;
                source = "TakePhoto";
                break;
            case requestSelectPhoto:
                fileUri = data.getData();
                GlobalData.orgFileSource = OrgFileSource.PhotoFromGallery;
                if(fileUri != null){
                    try{
                        grantUriPermission("com.welbebex.videostars", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        isImage = true;
                        source = "SelectPhoto";
                    }catch(Exception ex){
                        ex.printStackTrace();
                        EventTracker.trackDiagnostic(this, "MainActivity", "Photo grantUriPermission Exception", fileUri.toString());
                        fileUri = resolveGooglePhotoUri(fileUri);
                        isImage = true;
                        source = "SelectPhoto";
                    }
                }else{
                    isImage = true;
                    source = "SelectPhoto";
                }
                break;
            case requestTakeVideo:
                isImage = false;
                GlobalData.orgFileSource = OrgFileSource.VideoFromCamera;
                source = "TakeVideo";
                break;
            case requestSelectVideo:
                fileUri = data.getData();
                GlobalData.orgFileSource = OrgFileSource.VideoFromGallery;
                source = "SelectVideo";
                if(fileUri != null){
                    try{
                        grantUriPermission("com.welbebex.videostars", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        isImage = false;
                    }catch(Exception ex){
                        ex.printStackTrace();
                        EventTracker.trackDiagnostic(this, "MainActivity", "Video grantUriPermission Exception", fileUri.toString());
                        isImage = false;
                    }
                }else{
                    isImage = false;
                }
                break;
            default:
                break;
        }
        // The media's actual type wins over the request it came from: 0 means photo and 1 means
        // video, and a disagreement is tracked. Example: a video picked through the photo picker
        // starts with isImage true, getMediaType returns 1, trackVideoMismatch fires, and isImage
        // becomes false, so the video editor opens. Any other value keeps the request's guess.
        int sourceType = AppUtils.getMediaType(this, fileUri);
        if(sourceType == 0){//source is photo
            if(!isImage){//not selected/captured as photo before
                FileSourceTracker.trackPhotoMismatch();
            }
            isImage = true;
        }else if(sourceType == 1){//source is video
            if(isImage){//not selected/captured as video before
                FileSourceTracker.trackVideoMismatch();
            }
            isImage = false;
        }
        L.log("MainActivity", "onActivityResult source="+source);
        if (fileUri != null) {
            // New captures show the save path and trigger a media scan of the file so other
            // gallery apps can list it.
            if (requestCode == requestTakePhoto || requestCode == requestTakeVideo) {
                AppUtils.showMessage(this, this.getString(R.string.save_success_hint) + SharedPrefs.getSavePath(this));
                Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                this.sendBroadcast(intent2);
            }
            openEditor(fileUri, source, isImage);
        } else {
            int errorMsg = R.string.open_video_failed_hint;
            if (isImage) {
                errorMsg = R.string.open_image_failed_hint;
            }
            Toast.makeText(getApplicationContext(), getResources().getString(errorMsg), Toast.LENGTH_SHORT).show();
            EventTracker.trackDiagnostic(this, source, "UriIsNull", android.os.Build.MODEL);
            return;
        }
        L.log("", "GlobalData.orgFileSource=" + GlobalData.orgFileSource);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exits when must is true or when the previous press was less than 3000 ms ago. Exiting
     * finishes every activity of the task, ends the session and kills the process. Otherwise the
     * time is recorded and the exit tip is shown. Example: presses at t and t+2500 exit. Presses
     * at t and t+3500 only move the stored time to t+3500 and show the tip again.
     */
    public final void exitApp(boolean must) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime < 3000 || must) {
            try {
                // Make sure all activities were finished
                L.log("MainActivity", "showExitDialog killProcess=" + Process.myPid());
                ActivityCompat.finishAffinity(this);
                SessionTracker.endSession(this);
                Process.killProcess(Process.myPid());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(getApplicationContext(), R.string.exit_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkPromoterAd() {
        SharedPrefs.isDebugMode(this);
        return false;
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        // Handles the main screen's buttons by view id.
        switch (v.getId()) {
            // Shows the ad dialog fragment with this activity's handler. A failure to show it is
            // caught so the click cannot crash the screen.
            case R.id.shot_ad_btn:
                AdDialogFragment mAdDialogFragment = null;
                if (TextUtils.equals("ShotAppAdFragment", "ShotAppAdFragment")) {
                    mAdDialogFragment = new ShotAppAdFragment();
                }
                if(mAdDialogFragment != null){
                    mAdDialogFragment.setHandler(handler);
                }
                FragmentManager fm = getSupportFragmentManager();
                try {
                   mAdDialogFragment.show(fm, mAdDialogFragment.getFragmentTag());
                } catch (Exception e) { 
                    e.printStackTrace();
                }
                EventTracker.trackEvent(this, "MainActivity", "showShotAppAdDialog", "");
                break;
            // Hidden debug toggle. Ten taps, each within 1500 ms of the one before, reach
            // picClickCount 10. A longer gap restarts at 1. At 10 or more, debug mode flips only
            // if the device ID ends in a non-digit; otherwise each further quick tap checks again.
            // After a flip, both the count and the time reset to 0.
            case R.id.pic_index:
                long clickTime = System.currentTimeMillis();
                long delta = clickTime - lastPicClickTime;
                if (delta > 1500){
                    lastPicClickTime = clickTime;
                    picClickCount = 1;
                } else {
                    picClickCount ++;
                    lastPicClickTime = clickTime;
                    if(picClickCount >= 10){
                        String deviceId = AppUtils.getDeviceId(this);
                        if(deviceId != null && deviceId.length() > 1){
                            char lastChar = deviceId.charAt(deviceId.length() - 1);
                            if(lastChar < '0' || lastChar > '9'){
                                // Holds the new state, the opposite of the stored one.
                                boolean debugMode = !SharedPrefs.isDebugMode(this);
                                picClickCount = 0;
                                lastPicClickTime = 0;
                                if(debugMode){
                                    // Turning debug mode on stores debug info and shows a hint
                                    // dialog whose button opens FeedbackActivity. A failure
                                    // building the dialog is only printed, and the toggle still
                                    // completes.
                                    SharedPrefs.setDebugInfo(this, AppUtils.getDebugInfo(this));
                                    try{
                                        final Dialog mDialog = new Dialog(this, R.style.DialogStyle);
                                        mDialog.setContentView(R.layout.new_feature_hint_dialog);
                                        mDialog.show();
                                        Button mFeedBackBtn = mDialog.findViewById(R.id.new_feature_btn);
                                        mFeedBackBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                            public void onClick(View v) {
                                                EventTracker.trackEvent(MainActivity.this, "Feedback", "OpenExternal", "");
                                                mDialog.dismiss();
                                                Intent intent = new Intent(MainActivity.this, FeedbackActivity.class);
                                                intent.putExtra("openFrom", "NewFeatureHintDialog");
                                                startActivity(intent);
                                            }
                                        });
                                        View mLogoView = mDialog.findViewById(R.id.new_feature_image_view);
                                        mLogoView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                            public void onClick(View v) {
                                                mDialog.dismiss();
                                            }
                                        });
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(this, "Turn on debug mode", Toast.LENGTH_SHORT).show();
                                    L.setDebug(debugMode);
                                }else{
                                    Toast.makeText(this, "Turn off debug mode", Toast.LENGTH_SHORT).show();
                                    L.setDebug(debugMode);
                                }
                                // The new state is persisted with a synchronous commit under
                                // "debugMode".
                                SharedPrefs.getPrefs(this).edit().putBoolean("debugMode", debugMode).commit();
                             }
                         }
                    }
                }
                break;
            
            case R.id.btn_menu:
                EventTracker.trackEvent(this, "Main", "Menu", "");
                openSettings();
                break;
            
            case R.id.btn_select_video:
            	// Selecting a video requires a mounted SD card, a passing storage check and a
            	// VideoSupport result of 1. Any other result shows the not-supported dialog
            	// instead of the picker.
            	if(!StorageUtils.isSdCardMounted()){
                    AppUtils.showMessage(this, getString(R.string.sd_card_not_mounted_hint));
                    return;
                }
            	if(AppUtils.checkStorage(this)){
                    videoSupportResult = VideoSupport.check(this);
                    L.log("MainActivity", "isVideoSupportedTest=" + videoSupportResult);
                    if (videoSupportResult != 1) {
                        showVideoNotSupportedDialog();
                        break;
                    }
                    EventTracker.trackEvent(this, "Main", "SelectVideo", "");
                    selectFromGallery(requestSelectVideo);
            	}
                break;
            
            case R.id.btn_select_photo:
                if(!StorageUtils.isSdCardMounted()){
                    AppUtils.showMessage(this, getString(R.string.sd_card_not_mounted_hint));
                    return;
                }
                if(AppUtils.checkStorage(this)){
                    EventTracker.trackEvent(this, "Main", "SelectPhoto", "");
                    selectFromGallery(requestSelectPhoto);
                }
                break;

            case R.id.btn_select_more:
                EventTracker.trackEvent(this, "Main", "More", "");
                CrashReporter.log("Main:BtnMore");
                // Only toggles the more panel; its items arrive through onMoreItemClicked.
                moreFrameLayout.toggle();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onMoreItemClicked(int viewId, View view) {
        if (null != moreFrameLayout && null != moreContentView) {
            if (view.getId() == moreContentView.getItemViewId(view)) {
                if (viewId == 0) {
                    if(!StorageUtils.isSdCardMounted()){
                        AppUtils.showMessage(this, getString(R.string.sd_card_not_mounted_hint));
                    } else if(AppUtils.checkStorage(this)){
                        videoSupportResult = VideoSupport.check(this);
                        if (videoSupportResult != 1) {
                            showVideoNotSupportedDialog();
                        } else {
                            EventTracker.trackEvent(this, "Main", "TakeVideo", "");
                            takeVideo();
                        }
                    }
                } else if (viewId == 1) {
                    if(!StorageUtils.isSdCardMounted()){
                        AppUtils.showMessage(this, getString(R.string.sd_card_not_mounted_hint));
                    } else if(AppUtils.checkStorage(this)){
                        EventTracker.trackEvent(this, "Main", "TakePhoto", "");
                        takePhoto();
                    }
                } else if (viewId == 2) {
                    EventTracker.trackEvent(this, "Main", "Recent", "");
                    if(AppUtils.checkStorage(this)){
                        Intent intent = new Intent();
                        // With no recent path, nothing opens and only a diagnostic is sent.
                        if(recentMedia.getPath() == null){
                            EventTracker.trackDiagnostic(this, "Main", "Recent", "FilePath/Null");
                        }else{

                            // Setting orgFileSource to None keeps a later onResume from replaying
                            // an earlier pick. The recent item goes straight to the editor chosen
                            // by its type, and a start failure is logged while this activity stays
                            // open.
                            GlobalData.orgFileSource = OrgFileSource.None;
                            fileUri = Uri.fromFile(new File(recentMedia.getPath()));
                            intent.putExtra("filePath", fileUri.toString());
                            intent.setClass(this, recentMedia.getType() == 0 ? ImageEditActivity.class : VideoEditActivity.class);
                            String mediaType = (recentMedia.getType() == 0) ? "Photo" : "Video";
                            try {
                                EventTracker.trackMajorEvent(this, "MainActivity", "MainToEdit", "Recent" + mediaType);
                                startActivity(intent);
                                finish();
                            } catch (Exception ex) {
                                EventTracker.trackDiagnostic(this, "Recent/" + mediaType, Build.MODEL, ex.getMessage());
                                L.log("MainActivity", "Recent/" + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
            
            if (moreFrameLayout.isExpanded()) {
                moreFrameLayout.collapse();
            }
        }
    }

    /**
     * Passes the URI as the "filePath" string extra and marks the editor as pending before
     * starting it. This activity finishes so that back from the editor does not return here. The
     * tracking calls after finish() still run, because finish() only schedules the teardown.
     */
    private void openEditor(Uri uri, String title, boolean isImage) {
        Intent intent = new Intent();
        intent.putExtra("filePath", uri.toString());
        EditLauncher.setEditorPending(this, true);
        intent.setClass(this, isImage ? ImageEditActivity.class : VideoEditActivity.class);
        startActivity(intent);
        finish();
        EventTracker.trackMajorEvent(this, "MainActivity", "MainToEdit", title);
        if(isImage){
            Analytics.trackAction("MainToImageEdit");
        }else{
            Analytics.trackAction("MainToVideoEdit");
        }
    }
    
}
