/*
 * Abstract base type with no members, used only as a common supertype.
 */
package obfuscated;

public abstract class ExtensionBase {
}
