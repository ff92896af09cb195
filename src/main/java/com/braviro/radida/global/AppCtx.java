/*
 * Process-wide state held in static fields: login ids, user details, version data, shared screen
 * objects and audio/video clients. onCreate runs once per process and fills the stored values: it
 * opens two preference files, reads sid, gid and the launcher flag, reads the installed version,
 * picks a cache path and sets up a looping ringback player. Other code reads and writes the static
 * fields directly and persists through the editors returned by the static getters, so those
 * getters return null until onCreate has run.
 */
package com.braviro.radida.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.braviro.radida.bean.UserInfo;
import com.braviro.radida.bean.UserVerify;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_IllnessCase;
import com.braviro.radida.radidazj.MainActivity;
import com.braviro.radida.radidazj.R;
import com.galnefen.connectevent.api.ICommonGalnefenConn_V2_2;
import com.galnefen.connectevent.api.IGroupGalnefenConn_V2_2;
import com.galnefen.connectevent.api.IRecordGalnefenConn_V2_2;

import java.io.File;

/**
 * 全局上下文：登录状态、版本信息和各界面共用的对象
 */
public class AppCtx extends Application {

    /**
     * Set to the running instance in onCreate; null before that.
     */
    public static AppCtx app;

    //登录状态
    public static String sid = "";
    /**
     * sid and gid are restored from the "radida" preferences on start; an empty string means
     * nothing was saved.
     */
    public static String gid = "";
    public static String userName = "";
    /**
     * Read from the separate "radida_guide" file under key "launcher"; empty when never written.
     */
    public static String launcherFlag = "";

    //个人信息
    public static UserInfo userInfo;
    public static String headIconUrl = "";
    /**
     * Created eagerly so readers never see null here, unlike userInfo.
     */
    public static UserVerify userVerify = new UserVerify();
    public static String associationPermission = "";
    public static String seeDoctorPermission = "";

    //版本
    public static int versionCode;
    public static String localVersionName = "";
    public static int remoteVersionCode;
    public static String remoteApkUrl = "";

    public static MainActivity mainActivity;
    public static Fragment_SeeDoctorClickTo_IllnessCase fragment_illness;
    public static MediaPlayer mediaPlayer;
    /**
     * Full path of prove.jpg inside the external cache directory, or the internal one when
     * external storage is unavailable.
     */
    public static String proveCachePath;

    //音视频
    public static ICommonGalnefenConn_V2_2 client;
    public static IRecordGalnefenConn_V2_2 clientR;
    public static IGroupGalnefenConn_V2_2 clientG;

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    //引导页标记单独保存，退出登录清空缓存时不受影响
    private static SharedPreferences.Editor prefsEditor;
    private boolean download;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        sharedPreferences = getSharedPreferences("radida", Context.MODE_PRIVATE);
        // One editor shared by all callers; changes only reach disk when someone calls commit or
        // apply on it.
        editor = sharedPreferences.edit();
        SharedPreferences guidePrefs = getSharedPreferences("radida_guide", Context.MODE_PRIVATE);
        prefsEditor = guidePrefs.edit();
        launcherFlag = guidePrefs.getString("launcher", "");
        sid = sharedPreferences.getString("sid", "");
        gid = sharedPreferences.getString("gid", "");
        // If the lookup fails, versionCode stays 0 and localVersionName stays "".
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            localVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getExternalCacheDir can return null, for example when external storage is not mounted,
        // hence the fallback to getCacheDir.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        proveCachePath = new File(dir, "prove.jpg").getPath();
        //视频呼叫等待时的回铃音，每次播放前 prepare
        mediaPlayer = new MediaPlayer();
        try {
            // The source is the raw ringback resource addressed through an android.resource URI
            // built from the package name and resource id; any failure is printed and the player
            // is left without a source.
            mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.galnefen_ringback));
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static SharedPreferences.Editor getEditor() {
        return editor;
    }

    public static SharedPreferences.Editor getPrefsEditor() {
        return prefsEditor;
    }

    /**
     * Unlike the rest, this flag is per instance and is reached through app.
     */
    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
