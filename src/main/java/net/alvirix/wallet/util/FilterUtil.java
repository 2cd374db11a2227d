/*
 * Declares an empty public class FilterUtil with no fields or methods.
 */
package net.alvirix.wallet.util;

public class FilterUtil {
}
