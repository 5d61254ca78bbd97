/*
 * Attribute id arrays and index constants for custom view attributes, in the same shape as
 * generated styleable tables. obtainStyledAttributes is given one of the arrays, and each constant
 * is the index of its attribute within that array.
 */
package com.cyvefen.bridalmackupphotoeditor;

public class Stylable {

    public Stylable() {
    }

    public static final int[] ItemToolView = new int[] {
            R.attr.backgroundItem, R.attr.srcItem, R.attr.titleItem
    };

    public static final int[] BottomDetailBar = new int[] {
            R.attr.actionVisiblity, R.attr.backgroundColor, R.attr.lefVisibility, R.attr.rightVisibility, R.attr.srcLeft, R.attr.srcRight, R.attr.title, R.attr.titleColor
    };

    public static final int BottomDetailBar_actionVisiblity = 0;
    public static final int BottomDetailBar_backgroundColor = 1;
    public static final int BottomDetailBar_lefVisibility = 2;
    public static final int BottomDetailBar_rightVisibility = 3;
    public static final int BottomDetailBar_srcLeft = 4;
    public static final int BottomDetailBar_srcRight = 5;
    public static final int BottomDetailBar_title = 6;
    public static final int BottomDetailBar_titleColor = 7;

    /**
     * These must match the positions in ItemToolView above: backgroundItem 0, srcItem 1, titleItem
     * 2.
     */
    public static final int ItemToolView_backgroundItem = 0;
    public static final int ItemToolView_srcItem = 1;
    public static final int ItemToolView_titleItem = 2;
}
