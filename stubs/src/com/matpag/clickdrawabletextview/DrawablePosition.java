// Stand-in for the clickdrawabletextview library, which no registry here serves (README).
package com.matpag.clickdrawabletextview;

/**
 * Where a tapped drawable sits in its text field.
 */
public enum DrawablePosition {
    END
}
