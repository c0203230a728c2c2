/*
 * Abstract source of a Status: requestStatus takes a StatusCallback whose onStatus accepts the
 * Status.
 */
package obfuscated;

import com.google.android.gms.common.api.Status;

public abstract class StatusResultHolder {
  public interface StatusCallback {
    void onStatus(Status status);
  }

  public abstract void requestStatus(StatusCallback statusCallback);
}
