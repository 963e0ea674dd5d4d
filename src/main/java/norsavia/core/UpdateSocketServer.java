/*
 * Runs an update while a worker on a background thread serves a local socket named by the update's
 * extra arguments. update opens the server socket, submits the worker and runs the inherited
 * update. It then always closes the socket, wakes the worker with a throwaway connection and swaps
 * in a new thread pool for the next call.
 */
package norsavia.core;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.dorrarex.components.io.IoUtils;
import com.norsavia.updater.ResourceLoader;
import com.norsavia.updater.UpdateEventListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * {@link DefaultUpdater} that, while the update runs, serves a
 * {@link LocalServerSocket} through an {@link UpdateSocketWorker} submitted
 * to a cached thread pool.
 */
public class UpdateSocketServer extends DefaultUpdater {

    /**
     * Not final because update replaces it with a fresh pool after each run.
     */
    ExecutorService executor;
    private final ThreadFactory threadFactory;
    final ResourceLoader updateSource;

    public UpdateSocketServer(ResourceLoader updateSource,
                              BasesProvider basesProvider,
                              UpdateSettings updateSettings) {
        super(basesProvider, updateSettings);
        ThreadFactoryBuilder builder = new ThreadFactoryBuilder()
                .setName(UpdateSocketServer.class.getSimpleName())
                .setPriority(Thread.MIN_PRIORITY);
        // Daemon threads do not keep the JVM from exiting.
        builder.daemon = true;
        threadFactory = ThreadFactoryBuilder.build(builder);
        executor = Executors.newCachedThreadPool(threadFactory);
        this.updateSource = updateSource;
    }

    @Override
    public final void update(UpdateInfo config) {
        LocalServerSocket serverSocket = null;
        UpdateSocketWorker worker = null;
        try {
            serverSocket = new LocalServerSocket(config.getExtraArgs());
            worker = new UpdateSocketWorker(this, serverSocket);
            // The worker is submitted before super.update, so the socket is already being served
            // while the update runs.
            executor.submit(worker);
            super.update(config);
        }
        catch (IOException e) {
            UpdateEventListener listener = config.getCallback();
            if (listener != null) {
                // An IOException here is reported as event 4 with code 2, the same pair
                // UpdateProcessor sends for a failed result.
                listener.onUpdateEvent(4, 2);
            }
        }
        finally {
            IoUtils.closeSocket(serverSocket);
            if (worker != null) {
                worker.running = false;
                // Wake up the worker blocked in accept() so it can stop.
                notifySocket(config.getExtraArgs());
            }
            // shutdown() refuses new tasks but does not interrupt the worker that is already
            // running; the next update submits to a new pool.
            executor.shutdown();
            executor = Executors.newCachedThreadPool(threadFactory);
        }
    }

    /**
     * Connects to the named socket and writes zero bytes only to complete an accept on the server
     * side; any IOException is swallowed, and both the stream and the socket are closed.
     */
    private static void notifySocket(String socketName) {
        LocalSocket socket = null;
        OutputStream stream = null;
        try {
            socket = new LocalSocket();
            socket.connect(new LocalSocketAddress(socketName));
            stream = socket.getOutputStream();
            stream.write(new byte[0]);
        }
        catch (IOException ignored) {
        }
        finally {
            IoUtils.closeQuietly(stream);
            IoUtils.closeSocket(socket);
        }
    }
}
