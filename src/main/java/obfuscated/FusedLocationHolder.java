package obfuscated;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.function.Consumer;

/** The fused location client, on the platform's fused provider: its last fix as a finished task. */
public class FusedLocationHolder {
    private final LocationManager manager;

    private FusedLocationHolder(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static FusedLocationHolder getClient(Context context) {
        return new FusedLocationHolder(context);
    }

    public Task getLastLocation() {
        try {
            return new Task(manager.getLastKnownLocation(LocationManager.FUSED_PROVIDER), null);
        } catch (RuntimeException e) {
            return new Task(null, e);
        }
    }

    /** Success listeners get the fix (null when there is none), failure listeners the error. */
    public static final class Task {
        private final Location result;
        private final Exception error;

        Task(Location result, Exception error) {
            this.result = result;
            this.error = error;
        }

        public Task addOnSuccessListener(Consumer<Object> listener) {
            if (error == null) {
                listener.accept(result);
            }
            return this;
        }

        public Task addOnFailureListener(Consumer<Exception> listener) {
            if (error != null) {
                listener.accept(error);
            }
            return this;
        }
    }
}
