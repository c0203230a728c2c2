/*
 * Single-argument function contract that also declares equals explicitly.
 */
package obfuscated;

public interface Mapper {
    @Override
    boolean equals(Object obj);

    Object apply(Object obj);
}
