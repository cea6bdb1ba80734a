/*
 * Glide loads each thumbnail from a URI built per entry. Entries starting with "file:" are used
 * unchanged, and any other entry is treated as a path under the app's assets. Taps forward the
 * holder's current position to the optional listener.
 */
package com.cytebex.pathanturban.photochanger.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytebex.pathanturban.photochanger.R;

import java.util.ArrayList;

/**
 * A row of asset-image thumbnails (backgrounds, borders, brushes, filters, textures). An entry that
 * is already a file URI, such as the photo's own copy in the background list, is loaded as it is.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    public interface OnBackgroundClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * The caller's list, held without copying; a click position indexes into it.
     */
    private final ArrayList<String> assetPaths;
    private OnBackgroundClickListener onBackgroundClickListener;

    public BackgroundAdapter(Context context, ArrayList<String> assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
    }

    public void setOnBackgroundClickListener(OnBackgroundClickListener onBackgroundClickListener) {
        this.onBackgroundClickListener = onBackgroundClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same thumbnail layout, since there is only one view type.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.pathan_item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String path = assetPaths.get(position);
        Glide.with(context).load(Uri.parse(path.startsWith("file:") ? path : "file:///android_asset/" + path)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return assetPaths.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.path_iimgThumb);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBackgroundClickListener != null) {
                        // The position is read at click time; it is RecyclerView.NO_POSITION when
                        // the item has no current position.
                        onBackgroundClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
