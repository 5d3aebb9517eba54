/*
 * Owns one AndServer instance on port 8088 with a 10-second timeout and starts or stops it on
 * demand. getInstance lazily creates a shared manager, and its constructor builds the server.
 * stopServer shuts the server down and drops the reference, and startServer builds an identical
 * server when the reference is null, so a stop followed by a start works repeatedly. The listener
 * callbacks only log.
 */
package com.ralnevan.gentlybackup.httpserver;

import android.util.Log;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.util.concurrent.TimeUnit;

public class ServerManager {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile ServerManager serverManager = null;

    private Server mServer;
    private String connectData;

    public ServerManager() {
        mServer = AndServer.serverBuilder()
                .port(8088)
                .timeout(10, TimeUnit.SECONDS)
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        // Reads mServer when the callback fires, by which time the field has
                        // already been assigned.
                        Log.d("服务器启动成功","服务器地址：" + mServer.getInetAddress().toString());
                    }

                    @Override
                    public void onStopped() {
                        Log.d("服务器已停止","意外关闭");
                    }

                    @Override
                    public void onException(Exception e) {
                        Log.d("服务器崩溃","崩溃原因：" + e.getMessage());
                    }
                })
                .build();
    }

    public static ServerManager getInstance() {
        // The first check skips locking once the manager exists; the second check, inside the
        // lock, stops two threads that both saw null from each building a manager.
        if (serverManager == null) {
            synchronized (ServerManager.class) {
                if (serverManager == null) {
                    serverManager = new ServerManager();
                }
            }
        }
        return serverManager;
    }

    public void startServer() {
        // stopServer is the only place shown that sets this to null.
        if (mServer == null) {
            mServer = AndServer.serverBuilder()
                    .port(8088)
                    .timeout(10, TimeUnit.SECONDS)
                    .listener(new Server.ServerListener() {
                        @Override
                        public void onStarted() {
                            Log.d("服务器启动成功","服务器地址：" + mServer.getInetAddress().toString());
                        }

                        @Override
                        public void onStopped() {
                            Log.d("服务器已停止","意外关闭");
                        }

                        @Override
                        public void onException(Exception e) {
                            Log.d("服务器崩溃","崩溃原因：" + e.getMessage());
                        }
                    })
                    .build();
        }

        // Avoids calling startup on a server that is already running.
        if (!mServer.isRunning()) {
            mServer.startup();
        }
    }

    public void stopServer() {
        if (mServer != null && mServer.isRunning()) {
            mServer.shutdown();
            mServer = null;
        } else {
            Log.w("AndServer", "The server has not started yet.");
        }
    }
}
