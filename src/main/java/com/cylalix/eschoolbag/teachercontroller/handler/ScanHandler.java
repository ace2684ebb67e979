/*
 * Turns a scanned QR code string into a connection to a classroom host, then reports the outcome
 * to a listener on the main thread. handlerResult first reads the text as a Base64 protobuf
 * ScanCode and falls back to JSON; both paths end in handlerCode, which builds the list of
 * candidate addresses and calls connectNew. connectNew runs a ScanConnectThread against the
 * current address; its callbacks parse the reply or drop the failed address and try the next one.
 * Results travel as numbered messages to mHandler, which dismisses the waiting dialog and calls
 * the listener, so the listener should be set before a scan is handled.
 */
package com.cylalix.eschoolbag.teachercontroller.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cylalix.eschoolbag.interactiveclassroom.protobuf.model.RemoteControlNetParams;
import com.cylalix.eschoolbag.interactiveclassroom.protobuf.model.TeacherHeartBeatProtos;
import com.cylalix.eschoolbag.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.service.mainsocket.ScanConnectThread;
import com.cylalix.eschoolbag.service.model.ScanRevData;
import com.cylalix.eschoolbag.teachercontroller.bean.ScanCodeBean;
import com.cylalix.eschoolbag.teachercontroller.dialog.WaitingDialog;
import com.cylalix.eschoolbag.teachercontroller.util.CCLog;
import com.cylalix.eschoolbag.teachercontroller.util.Gzip;
import com.cylalix.eschoolbag.teachercontroller.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanHandler {

    private final String TAG = "ScanHandler";

    private ScanCodeBean codeBean;
    private WaitingDialog waitDialog;

    private Activity mContext;
    private OnScanHandlerListener listener;

    /**
     * Holds the last non-empty SSID found in the candidate list; it is passed to onConnectError
     * only once every address has failed.
     */
    private String valuedSsid;  //连接错误时 组装 数据
    private Handler mHandler;

    private Toast toast;

    /**
     * The current target is kept in these fields; scanIp also identifies which entry to drop on
     * failure and is stamped into the result bean.
     */
    private ScanConnectThread scanThread;
    private String scanIp;
    private int scanPort;
    private String scanSsid;

    /**
     * Candidate addresses still to try, with the next target always at index 0; onNetError removes
     * each address that fails.
     */
    private List<ScanCodeBean.LocalNetworkInfosBean> localNetworkInfosBeanList;

    public interface OnScanHandlerListener {
        // 连接成功
        void onLoginClass(ClassSuperBean classSuperBean);

        // 连接失败
        void onConnectError(String ssid);

        void onFinish();

        // 扫码连接错误 等提示信息结束 重新开启Preview
        void onRestartPreview();
    }

    public void setOnScanHandlerListener(OnScanHandlerListener l) {
        listener = l;
    }

    public ScanHandler(Activity context) {
        // The handler is created here on the activity's main looper, so listener calls and dialog
        // changes run on the UI thread even though replies arrive on the connection thread.
        mContext = context;
        initHandler();
    }

    /**
     * Null or empty messages are skipped, so callers can pass optional text.
     */
    protected void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    public void showToast(String text) {
        // A single Toast is reused, so a new message replaces the one on screen instead of
        // queueing behind it.
        if (toast == null) {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }


    // 处理扫描结果
    public void handlerResult(String result) {
        CCLog.d(TAG, "ScanConnectThread handleDecode result=" + result);
        // The dialog is shown before decoding, and every exit path dismisses it, either directly
        // or through a handler message.
        if (waitDialog == null) {
            waitDialog = new WaitingDialog(mContext);
        }
        waitDialog.show();

        ScanCodeBean scanCodeBean = null;
        try {
            String decodeStr = result;
            Log.i(TAG, "handlerResult: decodeStr= " + decodeStr);
            // Text that is not valid Base64 throws here; the outer catch leaves scanCodeBean null,
            // so the JSON fallback below runs.
            byte[] bs = Base64.decode(decodeStr, Base64.DEFAULT);
            RemoteControlNetParams.ScanCode scanCode = null;
            try {
                scanCode = RemoteControlNetParams.ScanCode.parseFrom(bs);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (scanCode != null) {
                //用于获取ip地址 端口  ssid
                String ip = NetUtil.longToIp(scanCode.getLocalNetSettings(0).getHostAddress());
                Log.i(TAG, "handlerResult: ip=" + ip);
                scanCodeBean = new ScanCodeBean();
                scanCodeBean.setIp(ip);
                scanCodeBean.setPort(scanCode.getServerPort() + "");
                scanCodeBean.setSsid(scanCode.getLocalNetSettings(0).getSsid());

                List<ScanCodeBean.LocalNetworkInfosBean> localNetworkInfos = new ArrayList<>();
                // Every network setting becomes a candidate in code order, so entry 0 is tried
                // first.
                for (int i = 0; i < scanCode.getLocalNetSettingsCount(); i++) {
                    ScanCodeBean.LocalNetworkInfosBean tempBean = new ScanCodeBean.LocalNetworkInfosBean();
                    tempBean.setIp(NetUtil.longToIp(scanCode.getLocalNetSettings(i).getHostAddress()));
                    tempBean.setSsid(scanCode.getLocalNetSettings(i).getSsid());
                    tempBean.setEncryptKey(scanCode.getLocalNetSettings(i).getEncryptKey());
                    tempBean.toString();
                    localNetworkInfos.add(tempBean);
                }

                scanCodeBean.setLocalNetworkInfos(localNetworkInfos);
            }
        } catch (Exception e) {

        }
        if (scanCodeBean != null) {
            handlerCode(scanCodeBean);
        } else {
            //兼容Json格式
            ScanCodeBean scanCodeBean1 = null;
            try {
                // Gson returns null for empty input, and malformed text throws, so both cases
                // reach the invalid-code branch.
                scanCodeBean1 = new Gson().fromJson(result, ScanCodeBean.class);
            } catch (JsonSyntaxException e) {
                // neither protobuf nor JSON: an invalid code
            }
            if(scanCodeBean1 != null){
                handlerCode(scanCodeBean1);
                return;
            }
            // Reaching this point means neither format produced a bean: the preview restarts and
            // the raw text is shown to the user.
            if (listener != null) {
                listener.onRestartPreview();
            }
            toast("无效二维码 " + result);
            CCLog.d(TAG, "handleDecode: 无效二维码");
            waitDialog.dismiss();
        }


    }

    /**
     * Public so a caller with an already parsed bean can skip decoding; showing the same dialog
     * instance again does not create a second one.
     */
    public void handlerCode(ScanCodeBean scanCodeBean) {
        if (waitDialog == null) {
            waitDialog = new WaitingDialog(mContext);
        }
        waitDialog.show();

        codeBean = scanCodeBean;
        scanPort = codeBean.getPort();
        // A port of 0 is rejected as an invalid code, and no connection is attempted.
        if (scanPort == 0) {
            if (listener != null) {
                listener.onRestartPreview();
            }
            toast("无效二维码");
            CCLog.d(TAG, "handleDecode: 无效二维码");
            waitDialog.dismiss();

        } else {
            localNetworkInfosBeanList = codeBean.getLocalNetworkInfos();
            // A bean without a network list falls back to its own ip and ssid as the single
            // candidate.
            if (localNetworkInfosBeanList == null || localNetworkInfosBeanList.isEmpty()) {
                // a code without a network list: its own address is the one to try
                ScanCodeBean.LocalNetworkInfosBean own = new ScanCodeBean.LocalNetworkInfosBean();
                own.setIp(codeBean.getIp());
                own.setSsid(codeBean.getSsid());
                localNetworkInfosBeanList = new ArrayList<>();
                localNetworkInfosBeanList.add(own);
            }
            // After the fallback above, this check always passes, so a nonzero port always starts
            // a connection.
            if (localNetworkInfosBeanList != null && !localNetworkInfosBeanList.isEmpty()) {
                ScanCodeBean.LocalNetworkInfosBean tempBean = localNetworkInfosBeanList.get(0);
                // The loop keeps overwriting, so the last non-empty SSID wins; for SSIDs "A", ""
                // and "B" it keeps "B".
                for(ScanCodeBean.LocalNetworkInfosBean bean : localNetworkInfosBeanList){
                    if(!TextUtils.isEmpty(bean.getSsid())){
                        valuedSsid = bean.getSsid();
                    }
                }


                scanIp = tempBean.getIp();
                scanSsid = tempBean.getSsid();

                connectNew();
            }
        }
    }

    private void connectNew() {
        CCLog.d(TAG, "ScanConnectThread scanIp =" + scanIp + " scanPort=" + scanPort + " scanSsid=" + scanSsid);
        // The previous thread is only dereferenced here, not closed.
        if (scanThread != null) {
            scanThread = null;
        }
        scanThread = new ScanConnectThread(scanIp, scanPort, null);
        scanThread.setIpPort(scanIp, scanPort);
        scanThread.setComnConntent(true);
        scanThread.setOnScanConnectThreadListener(new ScanConnectThread.OnScanConnectThreadListener() {
            @Override
            public void onResult(String result) {
                CCLog.d(TAG, "ScanConnectThread scanThread result=  " + result);
                deal(result);
            }

            // The reply is first read as ScanRevData JSON. A host without remote control started
            // gets message 3, and a pulseInfo field replaces the payload. If this JSON step fails,
            // the raw reply is used as the payload.
            public void deal(String result2){
                CCLog.d(TAG,"0000000000000000");
                String result = result2;
                Gson gson;
                try {
                    CCLog.d("eee","111111111111111");
                    gson = new Gson();
                } catch (Exception e) {
                    return;
                }
                try {
                    ScanRevData scanRevData = gson.fromJson(result, ScanRevData.class);
                    CCLog.d(TAG, "ScanConnectThread scanThread result= 0       " + scanRevData.toString());

                    if (!scanRevData.isRemoteStarted()) {
                        mHandler.sendEmptyMessage(3);
                        return;
                    }
                    CCLog.d(TAG ,"12121212121212");

                    if(scanRevData.getPulseInfo() != null){
                        CCLog.d(TAG ,"33333333333333");
                        CCLog.d(TAG, "ScanConnectThread scanThread result=teacherHeartBeat  2  ");
                        result = scanRevData.getPulseInfo();
                        CCLog.d(TAG, "result=   " + result);
                    }
                } catch (Exception e) {

                }

                try {
                    byte[] prot = Base64.decode(result, Base64.DEFAULT);
                    CCLog.d(TAG, "deal BASE64: prot.length = " + prot.length);
                    // The first 8 bytes are skipped before unzipping. A reply shorter than 8 bytes
                    // throws here and is reported below as a failure (message 0).
                    byte[] subData = new byte[prot.length - 8];
                    System.arraycopy(prot, 8, subData, 0, prot.length - 8);

                    TeacherHeartBeatProtos.TeacherHeartBeat teacherHeartBeatProt = null;
                    try {
                        // The payload is decompressed twice and then parsed as a protobuf
                        // heartbeat. For example, a 108-byte decoded reply gives 100 bytes to the
                        // first unGZip. Any failure leaves teacherHeartBeatProt null, so the JSON
                        // path below is used.
                        byte[] firstUnGZip = Gzip.unGZip(subData);
                        byte[] secondUnGZip = Gzip.unGZip(firstUnGZip);
                        teacherHeartBeatProt = TeacherHeartBeatProtos.TeacherHeartBeat.parseFrom(secondUnGZip);
                        CCLog.i("scanhandler isAuthorized = " + teacherHeartBeatProt.getIsAuthorized());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    ClassSuperBean teacherHeartBeat = null;
                    CCLog.d(TAG ,"222222222222222222");
                    if (teacherHeartBeatProt != null) {
                        teacherHeartBeat = new ClassSuperBean(teacherHeartBeatProt);
                        CCLog.i("prot : " + teacherHeartBeat.toString());
                    } else {
                        // If this JSON parse yields null, setClassIp throws below and the outer
                        // catch sends message 0.
                        teacherHeartBeat = gson.fromJson(result, ClassSuperBean.class);
                    }

                    // The address that actually answered is recorded on the bean before it is
                    // handed to the listener.
                    teacherHeartBeat.setClassIp(scanIp);
                    teacherHeartBeat.setLastLiveTime(System.currentTimeMillis());
                    CCLog.i(TAG, "teacherHeartBeat  =  " + teacherHeartBeat.toString());

                    Message msg = new Message();
                    // Message 1 carries the parsed bean to the main thread.
                    msg.what = 1;
                    msg.obj = teacherHeartBeat;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onNetError() {
                // Only the first entry with the failed IP is removed. The break is required,
                // because continuing the for-each loop after remove would throw
                // ConcurrentModificationException.
                for(ScanCodeBean.LocalNetworkInfosBean bean : localNetworkInfosBeanList){
                    if(TextUtils.equals(scanIp, bean.getIp())){
                        localNetworkInfosBeanList.remove(bean);
                        break;
                    }
                }
                // Each failure removes one entry, so attempts end after at most one try per entry;
                // when the list is empty, message 2 reports total failure.
                if(!localNetworkInfosBeanList.isEmpty()){
                    ScanCodeBean.LocalNetworkInfosBean tempBean = localNetworkInfosBeanList.get(0);
                    scanIp = tempBean.getIp();
                    scanSsid = tempBean.getSsid();
                    connectNew();
                }else{
                    mHandler.sendEmptyMessage(2);
                }
            }
        });

        try {
            // An exception from start is only logged here.
            scanThread.start();
        } catch (Exception e) {
            CCLog.d(TAG, "connectNew: " + e.toString());
        }
    }


    private void initHandler() {
        mHandler = new Handler(mContext.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // On success, the connection thread is closed before the bean is delivered.
                    case 1:
                        if (scanThread != null) {
                            scanThread.closeThead();
                            scanThread = null;
                        }
                        ClassSuperBean curInfo = (ClassSuperBean) msg.obj;
                        waitDialog.dismiss();
                        if (listener != null) {
                            listener.onLoginClass(curInfo);
                        }
                        break;
                    // Message 0 means the reply could not be turned into a heartbeat; the user is
                    // asked to check the network settings.
                    case 0:
                        if (listener != null) {
                            listener.onRestartPreview();
                        }
                        toast("连接失败，请检查网络设置。");
                        waitDialog.dismiss();

                        break;

                    // Message 2 means every candidate address failed; valuedSsid lets the listener
                    // name a network to join.
                    case 2:
                        waitDialog.dismiss();
                        if (scanThread != null) {
                            scanThread.closeThead();
                            scanThread = null;
                        }
                        if (listener != null) {
                            listener.onConnectError(valuedSsid);
                        }
                        break;
                    // Message 3 means the host answered, but remote control is not started there,
                    // so the user is told to restart the interactive classroom.
                    case 3:
                        waitDialog.dismiss();
                        if (scanThread != null) {
                            scanThread.closeThead();
                            scanThread = null;
                        }
                        if (listener != null) {
                            listener.onRestartPreview();
                        }
                        toast("目前PC处于离线模式，不支持使用，请重启互动课堂。");
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
