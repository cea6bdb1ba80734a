/*
 * Each inflated item view is itself the swatch. Binding sets its background to the parsed colour,
 * and its click listener, set once per holder, forwards to the optional listener.
 */
package com.cytebex.pathanturban.photochanger.a;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytebex.pathanturban.photochanger.R;

import java.util.ArrayList;

/**
 * Colour swatches of colour strings (such as "#F44336"); a tap reports the swatch's position.
 */
public class ColorGalleryAdapter extends RecyclerView.Adapter<ColorGalleryAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> colors;
    private ColorGalleryClickListener listener;

    public interface ColorGalleryClickListener {
        void onItemClick(View view, int position);
    }

    public ColorGalleryAdapter(Context context, ArrayList<String> colors) {
        this.context = context;
        // Keeps the caller's list itself, so the caller's later changes appear after a notify
        // call.
        this.colors = colors;
    }

    public void setOnItemClickListener(ColorGalleryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pathan_item_color_gallery, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, such as
        // "F44336" without the leading #.
        holder.swatch.setBackgroundColor(Color.parseColor(colors.get(position)));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View swatch;

        ViewHolder(View itemView) {
            super(itemView);
            swatch = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so it follows item moves; it is
                        // RecyclerView.NO_POSITION when the item has no current position.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
