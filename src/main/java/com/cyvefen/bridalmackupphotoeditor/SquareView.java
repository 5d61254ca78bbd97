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
		// Takes the spec with the smaller size and measures children with it. The final size uses
		// that spec's size for both sides.
		if(View.MeasureSpec.getSize(widthMeasureSpec) < View.MeasureSpec.getSize(heightMeasureSpec)) size = widthMeasureSpec;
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
