/*
 * Keeps one long-lived TCP connection to a push server and registers with it by sending a token
 * and a location key as JSON. Notification messages from the server are reported to a bound
 * listener. onCreate starts a handler thread for heartbeats and an InitSocketThread, which
 * connects, starts a ReadThread and queues the first heartbeat. sendMsg writes every outgoing line
 * and records the last send time that the heartbeat checks. A failed heartbeat closes the reader
 * and the socket and starts a new InitSocketThread, so reconnect attempts repeat every two minutes
 * until one succeeds.
 */
package com.telvavio.android.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.telvavio.util.Const;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *消息服务
 *
 */
public class BackService extends Service {

    private static final String TAG = "BackService";
    public static final String HEART_BEAT_ACTION = "org.feng.heart_beat_ACTION";
    public static final String MESSAGE_ACTION = "org.feng.message_ACTION";

    public static final String HOST = Const.pushHost("203.0.113.10");
    public static final int PORT = Const.pushPort(7531);
    public static final int readMessageTimeOut = 1000 * 60 * 6;

    // 心跳在自己的线程上跑：心跳包要写 socket，不能放在主线程
    private HandlerThread mHeartThread = new HandlerThread(TAG);
    private Handler mHandler;
    private static final long HEART_BEAT_RATE = 2 * 60 * 1000;//每隔2分钟进行一次对长连接的心跳检测

    private ReadThread mReadThread;

    /**
     * Only a weak reference to the current socket is kept here. It stays null until the first
     * connection succeeds.
     */
    private WeakReference<Socket> mSocket;
    private String token;
    private String lockation_key;


    /**
     * The values are kept in fields, so every later reconnect in InitSocketThread sends them
     * again.
     */
    public void setTokenAndLocation(String token,String lockation_key) {
        this.token = token;
        this.lockation_key = lockation_key;
        // 连接可能早于首页交来 token：拿到后就发一次（未连上时由连接线程连上后发），不在主线程写 socket
        new Thread() {
            @Override
            public void run() {
                sendTokenAndLocationKey();
            }
        }.start();
    }
    /**
     * 心跳机制：发送心跳包，发送失败则重新连接
     */
    private Runnable heartBeatRunnable = new Runnable() {

        @Override
        public void run() {
            // Pings only if nothing has been sent for a full interval, because every successful
            // sendMsg moves sendTime forward. Example: the last send was at 0 ms and this runs at
            // 120000 ms; 120000 >= 120000, so a ping goes out. If a message had been sent at 60000
            // ms, the difference would be 60000, and the ping would wait until the run at 240000
            // ms.
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                JSONObject json = new JSONObject();
                try {
                    json.put("pingreq", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                boolean  isSuccess = sendMsg(json.toString());//发送心跳包 如果发送失败，就重新初始化一个socket
                if (!isSuccess) {
                    // Drops any heartbeat still queued, so only the one posted by the new
                    // connection thread runs.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    if (mReadThread != null) {//从没连上过时没有读线程
                        mReadThread.release();
                    }
                    releaseLastSocket(mSocket);
                    new InitSocketThread().start();
                    return;//下一次心跳由重连的线程排上，这里不再排
                }
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    private long sendTime = 0L;

    @Override
    public IBinder onBind(Intent intent) {
        return new MsgBinder();
    }

    public class MsgBinder extends Binder {
        public BackService getService() {
            return BackService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHeartThread.start();
        // The handler needs the thread's looper, so the thread must start first. InitSocketThread
        // posts to mHandler, so it must start after the handler exists.
        mHandler = new Handler(mHeartThread.getLooper());
        new InitSocketThread().start();
    }

    @Override
    public void onDestroy() {
        // Quitting the heart thread's looper drops pending heartbeats, so none of them can trigger
        // a reconnect. The reader and the socket are closed afterwards.
        super.onDestroy();
        // 解绑后服务销毁：停掉心跳，关掉读线程和socket
        mHeartThread.quit();
        if (mReadThread != null) {
            mReadThread.release();
        }
        releaseLastSocket(mSocket);
    }
    /**
     * 发送消息，如果发送成功发返回true
     * */
    public boolean sendMsg(String msg) {
        //如果socket尚未初始化
        if (null == mSocket || null == mSocket.get()) {
            // Covers a socket that was never connected or has been collected; the caller treats
            // false as a failed send.
            return false;
        }
        Socket soc = mSocket.get();
        try {
            if (!soc.isClosed() && !soc.isOutputShutdown()) {//如果socket没有关闭并且也没有被shutdown了
                OutputStream os = soc.getOutputStream();
                // Each message ends with CRLF; getBytes uses the platform default charset.
                String message = msg + "\r\n";
                os.write(message.getBytes());
                os.flush();
                sendTime = System.currentTimeMillis();//每次发送成功数据，就改一下最后成功发送的时间，节省心跳间隔时间
            } else {
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    class InitSocketThread extends Thread {
        @Override
        public void run() {
            super.run();
            initSocket();
            // Runs even when the connection failed; sendMsg then returns false and nothing is
            // sent.
            sendTokenAndLocationKey();
        }
    }
    /**
     * 初始化socket
     *
     */
    private void initSocket() {
        try {
            // Blocks until the connection succeeds or fails. On failure, mSocket keeps its
            // previous value, which the heartbeat then finds closed or null.
            Socket so = new Socket(HOST, PORT);
            mSocket = new WeakReference<Socket>(so);
           mReadThread = new ReadThread(so);
            mReadThread.start();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//连上后准备发送心跳包；没连上时心跳发送失败，就再重连
    }

    class ReadThread extends Thread {
        private WeakReference<Socket> mWeakSocket;
        private boolean isStart = true;

        public ReadThread(Socket socket) {
            mWeakSocket = new WeakReference<Socket>(socket);
        }

        /**
         * Clears the loop flag and closes the socket; closing the socket also ends a read that is
         * blocked waiting for data.
         */
        public void release() {
            isStart = false;
            releaseLastSocket(mWeakSocket);
        }

        @Override
        public void run() {
            super.run();
            Socket socket = mWeakSocket.get();
            if (null != socket) {
                try {
                    InputStream is = socket.getInputStream();

                    // Reads chunks of up to 4096 bytes until one of these happens: the socket
                    // closes, input is shut down, release is called, or read returns -1 at end of
                    // stream.
                    byte[] buffer = new byte[4096];
                    int length = 0;
                    while (!socket.isClosed() && !socket.isInputShutdown()&& isStart) {
                        if ((length = is.read(buffer)) != -1) {
                            if (length > 0) {
                                String message = new String(Arrays.copyOf(buffer, length)).trim();
                                JSONObject json = null;
                                Log.e(TAG, message);
                                try {
                                    // 一次读取可能包含多个JSON对象，逐个解析（对象里可以再有对象）
                                    JSONTokener tokener = new JSONTokener(message);
                                    while (tokener.more()) {
                                        json = new JSONObject(tokener);
                                        // Only objects containing new_notification reach the
                                        // listener, always with the string "1"; all other objects
                                        // are dropped.
                                        if(json.has("new_notification")){//消息提醒
                                            if(serviceListener!=null){
                                                serviceListener.responseMessage("1");
                                            }

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }catch (Exception e2){
                                    e2.printStackTrace();
                                }

                            }
                        } else {
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
    }
    /**
     * 释放socket
     *
     * @param socketRef
     */
    private void releaseLastSocket(WeakReference<Socket> socketRef) {
        // Handles a null reference, a null socket and an already closed socket, so it may be
        // called repeatedly for the same socket.
        if (null != socketRef) {
            try {
                Socket sk = socketRef.get();
                if (null != sk && !sk.isClosed()) {
                    sk.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * 发送token和lockation_key
     */
    public void sendTokenAndLocationKey() {
        JSONObject json = new JSONObject();
        try {
            // With org.json, a null value removes that entry, so an unset token or key is absent
            // from the message.
            json.put("private_token", token);
            json.put("location_key", lockation_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMsg(json.toString());
    }

    /**
     * ReadThread calls the listener from its own thread, not from the main thread.
     */
    public void TcpListener(IBackService listener){
        this.serviceListener = listener;
    }
    public IBackService serviceListener;

}
