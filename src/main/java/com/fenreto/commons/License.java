/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenreto.commons;

public class License {
}
