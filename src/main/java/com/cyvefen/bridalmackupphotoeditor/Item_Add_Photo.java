/*
 * Adapter that shows a list of image Uris as tiles and reports which one the user tapped. Each
 * view holder gets a light-grey checkerboard behind its photo once, when it is created, while
 * Glide loads the Uri into the photo view on every bind. Taps go through PhotoClickHandler to the
 * adapter's PhotoPickListener, which receives the Uri at the holder's current position.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class Item_Add_Photo extends BaseRecyclerAdapter<Uri, Item_Add_Photo.PhotoViewHolder> {

    public interface PhotoPickListener {
        void onPhotoPicked(Uri path);
    }

    /**
     * Fills the whole bitmap light grey, then draws two dark squares on the diagonal of each
     * 2×squareSize block. With width 100 and squareSize 5, x and y step by 10 from 0 to 90, giving
     * 100 blocks whose dark squares sit at (x,y) and (x+5,y+5). squareSize must be positive, or
     * the loops never advance.
     */
    public static Bitmap createCheckerboard(int width, int height, int squareSize) {
        // RGB_565 has no alpha channel, which is enough here since every pixel is painted opaque.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        Paint darkPaint = new Paint(Paint.DITHER_FLAG);
        canvas.drawColor(Color.argb(255, 248, 248, 248));
        darkPaint.setColor(Color.argb(255, 216, 216, 216));

        for (int x = 0; x < bitmap.getWidth(); x += squareSize * 2) {
            for (int y = 0; y < bitmap.getHeight(); y += squareSize * 2) {
                canvas.drawRect(x, y, x + squareSize, y + squareSize, darkPaint);
                canvas.drawRect(x + squareSize, y + squareSize, x + squareSize * 2, y + squareSize * 2, darkPaint);
            }
        }

        return bitmap;
    }

    public Item_Add_Photo(Context context) {
        super(context);
    }

    public PhotoPickListener listener;

    public void setOnPhotoPickListener(PhotoPickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder
                (LayoutInflater.from(context)
                        .inflate(R.layout.item_add_photo, parent, false));
    }

    class PhotoViewHolder extends BaseViewHolder {
        private ImageView imgPhoto;
        private ImageView imgBackground;

        private PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPhoto = itemView.findViewById(R.id.imgPhoto);
            imgBackground = itemView.findViewById(R.id.imgBackground);

            // Built once per holder, not per bind, so recycled holders keep their checkerboard.
            Bitmap raw_bitmap = Item_Add_Photo.createCheckerboard(100, 100, 5);
            imgBackground.setImageBitmap(raw_bitmap);

            itemView.setOnClickListener(new PhotoClickHandler(Item_Add_Photo.this));
        }

        @Override
        public void onBind() {
            Uri path = getItem(getAdapterPosition());
            // A null Uri leaves the photo view as it is.
            if(path != null) {
                Glide.with(context).asBitmap().load(path).into(imgPhoto);
            }
        }

        class PhotoClickHandler implements View.OnClickListener {
            final Item_Add_Photo itemAddPhoto;

            PhotoClickHandler(Item_Add_Photo itemAddPhoto) {
                this.itemAddPhoto = itemAddPhoto;
            }

            @Override
            public void onClick(View view) {
                // NO_POSITION means the holder has no current adapter position, so the tap is
                // ignored instead of reading an item at -1.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) listener.onPhotoPicked(getItem(getAdapterPosition()));
            }
        }
    }
}
