/*
 * Inflates a list of crop ratio labels into this ScrollView and reports which one the user taps.
 * init inflates the layout, looks up the fourteen labels and registers this view as the click
 * handler for each of them. onClick then maps the tapped id to a listener call and moves the
 * primary-colour highlight from the previous label to the new one. The listener is attached later
 * through setOnRatioClickListener.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Horizontal-free strip of crop ratio labels. selectedLabel is highlighted and every click
 * moves the highlight.
 */
public class CropRatioView extends ScrollView implements View.OnClickListener {

    private TextView tvOriginal;
    private TextView tvCustom;
    private TextView tv1_1;
    private TextView tv3_2;
    private TextView tv4_3;
    private TextView tv5_3;
    private TextView tv5_4;
    private TextView tv6_4;
    private TextView tv6_5;
    private TextView tv7_5;
    private TextView tv14_11;
    private TextView tv16_9;
    private TextView tv16_10;
    private TextView tv235_1;
    private TextView selectedLabel;
    private RatioSelectListener ratioListener;

    /**
     * Shared by all three constructors. The order matters: findViews can only find the labels
     * after the layout has been inflated into this view (attachToRoot is true), and
     * bindClickListeners dereferences the fields that findViews fills.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
            inflater.inflate(R.layout.view_crop_rate, this, true);
        findViews();
        bindClickListeners();

        // selectedLabel always holds the label shown as selected; before any click, the Custom
        // entry.
        this.selectedLabel = tvCustom;

        // The starting highlight uses the same colour that onClick applies, so Custom already
        // looks selected before any tap.
        selectedLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Registers this one view as the handler for all fourteen labels, and onClick tells them apart
     * by view id.
     */
    private void bindClickListeners() {
        tvOriginal.setOnClickListener(this);
        tvCustom.setOnClickListener(this);
        tv1_1.setOnClickListener(this);
        tv3_2.setOnClickListener(this);
        tv4_3.setOnClickListener(this);
        tv5_3.setOnClickListener(this);
        tv5_4.setOnClickListener(this);
        tv6_4.setOnClickListener(this);
        tv6_5.setOnClickListener(this);
        tv7_5.setOnClickListener(this);
        tv14_11.setOnClickListener(this);
        tv16_9.setOnClickListener(this);
        tv16_10.setOnClickListener(this);
        tv235_1.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // While no listener is set, the whole tap is ignored, including the change of highlight.
        if (ratioListener != null) {

            // Return the old label to black before selectedLabel moves, so only one label stays
            // highlighted.
            if (selectedLabel != null) {
                selectedLabel.setTextColor(getResources().getColor(android.R.color.black));
            }

            // An id not listed here leaves selectedLabel on the previous label, highlighted
            // again.
            switch (view.getId()) {
                // Original and Custom carry no numbers. Every other label passes its ratio as
                // width then height.
                case R.id.tvOriginal:
                    ratioListener.onOriginalSelected();
                    this.selectedLabel = tvOriginal;
                    break;
                case R.id.tvCustom:
                    ratioListener.onCustomSelected();
                    this.selectedLabel = tvCustom;
                    break;
                case R.id.tv1_1:
                    ratioListener.onRatioSelected(1, 1);
                    this.selectedLabel = tv1_1;
                    break;
                case R.id.tv3_2:
                    ratioListener.onRatioSelected(3, 2);
                    this.selectedLabel = tv3_2;
                    break;
                case R.id.tv4_3:
                    ratioListener.onRatioSelected(4, 3);
                    this.selectedLabel = tv4_3;
                    break;
                case R.id.tv5_3:
                    ratioListener.onRatioSelected(5, 3);
                    this.selectedLabel = tv5_3;
                    break;
                case R.id.tv5_4:
                    ratioListener.onRatioSelected(5, 4);
                    this.selectedLabel = tv5_4;
                    break;
                // 6:4 is passed as 6 and 4, not reduced to 3:2, so the listener receives the pair
                // exactly as the label shows it.
                case R.id.tv6_4:
                    ratioListener.onRatioSelected(6, 4);
                    this.selectedLabel = tv6_4;
                    break;
                case R.id.tv6_5:
                    ratioListener.onRatioSelected(6, 5);
                    this.selectedLabel = tv6_5;
                    break;
                case R.id.tv7_5:
                    ratioListener.onRatioSelected(7, 5);
                    this.selectedLabel = tv7_5;
                    break;
                case R.id.tv14_11:
                    ratioListener.onRatioSelected(14, 11);
                    this.selectedLabel = tv14_11;
                    break;
                case R.id.tv16_9:
                    ratioListener.onRatioSelected(16, 9);
                    this.selectedLabel = tv16_9;
                    break;
                case R.id.tv16_10:
                    ratioListener.onRatioSelected(16, 10);
                    this.selectedLabel = tv16_10;
                    break;
                // 2.35:1 is not a whole-number pair, so it is sent as 235 and 100, and the
                // listener gets 235/100 = 2.35.
                case R.id.tv235_1:
                    ratioListener.onRatioSelected(235, 100);
                    this.selectedLabel = tv235_1;
                    break;
            }

            // selectedLabel is never null here: it starts as tvCustom and every case sets it to a
            // looked-up label.
            selectedLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Replaces any earlier listener. Passing null makes onClick ignore taps again.
     */
    public void setOnRatioClickListener(RatioSelectListener listener) {
        ratioListener = listener;
    }

    /**
     * Each callback runs inside onClick, after the old label has been set back to black and before
     * the new one is highlighted.
     */
    public interface RatioSelectListener {
        void onOriginalSelected();

        void onCustomSelected();

        void onRatioSelected(int widthRatio, int heightRatio);
    }

    public CropRatioView(Context context) {
        super(context);
        init(context);
    }

    public CropRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Every id here must exist in view_crop_rate, because bindClickListeners calls
     * setOnClickListener on each field without a null check.
     */
    private void findViews() {
        tvOriginal = findViewById(R.id.tvOriginal);
        tvCustom = findViewById(R.id.tvCustom);
        tv1_1 = findViewById(R.id.tv1_1);
        tv3_2 = findViewById(R.id.tv3_2);
        tv4_3 = findViewById(R.id.tv4_3);
        tv5_3 = findViewById(R.id.tv5_3);
        tv5_4 = findViewById(R.id.tv5_4);
        tv6_4 = findViewById(R.id.tv6_4);
        tv6_5 = findViewById(R.id.tv6_5);
        tv7_5 = findViewById(R.id.tv7_5);
        tv14_11 = findViewById(R.id.tv14_11);
        tv16_9 = findViewById(R.id.tv16_9);
        tv16_10 = findViewById(R.id.tv16_10);
        tv235_1 = findViewById(R.id.tv235_1);
    }
}
