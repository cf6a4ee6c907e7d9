/*
 * Publishes a count set by setCount as a one-element array. The receiving task needs count-only
 * mode, because its rect branch reads four values.
 */
package fill;

import android.graphics.Bitmap;

public class CountNotifier {

  private int count = 0;

  private RectUpdateTask callback;

  public void release() {
    // STUB
  }

  public void prepare(Bitmap bitmap) {
    // Does nothing
  }

  public void sendCount() {
    if (callback != null) {
      callback.publish(1, new int[] { count });
    }
  }

  public void setCallback(RectUpdateTask callback) {
    this.callback = callback;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
