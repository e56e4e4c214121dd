/*
 * Declares an empty package-private class with no fields or methods.
 */
package wk.frame.util;

class Placeholder {}
