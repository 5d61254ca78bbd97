/*
 * Toolbar for editing one text sticker's style. It holds a TextInfo passed in through newInstance
 * and reports each user action to a TextEditListener, which onAttach takes from the host when the
 * host implements it. onViewCreated binds the views, tints them from textInfo, then wires every
 * button to onClick, which dispatches by view id. Bold, italic, underline and strike-through flip
 * state in textInfo and tint their icon accent when on and white when off, while alignment only
 * recolors icons and notifies. Color and font choices open dialogs whose OK buttons pass the pick
 * to the listener; applyBackgroundColor and applyTextColor are the way a color is written into
 * textInfo.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.IOException;
import java.util.ArrayList;

public class TextEditFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the TextInfo and onCreate reads it back.
     */
    private static final String TEXT_KEY_ARG = "text_key";
    private ImageView imgAddTextSticker;
    private ImageView imgBgColor;
    private ImageView imgTextColor;
    private ImageView imgFont;
    private ImageView imgAlignLeft;
    private ImageView imgAlignCenter;
    private ImageView imgAlignRight;
    private ImageView imgBold;
    private ImageView imgItalic;
    private ImageView imgUnderline;
    private ImageView imgStrikeThrough;
    private EditText edtText;
    /**
     * Style state being edited; the toggles and the apply methods write to it directly.
     */
    private TextInfo textInfo;
    /**
     * Receives every change. When it is null, actions only change this fragment's own icons and
     * state.
     */
    public TextEditListener listener;
    /**
     * Parallel lists filled by loadFonts: the name at index i of fontNames labels the typeface at
     * index i of fontTypefaces.
     */
    private ArrayList<Typeface> fontTypefaces = new ArrayList<>();
    private ArrayList<String> fontNames = new ArrayList<>();

    /**
     * Reads every file in the assets fonts folder and uses the file name minus its extension as
     * the label, so "Lobster.ttf" becomes "Lobster". An IOException is logged and leaves whatever
     * was added so far.
     */
    private void loadFonts() {
        try {
            String[] files = getActivity().getAssets().list("fonts");
            if (files != null) {
                for (String file : files) {
                    fontNames.add(file.substring(0, file.lastIndexOf('.')));
                    fontTypefaces.add(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + file));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the toolbar from textInfo: the text goes into the field, both color icons take the
     * stored colors, and each active alignment or style gets the accent tint. Inactive icons keep
     * the tint from the layout, and a null alignment counts as center.
     */
    private void applyTextInfoToViews() {
        edtText.setText(textInfo.getText());
        imgBgColor.setColorFilter(textInfo.getBackgroundColor());
        imgTextColor.setColorFilter(textInfo.getTextColor());
        Layout.Alignment align = textInfo.getAlignment();
        if (align == null) {
            align = Layout.Alignment.ALIGN_CENTER;
        }
        int checkColor = getContext().getResources().getColor(R.color.moduleColorAccent);
        switch (align) {
            case ALIGN_NORMAL:
                imgAlignLeft.setColorFilter(checkColor);
                break;
            case ALIGN_OPPOSITE:
                imgAlignRight.setColorFilter(checkColor);
                break;
            case ALIGN_CENTER:
                imgAlignCenter.setColorFilter(checkColor);
                break;
        }

        if (textInfo.isItalic()) {
            imgItalic.setColorFilter(checkColor);
        }

        // textFlag is a set of Paint flag bits; each style is tested by masking its own bit, so
        // several can be on at once.
        int textFlag = textInfo.getTextFlag();
        if ((textFlag & Paint.FAKE_BOLD_TEXT_FLAG) != 0) {
            imgBold.setColorFilter(checkColor);
        }

        if ((textFlag & Paint.UNDERLINE_TEXT_FLAG) != 0) {
            imgUnderline.setColorFilter(checkColor);
        }

        if ((textFlag & Paint.STRIKE_THRU_TEXT_FLAG) != 0) {
            imgStrikeThrough.setColorFilter(checkColor);
        }
        // Added after setText, so filling the field from textInfo does not fire onTextEdited.
        edtText.addTextChangedListener(new TextChangeWatcher());
    }

    private void setClickListeners() {
        imgAddTextSticker.setOnClickListener(this);
        imgBgColor.setOnClickListener(this);
        imgTextColor.setOnClickListener(this);
        imgFont.setOnClickListener(this);
        imgAlignLeft.setOnClickListener(this);
        imgAlignCenter.setOnClickListener(this);
        imgAlignRight.setOnClickListener(this);
        imgBold.setOnClickListener(this);
        imgItalic.setOnClickListener(this);
        imgUnderline.setOnClickListener(this);
        imgStrikeThrough.setOnClickListener(this);
    }

    /**
     * Tints center as chosen and the other two white, so exactly one alignment looks selected.
     * Unlike the style toggles it stores nothing in textInfo; only the listener learns the new
     * value, ALIGN_CENTER.
     */
    public void alignCenter() {
        imgAlignCenter.setColorFilter(getContext().getResources().getColor(R.color.moduleColorAccent));
        imgAlignLeft.setColorFilter(Color.WHITE);
        imgAlignRight.setColorFilter(Color.WHITE);
        if (listener != null) {
            listener.onAlignmentChanged(Layout.Alignment.ALIGN_CENTER);
        }
    }

    /**
     * Left maps to ALIGN_NORMAL; the other two icons are reset to white.
     */
    public void alignLeft() {
        imgAlignLeft.setColorFilter(getContext().getResources().getColor(R.color.moduleColorAccent));
        imgAlignCenter.setColorFilter(Color.WHITE);
        imgAlignRight.setColorFilter(Color.WHITE);
        if (listener != null) {
            listener.onAlignmentChanged(Layout.Alignment.ALIGN_NORMAL);
        }
    }

    /**
     * Right maps to ALIGN_OPPOSITE, the end side of the text.
     */
    public void alignRight() {
        imgAlignRight.setColorFilter(getContext().getResources().getColor(R.color.moduleColorAccent));
        imgAlignLeft.setColorFilter(Color.WHITE);
        imgAlignCenter.setColorFilter(Color.WHITE);
        if (listener != null) {
            listener.onAlignmentChanged(Layout.Alignment.ALIGN_OPPOSITE);
        }
    }

    /**
     * Opens a flower-wheel picker seeded with the current background color, and does nothing when
     * the fragment has no context. OK forwards the pick to the listener without writing textInfo.
     */
    public void showBackgroundColorPicker() {
        if (getContext() != null) {
            ColorPickerDialogBuilder.with(getContext())
                    .setTitle(R.string.choose_color)
                    .initialColor(textInfo.getBackgroundColor())
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)

                    .setPositiveButton(R.string.OK, new BackgroundColorPickedListener())
                    .setNegativeButton(R.string.cancel, new BackgroundColorCancelListener())

                    .build().show();
        }
    }

    /**
     * Flips the fake-bold bit with XOR and saves the new flag. Example: with underline on, flag 8
     * becomes 40 (8 plus 32) and the icon turns accent; a second tap gives 8 again and a white
     * icon.
     */
    public void toggleBold() {
        int flag = textInfo.getTextFlag();

        flag ^= Paint.FAKE_BOLD_TEXT_FLAG;

        int checkColor;

        boolean isBold = (flag & Paint.FAKE_BOLD_TEXT_FLAG) != 0;

        textInfo.setTextFlag(flag);

        if (isBold) {
            checkColor = getResources().getColor(R.color.moduleColorAccent);
        } else {
            checkColor = Color.WHITE;
        }

        imgBold.setColorFilter(checkColor);

        if (listener != null) {
            listener.onBoldToggled();
        }
    }

    /**
     * Fonts are loaded on first use only, though an empty fonts folder means the load is tried
     * again on the next call. The OK listener is given the builder so it can ask for the selection
     * at the moment it is pressed.
     */
    public void showFontDialog() {
        if (fontNames.size() == 0) {
            loadFonts();
        }
        Font_Item builder = new Font_Item(getContext());
        builder.setTitle(R.string.select_font);
        builder.setFonts(fontNames, fontTypefaces).setOnFontSelectedListener(new FontSelectionListener())
                .setNegativeButton(R.string.cancel, new FontDialogCancelListener())
                .setPositiveButton(R.string.OK, new FontDialogOkListener(builder));
        builder.create().show();
    }

    /**
     * Italic is a separate boolean in textInfo rather than a Paint flag, so it is negated instead
     * of XORed.
     */
    public void toggleItalic() {
        boolean isItalic = !textInfo.isItalic();

        textInfo.setItalic(isItalic);
        int checkColor;
        if (isItalic) {
            checkColor = getResources().getColor(R.color.moduleColorAccent);
        } else {
            checkColor = Color.WHITE;
        }

        imgItalic.setColorFilter(checkColor);

        if (listener != null) {
            listener.onItalicToggled();
        }
    }

    /**
     * Same XOR toggle as bold, on the strike-through bit (16).
     */
    public void toggleStrikeThrough() {
        int flag = textInfo.getTextFlag();
        flag = flag ^ Paint.STRIKE_THRU_TEXT_FLAG;


        int checkColor;
        boolean isEnable = (flag & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
        textInfo.setTextFlag(flag);

        if (isEnable) {
            checkColor = getResources().getColor(R.color.moduleColorAccent);
        } else {
            checkColor = Color.WHITE;
        }

        imgStrikeThrough.setColorFilter(checkColor);

        if (listener != null) {
            listener.onStrikeThroughToggled();
        }
    }

    /**
     * Same picker as the background one, seeded with the text color instead.
     */
    public void showTextColorPicker() {
        if (getContext() != null) {
            ColorPickerDialogBuilder.with(getContext())
                    .setTitle(R.string.choose_color)
                    .initialColor(textInfo.getTextColor())
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)

                    .setPositiveButton(R.string.OK, new TextColorPickedListener())
                    .setNegativeButton(R.string.cancel, new TextColorCancelListener())

                    .build().show();
        }
    }

    /**
     * Same XOR toggle as bold, on the underline bit (8).
     */
    public void toggleUnderline() {
        int flag = textInfo.getTextFlag();
        flag = flag ^ Paint.UNDERLINE_TEXT_FLAG;

        int checkColor;
        boolean isUnderline = (flag & Paint.UNDERLINE_TEXT_FLAG) != 0;

        textInfo.setTextFlag(flag);
        if (isUnderline) {
            checkColor = getResources().getColor(R.color.moduleColorAccent);
        } else {
            checkColor = Color.WHITE;
        }

        imgUnderline.setColorFilter(checkColor);

        if (listener != null) {
            listener.onUnderlineToggled();
        }
    }

    /**
     * Implemented by the host to apply edits to the sticker. Colors and fonts arrive as the chosen
     * values and alignment as a Layout.Alignment, while the toggles only signal that a change
     * happened.
     */
    public interface TextEditListener {
        void onBackgroundColorSelected(@ColorInt int color);

        void onTextColorSelected(@ColorInt int color);

        void onAlignmentChanged(Layout.Alignment alignment);

        void onAddTextSticker();

        void onBoldToggled();


        void onStrikeThroughToggled();


        void onItalicToggled();


        void onUnderlineToggled();


        void onFontSelected(Typeface typeface);

        /**
         * Receives the field's full text after each change.
         */
        void onTextEdited(String source);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface leaves listener null; since the field is
        // public it can also be assigned directly.
        if (context instanceof TextEditListener) {
            this.listener = (TextEditListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any id not listed here is ignored.
        int id = view.getId();
        if (id == R.id.imgAddTextSticker) {
            requestAddTextSticker();
        } else if (id == R.id.imgBgColor) {
            showBackgroundColorPicker();
        } else if (id == R.id.imgTextColor) {
            showTextColorPicker();
        } else if (id == R.id.imgFont) {
            showFontDialog();
        } else if (id == R.id.imgAlignLeft) {
            alignLeft();
        } else if (id == R.id.imgAlignCenter) {
            alignCenter();
        } else if (id == R.id.imgAlignRight) {
            alignRight();
        } else if (id == R.id.imgBold) {
            toggleBold();
        } else if (id == R.id.imgItalic) {
            toggleItalic();
        } else if (id == R.id.imgUnderline) {
            toggleUnderline();
        } else if (id == R.id.imgStrikeThrough) {
            toggleStrikeThrough();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments created through newInstance always carry arguments, so textInfo is set before
        // onViewCreated reads it.
        if (getArguments() != null) {
            textInfo = getArguments().getParcelable(TEXT_KEY_ARG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paste_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound before applyTextInfoToViews tints them, and the click listeners are
        // wired only after the initial state is shown.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        applyTextInfoToViews();
        setClickListeners();
    }

    /**
     * The TextInfo goes into the arguments bundle rather than a constructor parameter, so the
     * framework can restore it when the fragment is recreated.
     */
    public static TextEditFragment newInstance(TextInfo textInfo) {
        Bundle args = new Bundle();
        args.putParcelable(TEXT_KEY_ARG, textInfo);
        TextEditFragment fragment = new TextEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        imgAddTextSticker = view.findViewById(R.id.imgAddTextSticker);
        imgBgColor = view.findViewById(R.id.imgBgColor);
        imgTextColor = view.findViewById(R.id.imgTextColor);
        imgFont = view.findViewById(R.id.imgFont);
        imgBold = view.findViewById(R.id.imgBold);
        imgItalic = view.findViewById(R.id.imgItalic);
        imgUnderline = view.findViewById(R.id.imgUnderline);
        imgStrikeThrough = view.findViewById(R.id.imgStrikeThrough);
        imgAlignLeft = view.findViewById(R.id.imgAlignLeft);
        imgAlignCenter = view.findViewById(R.id.imgAlignCenter);
        imgAlignRight = view.findViewById(R.id.imgAlignRight);
        edtText = view.findViewById(R.id.edtText);
    }

    /**
     * Stores the color in textInfo and tints the icon with the color itself; skipped unless the
     * fragment is added to its activity.
     */
    public void applyBackgroundColor(@ColorInt int color) {
        if (isAdded()) {
            textInfo.setBackgroundColor(color);
            imgBgColor.setColorFilter(color);
        }
    }

    /**
     * Same as applyBackgroundColor, for the text color.
     */
    public void applyTextColor(@ColorInt int color) {
        if (isAdded()) {
            textInfo.setTextColor(color);
            imgTextColor.setColorFilter(color);
        }
    }

    /**
     * Only notifies; adding the sticker is left to the host.
     */
    public void requestAddTextSticker() {
        if (listener != null) {
            listener.onAddTextSticker();
        }
    }

    class FontDialogCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Holds the font dialog builder so OK can read the font selected at that moment.
     */
    class FontDialogOkListener implements DialogInterface.OnClickListener {
        final Font_Item fontItem;

        FontDialogOkListener(Font_Item fontItem) {
            this.fontItem = fontItem;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A null typeface means nothing was selected, and the listener is not called.
            Typeface typeface = fontItem.getSelectedTypeface();
            if (typeface != null) {
                if (listener != null) {
                    listener.onFontSelected(typeface);
                }
            }
        }
    }

    class FontSelectionListener implements Font_Item.OnFontSelectedListener {

        @Override
        public void onFontSelected(Typeface typeface) {

        }
    }

    class TextColorCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Forwards only the chosen color; the allColors array is not used.
     */
    class TextColorPickedListener implements ColorPickerClickListener {

        @Override
        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            if (listener != null) {
                listener.onTextColorSelected(selectedColor);
            }
        }
    }

    class BackgroundColorCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Same as the text color listener, routed to onBackgroundColorSelected.
     */
    class BackgroundColorPickedListener implements ColorPickerClickListener {
        @Override
        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            if (listener != null) {
                listener.onBackgroundColorSelected(selectedColor);
            }
        }
    }

    /**
     * Registered at the end of applyTextInfoToViews.
     */
    class TextChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Sends the whole current text on each edit, so typing "Hi" reports "H" and then "Hi".
            if (listener != null) {
                listener.onTextEdited(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
