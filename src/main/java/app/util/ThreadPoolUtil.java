package app.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.cloud.CloudKitLog;
import zaldanor.ZaldaNorService;

/**
 * Holds lazily created, process-wide executors, one for each kind of work. Each task is wrapped so
 * that it reports a low flag to ZaldaNorService on the worker thread before it runs. Each execute
 * method builds its pool on first use under the class lock and then hands it a wrapped Runnable.
 * The pools share CloudThreadPoolExecutor, a prefixing thread factory and one of two rejection
 * handlers, which notify only tasks that implement RejectedTask.
 */
public final class ThreadPoolUtil {

  /**
   * Each pool is null until its execute method first runs, and volatile makes the double-checked
   * creation publish a fully built executor.
   */
  public static volatile CloudThreadPoolExecutor defaultExecutor = null;
  public static volatile CloudThreadPoolExecutor netExecutor = null;
  public static volatile CloudThreadPoolExecutor statExecutor = null;
  public static volatile ExecutorService ioExecutor = null;
  public static volatile ExecutorService metaDataSchedulerExecutor = null;
  public static volatile CloudThreadPoolExecutor logExecutor = null;
  public static volatile CloudThreadPoolExecutor transferExecutor = null;
  public static volatile CloudThreadPoolExecutor metaDataExecutor = null;

  /**
   * One worker thread and an unbounded queue, so IO tasks run one at a time in submission order.
   * The low argument is passed through to the flag.
   */
  public static void executeIO(boolean low, Runnable runnable) {
    if (ioExecutor == null) {
      synchronized (ThreadPoolUtil.class) {
        if (ioExecutor == null) {
          ioExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("IOScheduler"));
        }
      }
    }

    ioExecutor.execute(new TrackedRunnable(low, runnable));
  }

  public static void executeLog(Runnable runnable) {
    if (logExecutor == null) {
      synchronized (ThreadPoolUtil.class) {
        if (logExecutor == null) {
          // One thread and at most 99 queued tasks. When both are full, further log tasks are
          // dropped and the caller sees no exception.
          logExecutor = new CloudThreadPoolExecutor(1, 1, TimeUnit.MILLISECONDS,
              new LinkedBlockingQueue(99), new NamedThreadFactory("CloudKitLogThread "),
              new RunOnRejectHandler());
        }
      }
    }

    logExecutor.execute(new UntrackedRunnable(runnable));
  }

  public static void executeMetaData(Runnable runnable) {
    if (metaDataExecutor == null) {
      synchronized (ThreadPoolUtil.class) {
        if (metaDataExecutor == null) {

          // Up to 5 tasks each start a core thread and the next 99 wait in the queue. Extra
          // threads are then added up to 100, and only after that are tasks rejected and logged.
          metaDataExecutor = new CloudThreadPoolExecutor(5, 100, TimeUnit.MILLISECONDS,
              new LinkedBlockingQueue(99), new NamedThreadFactory("MetaData"),
              new LoggingRejectionHandler());
        }
      }
    }

    metaDataExecutor.execute(new TrackedRunnable(runnable));
  }

  public static void executeMetaDataScheduler(Runnable runnable) {
    if (metaDataSchedulerExecutor == null) {
      synchronized (ThreadPoolUtil.class) {
        if (metaDataSchedulerExecutor == null) {
          metaDataSchedulerExecutor = Executors
              .newSingleThreadExecutor(new NamedThreadFactory("MetaDataScheduler"));
        }
      }
    }

    metaDataSchedulerExecutor.execute(new TrackedRunnable(runnable));
  }

  public static void executeNet(Runnable runnable) {
    if (netExecutor == null) {
      synchronized (ThreadPoolUtil.class) {
        if (netExecutor == null) {
          // Same sizing and rejection rules as the metadata pool.
          netExecutor = new CloudThreadPoolExecutor(5, 100, TimeUnit.MILLISECONDS,
              new LinkedBlockingQueue(99), new NamedThreadFactory("Net"),
              new LoggingRejectionHandler());
        }
      }
    }

    netExecutor.execute(new TrackedRunnable(runnable));
  }

  public static void executeStat(Runnable runnable) {
    if (statExecutor == null) {
      synchronized (ThreadPoolUtil.class) {
        if (statExecutor == null) {
          // With an unbounded queue this pool never grows past 5 threads, because extra threads
          // are added only when the queue refuses a task.
          statExecutor = new CloudThreadPoolExecutor(5, 100, TimeUnit.MILLISECONDS,
              new LinkedBlockingQueue(), new NamedThreadFactory("Stat"),
              new LoggingRejectionHandler());
        }
      }
    }

    statExecutor.execute(new TrackedRunnable(runnable));
  }

  /**
   * The flag is sent when the callable runs, and any exception it throws is held in the returned
   * Future.
   */
  public static <T> Future<T> submit(ExecutorService executorService, boolean low,
      Callable<T> callable) {
    return executorService.submit(new FlaggedCallable<T>(low, callable));
  }

  /**
   * A fixed pool of the given size with an unbounded queue. Because the unit is seconds, idle
   * threads exit after 10 s.
   */
  public static ThreadPoolExecutor newSliceExecutor(int threads) {
    return new CloudThreadPoolExecutor(threads, threads, TimeUnit.SECONDS,
        new LinkedBlockingQueue(),
        new NamedThreadFactory("IOSliceTransfer"),
        new LoggingRejectionHandler());
  }

  public interface RejectedTask {
    void onRejected();
  }

  public static final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadNumber = new AtomicInteger(1);
    public String namePrefix = "";

    public NamedThreadFactory(String namePrefix) {
      this.namePrefix = namePrefix;
    }

    @Override
    public final Thread newThread(Runnable r) {
      // For example, prefix "Net" gives "NetCloudThreadPool thread #1" and then #2. Numbering is
      // kept per factory instance.
      String name = this.namePrefix + "CloudThreadPool thread #" + this.threadNumber.getAndIncrement();
      return new Thread(r, name);
    }
  }

  public static final class CloudThreadPoolExecutor extends ThreadPoolExecutor {
    public CloudThreadPoolExecutor(int poolSize, int maxPolicySize, TimeUnit unit, BlockingQueue queue,
        ThreadFactory threadFactory, RejectedExecutionHandler rejectedExecutionHandler) {
      // Keep-alive is 10 in the caller's unit, which is 10 ms for the execute pools. With core
      // timeout on, even core threads exit after that idle time and are recreated on demand.
      super(poolSize, maxPolicySize, 10L, unit, queue, threadFactory, rejectedExecutionHandler);
      this.allowCoreThreadTimeOut(true);
    }
  }

  /**
   * Logs the rejected task and drops it; the submitting call does not throw.
   */
  public static final class LoggingRejectionHandler implements RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
      CloudKitLog.warn("CloudThreadPoolUtil", "rejectedExecution Runnable:" + r + " executor:" + executor);
      if (r instanceof RejectedTask) {
        ((RejectedTask) r).onRejected();
      }
    }
  }

  public static final class RunOnRejectHandler implements RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
      if (r instanceof RejectedTask) {
        ((RejectedTask) r).onRejected();
      }

    }
  }

  /**
   * Sends its low flag, which defaults to true, and then delegates on the worker thread.
   */
  public static final class TrackedRunnable implements Runnable {
    public Runnable runnable;
    public boolean low = true;

    public TrackedRunnable(Runnable runnable) {
      this.runnable = runnable;
    }

    public TrackedRunnable(boolean low, Runnable runnable) {
      this.low = low;
      this.runnable = runnable;
    }

    @Override
    public final void run() {
      ZaldaNorService.getInstance().sendFlag(this.low);
      this.runnable.run();
    }
  }

  public static final class UntrackedRunnable implements Runnable
  {
    public Runnable runnable;

    public UntrackedRunnable(Runnable runnable) {
      this.runnable = runnable;
    }

    @Override
    public final void run() {
      // Sends false whatever the caller wanted.
      ZaldaNorService.getInstance().sendFlag(false);
      this.runnable.run();
    }
  }

  /**
   * A FutureTask that sends its flag before running and then passes a failure on, rather than
   * leaving it only inside the future.
   */
  public static final class LoggingFutureTask<V> extends FutureTask<V> {

    public Callable<V> callable;
    public boolean low;
    public Runnable runnable;

    public LoggingFutureTask(boolean low, Runnable runnable) {
      super(runnable, (V) null);
      this.low = low;
      this.runnable = runnable;
    }

    public LoggingFutureTask(boolean low, Callable<V> callable) {
      super(callable);
      this.low = low;
      this.callable = callable;
    }

    @Override
    public final void run() {
      ZaldaNorService.getInstance().sendFlag(this.low);
      super.run();

      try {
        // super.run has finished, so get returns at once. It is called only so that a stored
        // failure surfaces as ExecutionException.
        this.get();
      } catch (ExecutionException e) {
        CloudKitLog
            .error("CloudThreadPoolUtil", "CloudFutureTask ExecutionException exception " + e
                .getMessage());
        // Passes the task's own exception to the process default handler when one is set.
        if (Thread.getDefaultUncaughtExceptionHandler() != null && e.getCause() != null) {
          Thread.getDefaultUncaughtExceptionHandler()
              .uncaughtException(Thread.currentThread(), e.getCause());
        }
      } catch (InterruptedException e) {
        CloudKitLog
            .error("CloudThreadPoolUtil", "CloudFutureTask InterruptedException " + e.getMessage());
      }
    }
  }

  public static final class FlaggedCallable<T> implements Callable<T> {
    public final Callable<T> callable;
    public boolean low;

    public FlaggedCallable(boolean low, Callable<T> callable) {
      this.low = low;
      this.callable = callable;
    }

    @Override
    public final T call() throws Exception {
      // Sent on the executing thread just before the wrapped call.
      ZaldaNorService.getInstance().sendFlag(this.low);
      return callable.call();
    }
  }
}
