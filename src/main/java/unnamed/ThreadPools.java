/*
 * Creates thread pools sized from the CPU count and holds one main-thread executor in an eagerly
 * built singleton. Each pool has CPU+1 core threads, at most 2×CPU+1 threads, a queue bounded at
 * 128 and a one-second idle time. Core threads are also allowed to expire where the platform
 * supports it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ThreadPools {

  static final int CORE_POOL_SIZE;
  static final int MAXIMUM_POOL_SIZE;

  static final long KEEP_ALIVE_TIME = 1; // seconds
  static final int QUEUE_CAPACITY = 128;

  private static final ThreadPools INSTANCE = new ThreadPools();

  private final Executor mainExecutor;

  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

  static {
    // With 4 processors, the pool has 5 core threads and 9 at most. Extra threads start only once
    // 128 tasks are queued. Beyond that, the executor's default policy rejects new tasks with
    // RejectedExecutionException.
    CORE_POOL_SIZE = CPU_COUNT + 1;
    MAXIMUM_POOL_SIZE = (2 * CPU_COUNT) + 1;
  }

  private ThreadPools() {
    mainExecutor = new MainThreadExecutor();
  }


  public static ExecutorService newThreadPool() {
    ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY));
    setCoreThreadTimeOut(executor, true);
    return executor;
  }

  public static ExecutorService newThreadPool(ThreadFactory threadFactory) {
    ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY), threadFactory);
    setCoreThreadTimeOut(executor, true);
    return executor;
  }

  @SuppressLint("NewApi")
  public static void setCoreThreadTimeOut(ThreadPoolExecutor executor, boolean value) {
    // allowCoreThreadTimeOut exists only from this API level; below it, core threads stay alive
    // while idle.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      executor.allowCoreThreadTimeOut(value);
    }
  }


  public static Executor getMainExecutor() {
    return INSTANCE.mainExecutor;
  }


  /**
   * Runs each task on the main thread by posting it to the main looper.
   */
  static class MainThreadExecutor implements Executor {

    private MainThreadExecutor() {
    }

    @Override
    public void execute(Runnable r) {
      // Each task is posted to the main looper, so tasks run later on the main thread in posting
      // order, never inline.
      new Handler(Looper.getMainLooper()).post(r);
    }
  }

}
