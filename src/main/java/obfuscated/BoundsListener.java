/*
 * Callback that receives a rectangle's left, top, right and bottom edges as floats.
 */
package obfuscated;

public interface BoundsListener {
    void onBoundsChanged(float left, float top, float right, float bottom);
}
