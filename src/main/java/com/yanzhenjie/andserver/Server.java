package com.yanzhenjie.andserver;

import com.yanzhenjie.andserver.util.Executors;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;

import org.apache.commons.io.Charsets;
import org.apache.httpcore.ExceptionLogger;
import org.apache.httpcore.config.ConnectionConfig;
import org.apache.httpcore.config.SocketConfig;
import org.apache.httpcore.impl.bootstrap.HttpServer;
import org.apache.httpcore.impl.bootstrap.SSLServerSetupHandler;
import org.apache.httpcore.impl.bootstrap.ServerBootstrap;

/**
 * <p>
 * The <code>Server</code> represents an HTTP server.
 * </p>
 */
public class Server {

    /**
     * Returns a builder which is used to create a {@link Server} instance.
     *
     * @return refer to {@link Builder#build()}.
     */
    public static Builder newBuilder() {
        // Builders created without a group use "default", which decides which components
        // ComponentRegister attaches.
        return newBuilder("default");
    }

    /**
     * Returns a builder which is used to create a {@link Server} instance.
     *
     * @param group sets the group name of the server.
     * @return refer to {@link Builder#build()}.
     */
    public static Builder newBuilder(String group) {
        return new Builder(group);
    }

    /**
     * Create server object.
     */
    private Server(Builder builder) {
        // All settings are copied at build time, so later changes to the builder do not affect
        // this server.
        this.mGroup = builder.group;

        this.mInetAddress = builder.inetAddress;
        this.mPort = builder.port;
        this.mTimeout = builder.timeout;

        this.mSSLContext = builder.sslContext;
        this.mSSLInitializer = builder.sslInitializer;

        this.mListener = builder.listener;
    }

    /**
     * Server's group name.
     */
    private final String mGroup;

    /**
     * Local internet address.
     */
    private final InetAddress mInetAddress;
    /**
     * The socket port number.
     */
    private final int mPort;
    /**
     * Timeout, ms.
     */
    private final int mTimeout;

    /**
     * The server listener.
     */
    private final ServerListener mListener;

    /**
     * The SSLContext.
     */
    private final SSLContext mSSLContext;
    /**
     * The SSLSocket initializer.
     */
    private final SSLInitializer mSSLInitializer;

    /**
     * Has been run.
     */
    private volatile boolean isRunning;

    /**
     * The http server.
     */
    private HttpServer mHttpServer;

    /**
     * Shuts the http server down when the process exits.
     */
    private Thread mShutdownHook;

    /**
     * Checked start.
     *
     * @return start result.
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Start the server.
     */
    public void startup() {
        // isRunning is set here, before the background task, so a second call made while the first
        // is still starting does nothing; a failed start clears it again.
        if (this.isRunning) return;
        this.isRunning = true;

        // Bootstrapping and binding run off the calling thread, and the outcome is reported only
        // through the listener.
        Executors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final DispatcherHandler handler = new DispatcherHandler(AndServer.getContext());
                // Handlers for this group are registered before the server is created, because the
                // dispatcher is bound to "*" below.
                new ComponentRegister(AndServer.getContext()).register(handler, mGroup);

                // SO_REUSEADDR allows rebinding a port that still has closing connections.
                // SO_TIMEOUT is mTimeout in milliseconds, where 0 means wait forever. The buffer
                // is 4 * 1024 = 4096 bytes.
                mHttpServer = ServerBootstrap.bootstrap()
                                             .setSocketConfig(SocketConfig.custom()
                                                                          .setSoKeepAlive(true)
                                                                          .setSoReuseAddress(true)
                                                                          .setSoTimeout(mTimeout)
                                                                          .setTcpNoDelay(true).build())
                                             .setConnectionConfig(ConnectionConfig.custom()
                                                                                  .setBufferSize(4 * 1024)
                                                                                  .setCharset(Charsets.UTF_8)
                                                                                  .build())
                                             .setLocalAddress(mInetAddress)
                                             .setListenerPort(mPort)
                                             .setSslContext(mSSLContext)
                                             .setSslSetupHandler(mSSLInitializer == null ? null : new SSLInitializerWrapper(mSSLInitializer))
                                             .setServerInfo("AndServer/2.0.0")
                                             .registerHandler("*", handler)
                                             .setExceptionLogger(ExceptionLogger.NO_OP)
                                             .create();
                try {
                    mHttpServer.start();
                    // Listener callbacks go through Executors.post instead of running on this
                    // worker thread.
                    Executors.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) mListener.onStarted();
                        }
                    });

                    // The hook gives connections 3 seconds to close when the process exits;
                    // shutdown removes it again.
                    mShutdownHook = new Thread() {
                        public void run() {
                            mHttpServer.shutdown(3L, TimeUnit.SECONDS);
                        }
                    };
                    Runtime.getRuntime().addShutdownHook(mShutdownHook);
                } catch (final Exception e) {
                    isRunning = false;
                    Executors.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) mListener.onException(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shutdown the server.
     */
    public void shutdown() {
        // Calling this before the server is marked running does nothing.
        if (!isRunning) return;

        Executors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mHttpServer != null) {
                    // This waits up to 3 minutes for a graceful stop. isRunning is cleared and
                    // onStopped fires only after that, and only if a server was created.
                    mHttpServer.shutdown(3L, TimeUnit.MINUTES);
                    if (mShutdownHook != null) Runtime.getRuntime().removeShutdownHook(mShutdownHook);

                    isRunning = false;

                    Executors.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) mListener.onStopped();
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the address to which the server's socket is bound.
     *
     * @return the address to which the socket is bound.
     * @throws IllegalStateException if the server is not started.
     */
    public InetAddress getInetAddress() {
        // This throws until startup has been called, and works once onStarted has fired.
        if (!isRunning) throw new IllegalStateException("The server has not been started yet.");
        return mHttpServer.getInetAddress();
    }

    /**
     * Server's listener.
     */
    public interface ServerListener {
        /**
         * The server started successfully.
         */
        void onStarted();

        /**
         * The server stopped.
         */
        void onStopped();

        /**
         * An exception occurred while the server was started.
         *
         * @param e The abnormal instance.
         */
        void onException(Exception e);
    }

    /**
     * Used to create a {@link Server} instance.
     */
    public static class Builder {

        private String group;

        private InetAddress inetAddress;
        private int port;
        private int timeout;

        private SSLContext sslContext;
        private SSLInitializer sslInitializer;

        private ServerListener listener;

        /**
         * Creates a builder instance, which is used to create a {@link Server} instance, and name the {@link Server}.
         *
         * @param group name of server.
         */
        private Builder(String group) {
            this.group = group;
        }

        /**
         * Set local address, please refer to {@link InetAddress#getByName(String)}.
         *
         * @param inetAddress local address.
         * @return this.
         */
        public Builder inetAddress(InetAddress inetAddress) {
            this.inetAddress = inetAddress;
            return this;
        }

        /**
         * The port number.
         *
         * @param port the port number.
         * @return this.
         */
        public Builder port(int port) {
            this.port = port;
            return this;
        }

        /**
         * Set the socket timeout. If an operation doesn't complete within the specified duration, a {@linkplain
         * java.net.SocketTimeoutException} is thrown.
         *
         * @param time time, {@code 0} means no timeout.
         * @param unit time unit.
         * @return this builder.
         */
        public Builder timeout(int time, TimeUnit unit) {
            // The value is converted to milliseconds and capped at Integer.MAX_VALUE. For example,
            // 30 SECONDS becomes 30000, and any value over about 24.8 days becomes
            // Integer.MAX_VALUE.
            this.timeout = (int) Math.min(unit.toMillis(time), Integer.MAX_VALUE);
            return this;
        }

        /**
         * <em>Secure Sockets</em> Layer context, call
         * {@code SSLContext.getInstance("TLS")}; the first available protocol in descending order of preference.
         *
         * @param sslContext context object, by default {@code null}.
         * @return this builder.
         */
        public Builder sslContext(SSLContext sslContext) {
            this.sslContext = sslContext;
            return this;
        }

        /**
         * For <em>Secure Sockets</em> Layer.
         *
         * <p>
         * This initializes the socket that is about to be used to accept the
         * values initialized in {@link #sslContext}, you can use this interface to achieve the following:
         * <ul>
         * <li>Configure which cipher suites you wish to enable on this connection;</li>
         * <li>Configure whether the socket will require or request client authentication;</li>
         * <li>Configure whether it is a socket for the server or the client side;</li>
         * </ul>
         *
         * @param sslInitializer SSLSocket initializing callback interface.
         * @return this builder.
         */
        public Builder sslSocketInitializer(SSLInitializer sslInitializer) {
            this.sslInitializer = sslInitializer;
            return this;
        }

        /**
         * Set the event listener.
         *
         * @param listener listener object.
         * @return this builder.
         */
        public Builder listener(ServerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Returns a new {@code Server} instance.
         *
         * @return a new server.
         */
        public Server build() {
            // Each call creates a new server from the current settings, so one builder can produce
            // several servers.
            return new Server(this);
        }
    }

    /**
     * For {@link SSLInitializer}.
     */
    private final class SSLInitializerWrapper implements SSLServerSetupHandler {

        /**
         * This adapts SSLInitializer to httpcore's SSLServerSetupHandler.
         */
        private final SSLInitializer mSSLSocketInitializer;

        public SSLInitializerWrapper(SSLInitializer socketInitializer) {
            this.mSSLSocketInitializer = socketInitializer;
        }

        @Override
        public void initialize(SSLServerSocket socket) throws SSLException {
            // This receives the listening SSLServerSocket before it accepts connections, so cipher
            // and client-auth settings made here apply to every connection.
            this.mSSLSocketInitializer.onCreated(socket);
        }
    }
}
