package obfuscated;

import java.io.IOException;

/**
 * A {@link Sink} which forwards calls to another. Useful for subclasses which wish to decorate
 * another {@link Sink}.
 *
 * <p>This class does not encode any particular policy in its default overrides. It exists only to
 * forward every {@code Sink} method to the delegate. For example, {@link #write(Buffer, long) write}
 * forwards {@code write()} to its delegate. Override such methods for a desired behavior.
 */
public abstract class ForwardingSink implements Sink {
  /** {@link Sink} to which this instance is delegating. */
  public final Sink delegate;

  public ForwardingSink(Sink delegate) {
    // A null delegate is rejected here, so the forwarding methods never need their own null check
    // on it.
    Preconditions.checkNotNull(delegate, "delegate");
    this.delegate = delegate;
  }

  @Override
  public void write(Buffer source, long byteCount) {
    // Only the buffer is checked here. byteCount is passed through unchanged for the delegate to
    // validate.
    Preconditions.checkNotNull(source, "source");
    delegate.write(source, byteCount);
  }

  @Override
  public void flush() throws IOException {
    delegate.flush();
  }

  @Override
  public Timeout timeout() {
    return delegate.timeout();
  }

  @Override
  public void close() {
    delegate.close();
  }

  @Override
  public String toString() {
    // Produces, for example, "GzipWrapper(" followed by the delegate's own toString and ")".
    return getClass().getSimpleName() + "(" + delegate + ")";
  }
}
