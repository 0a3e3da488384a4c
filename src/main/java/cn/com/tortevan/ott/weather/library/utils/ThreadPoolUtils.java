package cn.com.tortevan.ott.weather.library.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One small pool shared by all background work (database lookups and weather fetches).
 */
public class ThreadPoolUtils {
	private static final int POOL_SIZE = 3;

	private static final ExecutorService POOL = Executors.newFixedThreadPool(POOL_SIZE);

	private ThreadPoolUtils() {
	}

	/**
	 * Queues the task; it runs on a pool thread, never on the caller's.
	 */
	public static void execute(Runnable task) {
		POOL.execute(task);
	}
}
