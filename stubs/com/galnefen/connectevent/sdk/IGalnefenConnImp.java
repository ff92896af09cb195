// Stand-in for the video-call SDK's engine: serves both API generations, talks to VideoServer, and answers each request with
// the events the screens wait for; the events of a call go to the callback of the generation that placed it.
package com.galnefen.connectevent.sdk;

import android.view.SurfaceView;

import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_2;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.ICommonGalnefenConn_V2_2;
import com.galnefen.connectevent.api.ICommonGalnefenConn_V2_4;
import com.galnefen.connectevent.api.IGroupGalnefenConnCB_V2_2;
import com.galnefen.connectevent.api.IGroupGalnefenConn_V2_2;
import com.galnefen.connectevent.api.IRecordGalnefenConnCB_V2_2;
import com.galnefen.connectevent.api.IRecordGalnefenConn_V2_2;
import com.galnefen.connectevent.base.CallStatus;
import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.base.GalnefenConnStatus;

public class IGalnefenConnImp implements ICommonGalnefenConn_V2_2, ICommonGalnefenConn_V2_4,
        IRecordGalnefenConn_V2_2, IGroupGalnefenConn_V2_2 {
    // 连接状态：0 未登录，1 已登录，2 呼叫中，4 通话中
    private static final int OFFLINE = 0, IDLE = 1, CALLING = 2, TALKING = 4;
    // 呼叫失败的返回值
    static final int ERR_NOT_LOGGED_IN = -1, ERR_BUSY = -2, ERR_NO_NUMBER = -3, ERR_NO_CALL = -4;
    private static final long NO_ANSWER_MILLIS = 60000;

    private boolean inited;
    private String number;
    private String callId;
    private boolean callV24;
    private boolean incoming;
    private int mediaType;
    private int seq;
    private boolean cameraOn = true;
    private int cameraId = 1;
    private SurfaceView local, remote;
    IRecordGalnefenConnCB_V2_2 recordCb;
    IGroupGalnefenConnCB_V2_2 groupCb;

    private final Runnable noAnswer = new Runnable() {
        public void run() {
            farEnd(-6033, true);
        }
    };

    public IGalnefenConnImp() {
        GalnefenConnEvtAdapter.engine = this;
    }

    // ---- V2_2: 初始化、注册、登录 ----

    public int Init(String config) {
        final int result = inited ? -2 : 0;
        inited = true;
        GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev2() {
            public void on(ICommonGalnefenConnCB_V2_2 cb) { cb.OnInit(result); }
        });
        return result;
    }

    public int Register(String appkey, String pass) {
        final int result = inited && appkey != null && appkey.length() > 0 ? 0 : -1;
        final String nube = result == 0 ? VideoServer.register(appkey, pass) : "";
        GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev2() {
            public void on(ICommonGalnefenConnCB_V2_2 cb) { cb.OnRegister(result, nube); }
        });
        return result;
    }

    public int Login(String appkey, String nube, String pass, String userName, String type) {
        final int result = inited && VideoServer.login(appkey, nube, pass) ? 0 : -1;
        if (result == 0 && GalnefenConnStatus.getCurConnStatus() == OFFLINE) {
            GalnefenConnStatus.setCurConnStatus(IDLE);
        }
        if (result == 0) {
            number = nube;
        }
        GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev2() {
            public void on(ICommonGalnefenConnCB_V2_2 cb) { cb.OnLogin(result); }
        });
        return result;
    }

    public int Logout() {
        if (GalnefenConnStatus.getCurConnStatus() == OFFLINE) {
            return ERR_NOT_LOGGED_IN;
        }
        if (callId != null) {
            end(0, "logout");
        }
        GalnefenConnStatus.setCurConnStatus(OFFLINE);
        number = null;
        GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev2() {
            public void on(ICommonGalnefenConnCB_V2_2 cb) { cb.OnLogout(0); }
        });
        return 0;
    }

    // ---- 呼叫 ----

    public int MakeCall(String number, int mediaType, String nickName, String extendInfo, int callType) {
        return call(false, number, mediaType);
    }

    public int MakeCall(String number, int mediaType, String nickName, String extendInfo, int callType, int queue) {
        return call(true, number, mediaType);
    }

    /** a refused call is reported ended too (OnDisconnect with the error), as a call to an offline number is */
    private int call(boolean v24, String number, int type) {
        int status = GalnefenConnStatus.getCurConnStatus();
        int refused = status == OFFLINE ? ERR_NOT_LOGGED_IN : status != IDLE ? ERR_BUSY
                : number == null || number.length() == 0 ? ERR_NO_NUMBER : 0;
        if (refused != 0) {
            disconnect(v24, refused, "refused", "call-" + (++seq));
            return refused;
        }
        callId = "call-" + (++seq);
        callV24 = v24;
        incoming = false;
        mediaType = type;
        GalnefenConnStatus.setCurConnStatus(CALLING);
        if (!VideoServer.isOnline(number)) {
            end(-4805, "offline");
            return 0;
        }
        final String id = callId;
        if (v24) {
            GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev4() {
                public void on(ICommonGalnefenConnCB_V2_4 cb) { cb.OnMakeCallQueuePos(id, 1); cb.OnRing(id); }
            });
        } else {
            GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev2() {
                public void on(ICommonGalnefenConnCB_V2_2 cb) { cb.OnMakeCallQueuePos(id, 1); cb.OnRing(id); }
            });
        }
        GalnefenConnEvtAdapter.MAIN.postDelayed(noAnswer, NO_ANSWER_MILLIS);
        return 0;
    }

    /** a far end calls this engine's number: it rings here (OnNewcall to the V2_2 callback) while the engine is free */
    boolean incomingCall(final String from, String to) {
        if (!to.equals(number) || GalnefenConnStatus.getCurConnStatus() != IDLE) {
            return false;
        }
        final String id = callId = "call-" + (++seq);
        callV24 = false;
        incoming = true;
        GalnefenConnStatus.setCurConnStatus(CALLING);
        GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev2() {
            public void on(ICommonGalnefenConnCB_V2_2 cb) { cb.OnNewcall(from, "", id, 2, ""); }
        });
        return true;
    }

    /** answers the ringing incoming call */
    public int AnswerCall(int mediaType) {
        if (callId == null || !incoming || GalnefenConnStatus.getCurConnStatus() != CALLING) {
            return ERR_NO_CALL;
        }
        this.mediaType = mediaType;
        connect();
        return 0;
    }

    public int HangupCall(int cause) {
        if (callId == null) {
            return ERR_NO_CALL;
        }
        end(cause, "hangup");
        return 0;
    }

    /** the far end picks up the doctor's call */
    void farAnswer() {
        if (!incoming) {
            connect();
        }
    }

    /** the ringing call connects: with video (2) unless the call asked for audio only (1 → 0) */
    private void connect() {
        if (GalnefenConnStatus.getCurConnStatus() != CALLING) {
            return;
        }
        GalnefenConnEvtAdapter.MAIN.removeCallbacks(noAnswer);
        GalnefenConnStatus.setCurConnStatus(TALKING);
        CallingData.setConnectedtime(System.currentTimeMillis());
        final int format = mediaType == 1 ? 0 : mediaType;
        final String id = callId;
        if (format != 0) {
            CallingData.setRecieverdIFrame(true);
        }
        if (callV24) {
            GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev4() {
                public void on(ICommonGalnefenConnCB_V2_4 cb) {
                    cb.OnConnect(format, id);
                    if (format != 0) {
                        cb.OnFirstIFrameArrive();
                    }
                }
            });
        } else {
            GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev2() {
                public void on(ICommonGalnefenConnCB_V2_2 cb) { cb.OnConnect(format, id); }
            });
        }
    }

    /** the far end ends the call: while ringing (declined, no answer) or once connected */
    void farEnd(int cause, boolean ringing) {
        int status = GalnefenConnStatus.getCurConnStatus();
        if (callId != null && status == (ringing ? CALLING : TALKING)) {
            end(cause, "remote");
        }
    }

    private void end(int cause, String reason) {
        String id = callId;
        callId = null;
        GalnefenConnEvtAdapter.MAIN.removeCallbacks(noAnswer);
        GalnefenConnStatus.setCurConnStatus(IDLE);
        CallStatus.setMute(false);
        disconnect(callV24, cause, reason, id);
    }

    private static void disconnect(boolean v24, final int cause, final String reason, final String id) {
        if (v24) {
            GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev4() {
                public void on(ICommonGalnefenConnCB_V2_4 cb) { cb.OnDisconnect(cause, reason, id); }
            });
        } else {
            GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev2() {
                public void on(ICommonGalnefenConnCB_V2_2 cb) { cb.OnDisconnect(cause, id); }
            });
        }
    }

    // ---- 通话中的设备 ----

    public int EnableMute(boolean mute) {
        if (callId == null) {
            return ERR_NO_CALL;
        }
        CallStatus.setMute(mute);
        return 0;
    }

    public int EnableCamera(final boolean enable) {
        if (callId == null) {
            return ERR_NO_CALL;
        }
        cameraOn = enable;
        GalnefenConnEvtAdapter.post(new GalnefenConnEvtAdapter.Ev4() {
            public void on(ICommonGalnefenConnCB_V2_4 cb) { cb.OnEnableCamera(0, enable); }
        });
        return 0;
    }

    /** 按 keepCameraBack 的设置切换：0 后置，1 前置 */
    public int SwitchCamera(int camera) {
        if (GalnefenConnStatus.getCurConnStatus() != TALKING || !cameraOn) {
            return ERR_NO_CALL;
        }
        cameraId = GalnefenConnEvtAdapter.cameraBack ? 0 : 1;
        return 0;
    }

    public int initVideoSurface(SurfaceView local, SurfaceView remote) {
        this.local = local;
        this.remote = remote;
        return 0;
    }

    public int initVedioSurface(SurfaceView local, SurfaceView remote) {
        return initVideoSurface(local, remote);
    }

    public IRecordGalnefenConn_V2_2 getRecordConn(IRecordGalnefenConnCB_V2_2 cb) {
        recordCb = cb;
        return this;
    }

    public IGroupGalnefenConn_V2_2 getGroupConn(IGroupGalnefenConnCB_V2_2 cb) {
        groupCb = cb;
        return this;
    }

    void releaseDevices() {
        local = null;
        remote = null;
        cameraOn = true;
        cameraId = 1;
    }

    void clear() {
        GalnefenConnEvtAdapter.MAIN.removeCallbacks(noAnswer);
        inited = false;
        number = null;
        callId = null;
        GalnefenConnStatus.setCurConnStatus(OFFLINE);
        CallStatus.setMute(false);
        releaseDevices();
    }
}
