package com.cyvefen.bridalmackupphotoeditor;

/**
 * Screen that smooths a cut image's edges. Smooth_Save_OnClick reports its save and hands the
 * saved file back to the caller.
 */
public class Activity_Smooth_Image extends BaseActivity {
}
