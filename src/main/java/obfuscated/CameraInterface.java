package obfuscated;

/** The camera module's type in the interface registry. */
public interface CameraInterface {
}
