/*
 * Empty abstract class with no members, so it can only be subclassed and never instantiated
 * directly.
 */
package obfuscated;

public abstract class ReservedBase {
}
