/*
 * A ConstraintLayout holding three tool icons (duplicate, flip horizontally, flip vertically) that
 * forwards each tap to one ImageToolListener. Every constructor calls init, which inflates
 * view_image_tools into this view, looks up the icons and makes this view their click handler. The
 * listener is attached afterwards with setOnImageToolClickListener.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ImageToolsView extends ConstraintLayout implements View.OnClickListener {

    private ImageView imgDuplicate;
    private ImageView imgFlipHor;
    private ImageView imgFlipVer;
    private ImageToolListener listener;

    private void init(Context context) {
        // Passing this as the root attaches the layout here and returns this, so the lookups below
        // search this view's children.
        View viewGroup = ViewGroup.inflate(context, R.layout.view_image_tools, this);
        setViews(viewGroup);
        bindClickListeners();
    }

    private void setViews(View viewGroup) {
        this.imgDuplicate = viewGroup.findViewById(R.id.imgDuplicate);
        this.imgFlipHor = viewGroup.findViewById(R.id.imgFlipHor);
        this.imgFlipVer = viewGroup.findViewById(R.id.imgFlipVer);
    }

    /**
     * Taps are dropped while no listener is set. Ids other than the three icons fall to default
     * and do nothing.
     */
    public void onClick(View view) {
        if (this.listener != null) {
            switch (view.getId()) {
                case R.id.imgDuplicate:
                    this.listener.onDuplicate();
                    return;
                case R.id.imgFlipHor:
                    this.listener.onFlipHorizontal();
                    return;
                case R.id.imgFlipVer:
                    this.listener.onFlipVertical();
                    return;
                default:
                    return;
            }
        }
    }

    public void setOnImageToolClickListener(ImageToolListener listener) {
        this.listener = listener;
    }

    public ImageToolsView(Context context) {
        super(context);
        init(context);
    }

    public ImageToolsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ImageToolsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void bindClickListeners() {
        this.imgDuplicate.setOnClickListener(this);
        this.imgFlipHor.setOnClickListener(this);
        this.imgFlipVer.setOnClickListener(this);
    }

    /**
     * Each method is called once for each tap on its icon.
     */
    public interface ImageToolListener {
        void onDuplicate();

        void onFlipHorizontal();

        void onFlipVertical();
    }
}
