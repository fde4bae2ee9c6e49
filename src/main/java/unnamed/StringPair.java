/*
 * Holds two strings as a mutable, package-visible pair.
 */
package unnamed;

 class StringPair {
    String first;
    String second;

    StringPair() {
    }
}
