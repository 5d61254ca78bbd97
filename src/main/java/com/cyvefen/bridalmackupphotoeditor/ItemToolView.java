/*
 * A toolbar button that inflates an icon-and-label layout into itself and sets it up from the
 * attributes listed in Stylable.ItemToolView. Every constructor runs initFromAttributes, which
 * finds the child views first and then reads the title, image and background. Only after that can
 * applyDefaults push those values into the children. setTitle and setSrc later update both the
 * stored field and the visible child.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ItemToolView extends ConstraintLayout {
    private String titleText;
    private int srcId;
    private int backgroundColor;

    private TextView tv;
    private ImageView img;
    private ConstraintLayout rootView;

    public ItemToolView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this and the lookups in setViews search its new children.
        View view = ViewGroup.inflate(context, R.layout.view_item_tool, this);
        setViews(view);

        // The Stylable index constants read below must match each attribute's position in this
        // array.
        TypedArray a = context.obtainStyledAttributes(attrs, Stylable.ItemToolView);

        titleText = a.getString(Stylable.ItemToolView_titleItem);
        // 0 means no image was given, and applyDefaults then leaves the image view as inflated.
        srcId = a.getResourceId(Stylable.ItemToolView_srcItem, 0);
        // When the attribute is absent, the background falls back to transparent.
        backgroundColor = a.getColor(Stylable.ItemToolView_backgroundItem,
                context.getResources().getColor(android.R.color.transparent
                ));
        a.recycle();

        applyDefaults();
    }

    private void setViews(View view) {
        tv = view.findViewById(R.id.tv);
        img = view.findViewById(R.id.img);
        rootView = view.findViewById(R.id.rootView);
    }

    /**
     * Returns the label's current text rather than the titleText field, so a null title comes back
     * as an empty string, not null.
     */
    public String getTitleItem() {
        return tv.getText().toString();
    }

    public void setSrc(int srcId) {
        this.srcId = srcId;
        img.setImageResource(srcId);
    }

    public void setTitle(String title) {
        this.titleText = title;
        tv.setText(titleText);
    }

    public ItemToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public ItemToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void applyDefaults() {
        tv.setText(titleText);

        if (srcId != 0) {
            img.setImageResource(srcId);
        }

        rootView.setBackgroundColor(backgroundColor);
    }
}
