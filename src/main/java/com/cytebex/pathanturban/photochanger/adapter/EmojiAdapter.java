package com.cytebex.pathanturban.photochanger.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytebex.pathanturban.photochanger.Pathan_dialogs.sticker.StickerItem;
import com.cytebex.pathanturban.photochanger.R;

import java.util.ArrayList;

/**
 * The sticker grid of the sticker dialog: one asset thumbnail per StickerItem.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {

    public interface OnEmojiClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * Not final, because setItems replaces it.
     */
    private ArrayList<StickerItem> items;
    private OnEmojiClickListener onEmojiClickListener;

    public EmojiAdapter(Context context, ArrayList<StickerItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<StickerItem> items) {
        this.items = items;
        // A full refresh, because the new list may differ in size and order from the old one.
        notifyDataSetChanged();
    }

    public void setOnEmojiClickListener(OnEmojiClickListener onEmojiClickListener) {
        this.onEmojiClickListener = onEmojiClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.pathan_item_emoji, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load(Uri.parse("file:///android_asset/" + items.get(position).assetPath)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.path_iimgEmojiItem);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEmojiClickListener != null) {
                        // The position is read at click time; it is RecyclerView.NO_POSITION when
                        // the item has no current position, such as during removal.
                        onEmojiClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
