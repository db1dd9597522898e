/*
 * Adapts a list of bitmaps for a RecyclerView and marks one row with an orange background and the
 * selected state. Taps are reported through the text adapter's ItemClickListener: a tap first
 * moves the selection, then calls the listener with the tapped position.
 */
package com.pelrorel.photomovie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrorel.photomovie.databinding.LayoutImageviewSingleChoiceBinding;

import java.util.ArrayList;

/**
 * A row of images, one of them chosen. A tap chooses the row and tells the click listener.
 */
public class ImageListSingleChoiceAdapter extends RecyclerView.Adapter<ImageListSingleChoiceAdapter.ViewHolder> {
    private static final int SELECTED_COLOR = Color.rgb(0xff, 0x98, 0x00);

    /**
     * The caller's list is kept rather than copied, so later changes to it show only after a
     * notify call.
     */
    private final ArrayList<Bitmap> _images;
    private final LayoutInflater _inflater;
    /**
     * NO_POSITION until something is chosen, so no row starts out highlighted.
     */
    private int _selectedPosition = RecyclerView.NO_POSITION;
    private TextListSingleChoiceAdapter.ItemClickListener _clickListener;

    public ImageListSingleChoiceAdapter(ArrayList<Bitmap> images, Context context) {
        _images = images;
        _inflater = LayoutInflater.from(context);
    }

    public void setClickListener(TextListSingleChoiceAdapter.ItemClickListener clickListener) {
        _clickListener = clickListener;
    }

    /**
     * Only the old and new rows rebind. Moving from 2 to 5 notifies rows 2 and 5, and every other
     * row keeps its look.
     */
    public void selectItemAtPosition(int position) {
        int previous = _selectedPosition;
        _selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutImageviewSingleChoiceBinding.inflate(_inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.imageViewTransition.setImageBitmap(_images.get(position));
        holder.binding.getRoot().setBackgroundColor(position == _selectedPosition ? SELECTED_COLOR : Color.TRANSPARENT);
        // The selected state lets state-list drawables in the row layout react as well.
        holder.binding.getRoot().setSelected(position == _selectedPosition);
    }

    @Override
    public int getItemCount() {
        return _images.size();
    }

    /**
     * Declared as an inner class rather than a static one, so its click handler can reach this
     * adapter's selectItemAtPosition and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final LayoutImageviewSingleChoiceBinding binding;

        ViewHolder(LayoutImageviewSingleChoiceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(v -> {
                // Read at click time, so it reflects any moves made since the row was bound.
                int position = getAdapterPosition();
                selectItemAtPosition(position);
                if (_clickListener != null) {
                    _clickListener.onItemClick(v, position);
                }
            });
        }
    }
}
