package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SquareView extends ConstraintLayout {


	public SquareView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size;
		// Compares the two packed MeasureSpec ints and measures children with the chosen one. The
		// final size uses that spec's size for both sides.
		if(widthMeasureSpec < heightMeasureSpec) size = widthMeasureSpec;
		else size = heightMeasureSpec;
		super.onMeasure(size, size);
		size = View.MeasureSpec.getSize(size);
		setMeasuredDimension(size, size);
	}

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
