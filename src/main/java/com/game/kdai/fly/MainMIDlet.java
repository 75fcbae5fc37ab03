/*
 * Game activity built on MIDlet: startApp sets up the canvas, threads and WeChat registration,
 * then starts login or waits for the logo. Requests for SDK login, payment, login error, sharing
 * and exit are packed into a Message whose arg1 holds one of the codes below and passed to
 * addAndroidUI. showAndroidUI handles each code through the SDK listener or a dialog. Login runs
 * loginFrom, then the SDK, then onLoginSuccess and onVerifyUser, and finally setVerifyNet, which
 * enters the game. The listener must be set before startApp, and the static helpers depend on the
 * instance singleton.
 */
package com.game.kdai.fly;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.game.engine.debug.Debug;
import com.game.engine.io.DataReader;
import com.game.engine.network.Connection;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.T;
import com.evveria.BeepMsgLayer;
import com.main.MainCanvas;
import com.main.MainThread;
import com.main.NetDriver;
import com.main.UIDriver;
import com.ralvatia.MsgProcess;
import com.util.CommonTool;
import com.util.GameConfig;
import com.util.WeiXinAppSDK;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {

    /**
     * Codes carried in Message.arg1 and switched on in showAndroidUI, so each value must stay
     * distinct.
     */
    public static final int SDK_Login = 0;
    public static final int SDK_PAY = 1;
    public static final int LoginError = 2;
    public static final int SendWeixin = 3;
    public static final int OutGame = 4;

    /**
     * Set by the constructor and cleared at the end of quitApp. paySDK, sendWeinXin and quitApp
     * dereference it, so they need a live instance.
     */
    protected static MainMIDlet instance = null;

    //当前手机SDK的类型
    protected static String SDK_Type = "";
    /**
     * Assigned in startInit. The cancel button of showExitGameAlert uses it to show the canvas
     * again.
     */
    public static Display display = null;
    //用户ID
    public static String suid = "";
    //path
    public static String path = "";
    //proxyip
    public static String proxyip = "203.0.113.27";
    //proxyport
    public static String proxyport = "14000";

    //mainThread
    protected MainThread mainThread = null;

    /**
     * Must be supplied through setSdkListen before startApp, because startInit and showAndroidUI
     * call it without a null check.
     */
    private MainGameSDKListening sdkListen = null;

    /**
     * 掉线标志，为true时在onResume中重新登录
     */
    private boolean loginError = false;

    public static MainMIDlet getInstance() {
        return instance;
    }

    public MainMIDlet() {
        // Registers this object as the singleton returned by getInstance.
        instance = this;
    }

    public MainGameSDKListening getSdkListen() {
        return sdkListen;
    }

    public void setSdkListen(MainGameSDKListening sdkListen) {
        this.sdkListen = sdkListen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //屏幕转向改变
        MainCanvas.getInstance().initComponents();
        MainCanvas.getInstance().setScreen();
    }

    @Override
    public void startApp() {
        this.startInit();
    }

    private void startInit() {
        MemoryForUserUtil.getInstance();
        DisplayMetrics Dm = new DisplayMetrics();
        Dm = getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = Dm.widthPixels;
        int screenHeight = Dm.heightPixels;
        int maxS = Math.max(screenWidth, screenHeight);
        int minS = Math.min(screenWidth, screenHeight);
        CommonTool.initComponent();

        // The canvas is made current first, then the game and network threads are resumed and the
        // main thread started.
        display = Display.getDisplay(this);
        display.setCurrent(MainCanvas.getInstance());
        //创建线程，运行游戏
        MainThread.ResumeThread();
        Connection.ResumeThread();
        mainThread = MainThread.getInstance(MainCanvas.getInstance());
        mainThread.startMainThread();
        //微信 注册
        WeiXinAppSDK.getInstance().AppRegister(instance);

        // When the listener shows no logo, login starts at once; otherwise login waits for
        // showLogoOK.
        if (!sdkListen.showLogo()) {
            showLogoOK();
        }
    }

    /**
     * logo显示完毕
     */
    public void showLogoOK() {
        loginFrom();
    }

    @Override
    public void pauseApp() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is retried on resume only after setLoginError(true). onLoginSuccess clears the
        // flag again.
        if (loginError) {
            //重新登录
            loginFrom();
        }
    }


    public void setLoginError(boolean b) {
        loginError = b;
    }


    /**
     * 登录返回
     */
    public void onLoginSuccess(String sid, String uid) {
        // Returns to the game screen, sends the verification request, then clears the
        // dropped-connection flag.
        showGame();
        onVerifyUser(sid, uid);
        setLoginError(false);
    }

    /**
     * 登录请求验证
     */
    public void onVerifyUser(String sid, String uid) {
        // The broadcast network is started only when the canvas has none, so repeated logins do
        // not start a second one.
        if (MainCanvas.getInstance().getConnectionBrodcast() == null) {
            NetDriver.getInstance().startBrodcastNetWork();
        }
        // Queues message type 1 carrying the SDK type, session id and uid. It then sets
        // setiRequestZero(4), which setVerifyNet puts back to 0.
        MsgProcess.getInstance().putMessage(1, 0L, 0L, 0L, SDK_Type, sid, uid);
        MainCanvas.setiRequestZero(4);
    }


    /**
     * 验证用户 ，进入游戏
     *
     * @param rep
     */
    public void setVerifyNet(DataReader rep) {
        // A status of 0 is followed by a byte and, when that byte is 1, the uid. Status 0 with
        // byte 1 and uid "abc" gives suid "abc" and enters the game. Status 0 with any other byte
        // restarts login and leaves suid unchanged. Any nonzero status enters the game with suid
        // "".
        MainCanvas.setiRequestZero(0);
        String uid = "";
        if (rep.readD() == 0) {
            int b = rep.readC();
            if (b != 1) {
                loginFrom();
                return;
            }
            uid = rep.readS();
        }
        suid = uid;
        showGame();
        MainCanvas.getInstance().startLogin();
    }


    /**
     * 登录失败，
     */
    public void onLoginError() {
        // Posts LoginError, which shows the exit alert that offers to log in again.
        Message msg = new Message();
        msg.arg1 = LoginError;
        addAndroidUI(msg);
    }

    /**
     * Posts OutGame, which shows the plain exit confirmation.
     */
    public void onOutGame() {
        Message msg = new Message();
        msg.arg1 = OutGame;
        addAndroidUI(msg);
    }

    /**
     * 购买成功
     */
    public void onPaymentSuccess(String orderNo) {
        //返回游戏
        showGame();
        //发送服务器上报
        MsgProcess.getInstance().putMessage(198, -1L, -1L, -1L, "", "", orderNo);
        //监听
        MainCanvas.setiRequestZero(1);
    }

    /**
     * 购买失败
     */
    public void onPaymentError(String orderNo) {
        //返回游戏
        showGame();

        // The failure notice goes both to the console and to the in-game beep layer.
        System.out.println("购买未成功,请重新购买");
        BeepMsgLayer.getInstance().addBeep("购买未成功,请重新购买");
    }


    @Override
    public void destroyApp(boolean unconditional) {
    }

    private void clearMainThread() {
    }

    public static void quitApp() {
        // Settings and counters are saved before the activity is destroyed. instance is nulled
        // last, after notifyDestroyed.
        GameConfig.save();
        GameConfig.saveGprsSize();
        CommonTool.putRecordCount();
        instance.clearMainThread();
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void loginFrom() {
        // In this debug mode the SDK is skipped: the uid is fixed to "1" and the game's own login
        // form is shown.
        if (Debug.IS_NUOFFICIAL) {
            suid = "1";
            UIDriver.getInstance().showLoginFrom();
        } else {
            Message msg = new Message();
            msg.arg1 = SDK_Login;
            addAndroidUI(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static String getUid() {
        return suid;
    }

    /**
     * 获得代理服务器
     *
     * @return
     */
    public static String getProxyServer() {
        String proxyServer = "";
        String[] proxy = T.readTextUTF8("ip.txt");
        proxyServer = "socket://" + proxy[0];
        return proxyServer;
    }

    /**
     * 显示退出界面提示,没有进行登录
     */
    public void showLoginExitGameAlert() {
        // Shown when no login has happened. Cancel shows a toast and restarts login, and confirm
        // closes the activity and quits.
        new AlertDialog.Builder(this).setTitle("注意")
                .setMessage("确定要退出游戏吗？")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                //显示toast
                                Toast.makeText(instance, "请进行登录.", Toast.LENGTH_SHORT).show();
                                loginFrom();
                            }
                        })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The activity is finished before quitApp saves state and nulls
                                // the singleton.
                                finish();
                                quitApp();
                            }
                        }).show();
    }

    /**
     * 显示退出界面提示，不在游戏界面
     */
    public void showExitGameAlert() {
        // Shown outside the game screen. Cancel puts the canvas back on the display.
        new AlertDialog.Builder(this).setTitle("注意")
                .setMessage("确定要退出游戏吗？")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                display.setCurrent(MainCanvas.getInstance());
                            }
                        })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                                quitApp();
                            }
                        }).show();
    }


    /**
     * 掉用SDK支付
     *
     * @param kv
     */
    public static void paySDK(KeyValue kv) {
        // The KeyValue travels in msg.obj and is cast back in the SDK_PAY case of showAndroidUI.
        Message msg = new Message();
        msg.arg1 = SDK_PAY;
        msg.obj = kv;
        instance.addAndroidUI(msg);
    }

    /**
     * 微信分享
     *
     * @param text
     * @param url
     */
    public void sendWeinXin(String text, String url) {
        Message msg = new Message();
        msg.arg1 = SendWeixin;
        // The keys "text" and "url" must match the ones read back in the SendWeixin case.
        Hashtable<String, String> ht = new Hashtable<String, String>();
        ht.put("text", text);
        ht.put("url", url);
        KeyValue kv = new KeyValue(ht);
        msg.obj = kv;
        instance.addAndroidUI(msg);
    }

    public static void setSuid(String suid) {
        MainMIDlet.suid = suid;
    }

    /**
     * 掉用SDK支付 params
     */
    public static void payToSDK(String linkid, String proName, int payNum, String serverID) {
        // All values are stored as strings, so a payNum of 6 is sent as "6".
        Hashtable<String, String> payHt = new Hashtable<String, String>();
        payHt.put("linkid", linkid);
        payHt.put("proName", proName);
        payHt.put("payNum", payNum + "");
        payHt.put("serverID", serverID);
        paySDK(new KeyValue(payHt));
    }


    @Override
    public void showAndroidUI(Message msg) {
        // Codes not listed below are ignored. Login passes the listener a null KeyValue.
        int arg = msg.arg1;
        switch (arg) {
            //登录
            case MainMIDlet.SDK_Login: {
                sdkListen.login(null);
                break;
            }//支付
            case MainMIDlet.SDK_PAY: {
                KeyValue kv = (KeyValue) msg.obj;
                sdkListen.pay(kv);
                break;
            }
            //登录失败
            case MainMIDlet.LoginError: {
                showLoginExitGameAlert();
                break;
            }//微信分享
            case SendWeixin: {
                KeyValue kv = (KeyValue) msg.obj;
                String text = kv.getParameter("text");
                String url = kv.getParameter("url");
                WeiXinAppSDK.getInstance().SendMessageToWX(text, url);
                break;
            }
            //退出游戏
            case MainMIDlet.OutGame: {
                showExitGameAlert();
                break;
            }
        }
    }

    @Override
    public void showGame() {
        super.showGame();
    }

}
