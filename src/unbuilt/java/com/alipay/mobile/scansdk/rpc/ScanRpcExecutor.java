package com.alipay.mobile.scansdk.rpc;

import android.os.Process;
import android.util.Log;

import com.alipay.mobile.bqcscanservice.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Execution of RPC requests out of the main thread
 */
public class ScanRpcExecutor {
	
	public static final String TAG = "ScanRpcExecutor";
	
	private static volatile ScanRpcExecutor instance;
	
	private ExecutorService executor;
	private static volatile long threadId;
	private ScanRpcExecutor() {
		super();
		// There is one worker thread, so commands run one at a time in the order they were
		// submitted.
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				final Thread thread = new Thread(null, runnable, "ScanRpcThread");
				thread.setPriority(Thread.MAX_PRIORITY);
				return thread;
			}
		});

		// This task is queued first, so threadId reads 0 until it has run on the worker.
		executor.execute(new Runnable() {
			@Override
			public void run() { // Record thread id
				synchronized (ScanRpcExecutor.class) {
					setThreadId(Process.myTid());
				}
			}
		});
	}
	
	/**
	 * Returns the shared executor, creating it on first use
	 */
	public static ScanRpcExecutor getInstance() {
		Log.d(TAG, "getInstance(): " + instance);
		if (instance == null) {
			synchronized (ScanRpcExecutor.class) {
				if (instance == null) {
					instance = new ScanRpcExecutor();
				}
			}
		}
		return instance;
	}
	
	/**
	 * shutdown() still runs the commands already queued. The next getInstance() builds a new
	 * executor and thread.
	 */
	public static void close() {
		Logger.d(TAG, "close(): mInstance=null? ", instance == null);
		synchronized (ScanRpcExecutor.class) {
			if (instance != null) {
				if (instance.executor != null 
						&& !instance.executor.isShutdown()
						&& !instance.executor.isTerminated()) {
					instance.executor.shutdown();
				}
				instance = null;
			}
		}
	}
	
	/**
	 * @return id of the executor thread
	 */
	public static synchronized long getThreadId() {
		return threadId;
	}

	public static long setThreadId(long id) {
		threadId = id;
		return id;
	}
	
	public void execute(Runnable command) {
		if (executor != null) {
			try {
				// A shut-down executor throws RejectedExecutionException here. It is only logged,
				// and the command is dropped.
				executor.execute(command);
			} catch (Exception e) {
				Logger.d(TAG, e.getMessage());
			}
		} else {
			Logger.e(TAG, "Executor is dead");
		}
	}
	
}
