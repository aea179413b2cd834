/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.alletro.app.util;

public class TempFile {
}
