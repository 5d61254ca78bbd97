/*
 * Shared string constants; LOCAL_FOLDER is the title of the first background folder tab.
 */
package com.cyvefen.bridalmackupphotoeditor;

public class Constants {

    public static final String LOCAL_FOLDER = "Local";
    public static final String FREE_STYLE = "Free Style";

}
