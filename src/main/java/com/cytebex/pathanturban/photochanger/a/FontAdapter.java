/*
 * Each item view is a TextView that shows a font's short name in that font. The holder's click
 * listener forwards the tapped position to the optional listener.
 */
package com.cytebex.pathanturban.photochanger.a;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytebex.pathanturban.photochanger.R;

import java.util.ArrayList;

/**
 * Font asset paths (such as "fonts/DejaVuSans.ttf"), each shown as its file name without the
 * extension, drawn in that font; a tap reports the font's position.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> fontPaths;
    private FontClickListener listener;

    public interface FontClickListener {
        void onItemClick(View view, int position);
    }

    public FontAdapter(Context context, ArrayList<String> fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    public void setOnItemClickListener(FontClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pathan_item_font, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String path = fontPaths.get(position);
        // Example: "fonts/DejaVuSans.ttf" gives "DejaVuSans.ttf" here and "DejaVuSans" below. A
        // path with no slash keeps its whole name, since lastIndexOf returns -1.
        String name = path.substring(path.lastIndexOf('/') + 1);
        // A dot at index 0, as in ".ttf", is not treated as an extension, so such a name stays
        // whole.
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        holder.name.setText(name);
        // Builds a new Typeface from the asset on every bind.
        holder.name.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
    }

    @Override
    public int getItemCount() {
        return fontPaths.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must itself be a TextView, or this cast fails.
            name = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time; it is RecyclerView.NO_POSITION when
                        // the item has no current position.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
