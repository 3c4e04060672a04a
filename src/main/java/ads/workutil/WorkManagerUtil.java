package ads.workutil;

import android.os.IInterface;

import objectwrapper.WrappedObject;

/** Binder interface for scheduling and cancelling work. */
public interface WorkManagerUtil extends IInterface {
  /**
   * Schedules work.
   *
   * @param worker a wrapped worker object.
   * @param tag a tag for this work.
   * @param gmsCoreVersionString a version string.
   */
  boolean scheduleWork(WrappedObject worker, String tag, String gmsCoreVersionString);

  /**
   * Cancels the work of the given worker.
   *
   * @param worker a wrapped worker object.
   */
  void cancelWork(WrappedObject worker);
}
