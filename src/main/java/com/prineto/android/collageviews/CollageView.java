/*
 * Holds a list of CardViews and places them in the layout only when it is measured: layoutCards
 * removes every child and adds each card again, with margins from its relative location or at
 * random. Border width, colour and callback are pushed to each card when it is attached, and
 * setCallback also updates existing cards. Selection is stored as an index into the list, with -1
 * meaning none. Selection changes unmark the old card before marking the new one, and flip and
 * remove act on the selected card. Touches on the layout itself are passed to the callback's
 * onTouch.
 */
package com.prineto.android.collageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class CollageView extends RelativeLayout {
    private Context context;
    private List<CardView> cardViews;
    private CollageCallback callback;
    private final Random random;
    private String borderColorText;
    private int borderWidth;
    /**
     * Holds the int default 0 until clearSelection or a removal sets it to -1, so the first card
     * counts as selected for flips before any selection is made.
     */
    private int selectedPosition;
    private int viewHeight;
    private int viewWidth;
    private final String defaultBorderColor;
    /**
     * While true, layoutCards leaves the children as they are.
     */
    private boolean frozen;
    private boolean randomPlacement;
    private boolean resetTouchOnAdd;

    public CollageView(Context context) {
        this(context, null);
        init(context);
    }

    public CollageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        init(context);
    }

    public CollageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.defaultBorderColor = "#FFD4B081";
        this.random = new Random();
        this.cardViews = new ArrayList<>();
        this.frozen = false;
        this.resetTouchOnAdd = false;
        this.randomPlacement = false;
        this.borderWidth = 0;
        // An empty colour string leaves cards with CardView's default white border.
        this.borderColorText = "";
        init(context);
    }


    private void attachCard(CardView cardView) {
        cardView.setBorderStrokeWidth(this.borderWidth);
        // Trimming makes a whitespace-only colour count as unset, so parseColor is not called on
        // it.
        if (!TextUtils.isEmpty(this.borderColorText.trim())) {
            cardView.setBorderColor(this.borderColorText);
        }
        cardView.setCallback(this.callback);
        // The card is only stored here; it becomes a child when the next onMeasure runs
        // layoutCards.
        this.cardViews.add(cardView);
        invalidate();
    }

    private void init(Context context) {
        this.context = context;
        // Splitting lets separate fingers reach different cards at the same time.
        setMotionEventSplittingEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    // Re-adds every card, positioned either randomly or by its relative location.
    private void layoutCards() {
        if (!this.cardViews.isEmpty() && !this.frozen) {
            // Cards are added again in list order, so later cards draw above earlier ones.
            removeAllViews();
            Iterator<CardView> it = this.cardViews.iterator();
            while (it.hasNext()) {
                CardView cardView = it.next();
                LayoutParams layoutParams = new LayoutParams(cardView.getDrawable().getIntrinsicWidth(),
                        cardView.getDrawable().getIntrinsicHeight());
                int offsetX;
                if (this.randomPlacement) {
                    // nextInt needs a positive bound, so this branch requires a measured non-zero
                    // size; with width 800 the offset falls between -200 and 599, and the opposite
                    // margins are set to its negation.
                    offsetX = this.random.nextInt(this.viewWidth) - (this.viewWidth / 4);
                    int offsetY = this.random.nextInt(this.viewHeight) - (this.viewHeight / 4);
                    layoutParams.leftMargin = offsetX;
                    layoutParams.topMargin = offsetY;
                    layoutParams.rightMargin = -offsetX;
                    layoutParams.bottomMargin = -offsetY;
                } else if (cardView.getBitmap() != null) {
                    // Centres the bitmap on the relative location: width 1000, locationX 0.5 and
                    // bitmap width 300 give 500 - 150 = 350. The halving is integer division
                    // before the cast.
                    layoutParams.leftMargin =
                            (int) (((float) this.viewWidth) * cardView.getLocationX() - ((float) (
                                    cardView.getBitmap().getWidth() / 2)));
                    layoutParams.topMargin =
                            (int) (((float) this.viewHeight) * cardView.getLocationY() - ((float) (
                                    cardView.getBitmap().getHeight() / 2)));
                } else {
                    layoutParams.leftMargin = 300;
                    layoutParams.topMargin = 300;
                }
                if (this.resetTouchOnAdd) {
                    cardView.resetTouchState();
                }
                addView(cardView, layoutParams);
            }
        }
    }

    /**
     * A null bitmap is ignored; both the drawable and the bitmap field are set because layoutCards
     * reads the drawable's size and CardView.onDraw checks the field.
     */
    public void addCard(Bitmap bitmap, float locationX, float locationY) {
        if (bitmap != null) {
            CardView cardView = new CardView(this.context);
            cardView.setImageBitmap(bitmap);
            cardView.setLocation(locationX, locationY);
            cardView.setBitmap(bitmap);
            attachCard(cardView);
        }
    }

    public void clearSelection() {
        if (this.selectedPosition >= 0 && this.cardViews.size() > 0 && this.selectedPosition < this.cardViews.size()) {
            this.cardViews.get(this.selectedPosition).setIsSelected(false);
        }
        this.selectedPosition = -1;
    }

    public int getCount() {
        return this.cardViews.size();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are stored before layoutCards, which needs them for its margins.
        this.viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Runs on every measure pass, so random placement picks new positions each time.
        layoutCards();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        if (this.callback == null) {
            return false;
        }
        this.callback.onTouch();
        // Returning false means this layout does not take the rest of a gesture that starts on it.
        return false;
    }

    public void setCallback(CollageCallback callback) {
        this.callback = callback;
        if (this.cardViews.size() > 0) {
            for (CardView cardView : this.cardViews) {
                cardView.setCallback(this.callback);
            }
        }
    }

    public void setCardSelected(CardView cardView) {
        if (this.selectedPosition >= 0 && this.selectedPosition < this.cardViews.size()) {
            this.cardViews.get(this.selectedPosition).setIsSelected(false);
        }
        // indexOf gives -1 for a card not in the list, which leaves no card selected.
        this.selectedPosition = this.cardViews.indexOf(cardView);
        if (this.selectedPosition >= 0 && this.selectedPosition < this.cardViews.size()) {
            cardView.setIsSelected(true);
        }
    }

    public void setSelectedPosition(int position) {
        if (this.selectedPosition >= 0 && this.selectedPosition < this.cardViews.size()) {
            this.cardViews.get(this.selectedPosition).setIsSelected(false);
        }
        this.selectedPosition = position;
        if (this.selectedPosition < this.cardViews.size()) {
            this.cardViews.get(this.selectedPosition).setIsSelected(true);
        }
    }

    public void flipSelectedVertically() {
        if (this.selectedPosition >= 0 && this.selectedPosition < this.cardViews.size()) {
            this.cardViews.get(this.selectedPosition).flipVertical();
        }
    }

    public void flipSelectedHorizontally() {
        if (this.selectedPosition >= 0 && this.selectedPosition < this.cardViews.size()) {
            this.cardViews.get(this.selectedPosition).flipHorizontal();
        }
    }

    public void removeCard(CardView cardView) {
        // Selecting first turns the card into selectedPosition; a card not in the list gives -1
        // and nothing is removed.
        setCardSelected(cardView);
        if (this.selectedPosition >= 0 && this.selectedPosition < this.cardViews.size()) {
            this.cardViews.remove(this.selectedPosition);
            cardView.setVisibility(GONE);
            removeView(cardView);
            this.selectedPosition = -1;
        }
    }
}
