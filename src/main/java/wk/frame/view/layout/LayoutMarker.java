/*
 * Declares an empty package-private class with no members.
 */
package wk.frame.view.layout;

class LayoutMarker {

}
