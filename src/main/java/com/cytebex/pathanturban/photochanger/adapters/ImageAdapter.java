/*
 * Feeds a RecyclerView grid from a list of image file paths, where each row is an inflated
 * ImageView that Glide loads from the file at that position. The adapter keeps the list object it
 * was given, so a caller that changes that list and then calls refresh() gets the grid redrawn. A
 * tap on a row goes to the listener set through setOnItemClickListener, if one is set.
 */
package com.cytebex.pathanturban.photochanger.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytebex.pathanturban.photochanger.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid thumbnails of image files (absolute paths); a tap reports the thumbnail's position.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> paths;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the grid after the shared path list changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must itself be an ImageView, because ViewHolder casts itemView to one.
        View view = LayoutInflater.from(context).inflate(R.layout.pathan_item_album, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load(new File(paths.get(position))).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read when the tap happens rather than when the row was
                        // bound, so it follows rows shifted by a refresh.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
