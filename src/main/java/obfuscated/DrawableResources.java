/*
 * Holds one public, mutable static int identifier for other code.
 */
package obfuscated;

public abstract class DrawableResources
{
    public static int abc_vector_test = 2131165262;
}
