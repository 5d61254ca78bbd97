/*
 * Horizontal strip of four tool buttons: add more, background, sticker and text. A click is routed
 * by view id to the matching select method. That method first resets all four buttons to the
 * header colour, then paints the chosen one with the accent colour, and finally notifies the
 * ToolsListener if one is set. The select methods are public, so code can move the highlight and
 * fire the listener without a click. After construction the add-more button is painted with the
 * accent colour, but no listener call is made.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class PasteToolsView extends HorizontalScrollView
        implements View.OnClickListener
{

    public interface ToolsListener {
        void onAddMoreSelected();
        void onBackgroundSelected();
        void onStickerSelected();
        void onTextSelected();
    }

    private ItemToolView itemAddMore;
    private ItemToolView itemBackground;
    private ItemToolView itemSticker;
    private ItemToolView itemText;

    /**
     * Null until setOnFreeStyleToolsClickListener is called, and each select method checks it, so
     * selections made before that only change colours.
     */
    private ToolsListener listener;

    public PasteToolsView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view = HorizontalScrollView.inflate(context, R.layout.view_paste_tools, this);
        setViews(view);
        // Listeners are bound after setViews because they use the fields it fills.
        bindClickListeners();

        // The starting highlight is set directly rather than through selectAddMoreTool, so no
        // listener callback runs during construction.
        itemAddMore.setBackgroundColor(getContext().getResources().getColor(
                R.color.colorAccent
        ));
    }

    /**
     * Puts all four tools back to the header colour. Each select method calls this first, so the
     * previous highlight is cleared before the new one is painted.
     */
    private void resetToolColors(){
        itemAddMore.
                setBackgroundColor(getContext().
                        getResources().getColor(
                        R.color.colorHeader
                ));

        itemBackground.
                setBackgroundColor(getContext().
                        getResources().getColor(
                        R.color.colorHeader
                ));

        itemSticker.
                setBackgroundColor(getContext().
                        getResources().getColor(
                        R.color.colorHeader
                ));

        itemText.
                setBackgroundColor(getContext().
                        getResources().getColor(
                        R.color.colorHeader
                ));
    }

    private void bindClickListeners() {
        itemAddMore.setOnClickListener(this);
        itemBackground.setOnClickListener(this);
        itemSticker.setOnClickListener(this);
        itemText.setOnClickListener(this);
    }

    private void setViews(View view) {
        itemAddMore = view.findViewById(R.id.itemAddMore);
        itemBackground = view.findViewById(R.id.itemBackground);
        itemSticker = view.findViewById(R.id.itemSticker);
        itemText = view.findViewById(R.id.itemText);
    }

    public void selectBackgroundTool(){

        resetToolColors();

        itemBackground.
                setBackgroundColor(
                        getContext().
                                getResources().getColor(
                                R.color.colorAccent
                        )

                );

        if(listener != null){
            listener.onBackgroundSelected();
        }
    }

    public void selectStickerTool(){

        resetToolColors();

        itemSticker.
                setBackgroundColor(
                        getContext().
                                getResources().getColor(
                                R.color.colorAccent
                        )

                );

        if(listener != null){
            listener.onStickerSelected();
        }
    }

    public void selectTextTool(){

        resetToolColors();

        itemText.
                setBackgroundColor(
                        getContext().
                                getResources().getColor(
                                R.color.colorAccent
                        )

                );

        if(listener != null){
            listener.onTextSelected();
        }
    }

    @Override
    public void onClick(View view) {

        // Any id other than the four tools falls through with no effect; this view registers
        // itself only on those four.
        if(view.getId() == R.id.itemAddMore) {
            selectAddMoreTool();
        }
        else if(view.getId() == R.id.itemBackground) {
            selectBackgroundTool();
        }
        else if(view.getId() == R.id.itemSticker) {
            selectStickerTool();
        }
        else if(view.getId() == R.id.itemText) {
            selectTextTool();
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the notifications, while the highlights
     * keep working.
     */
    public void setOnFreeStyleToolsClickListener(ToolsListener listener) {
        this.listener = listener;
    }

    public PasteToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasteToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Same order as the other select methods: reset all, highlight this one, then notify.
     */
    public void selectAddMoreTool() {
        resetToolColors();

        itemAddMore.
                setBackgroundColor(
                        getContext().
                                getResources().getColor(
                                R.color.colorAccent
                        )

                );

        if(listener != null){
            listener.onAddMoreSelected();
        }
    }
}
