/*
 * Adapts a list of strings as single-choice rows that share one text colour and one background
 * colour. The chosen position is kept in step when rows are removed, and rows can be appended. A
 * tap selects the row and reports it to the click listener. A long press only reports to its own
 * listener and leaves the selection alone.
 */
package com.pelrorel.photomovie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A list of strings, one of them chosen. A tap chooses the row and tells the click listener; a
 * long press only tells the long click listener.
 */
public class TextListSingleChoiceAdapter extends RecyclerView.Adapter<TextListSingleChoiceAdapter.ViewHolder> {
    /**
     * Shared with ImageListSingleChoiceAdapter, which reports its taps through this interface as
     * well.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final ArrayList<String> _strings;
    private final LayoutInflater _inflater;
    private int _selectedPosition = RecyclerView.NO_POSITION;
    private int _textColor = Color.WHITE;
    private int _backgroundColor = Color.TRANSPARENT;
    private ItemClickListener _clickListener;
    private ItemClickListener _longClickListener;

    public TextListSingleChoiceAdapter(ArrayList<String> strings, Context context) {
        _strings = strings;
        _inflater = LayoutInflater.from(context);
    }

    /**
     * The colour applies to every row, so the whole list rebinds; setBackgroundColor works the
     * same way.
     */
    public void setTextColor(int textColor) {
        _textColor = textColor;
        notifyDataSetChanged();
    }

    public void setBackgroundColor(int backgroundColor) {
        _backgroundColor = backgroundColor;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        _clickListener = clickListener;
    }

    public void setLongClickListener(ItemClickListener longClickListener) {
        _longClickListener = longClickListener;
    }

    public void selectItemAtPosition(int position) {
        int previous = _selectedPosition;
        _selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    /**
     * Keeps the selection on the same string. With row 3 chosen, removing row 1 moves the
     * selection to 2, removing row 3 clears it, and removing row 5 leaves it at 3.
     */
    public void removeItemAtPosition(int position) {
        _strings.remove(position);
        if (_selectedPosition == position) {
            _selectedPosition = RecyclerView.NO_POSITION;
        } else if (_selectedPosition > position) {
            _selectedPosition--;
        }
        notifyItemRemoved(position);
    }

    /**
     * New rows start at the old size: four rows plus two strings notify an insert at position 4
     * with count 2. The given strings are added in, but the list itself is not kept.
     */
    public void appendStrings(ArrayList<String> strings) {
        int start = _strings.size();
        _strings.addAll(strings);
        notifyItemRangeInserted(start, strings.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform's single-choice row layout has a CheckedTextView as its root, which the
        // cast and the check mark rely on.
        return new ViewHolder((CheckedTextView) _inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(_strings.get(position));
        holder.textView.setTextColor(_textColor);
        holder.textView.setBackgroundColor(_backgroundColor);
        // Draws the radio check only on the selected row.
        holder.textView.setChecked(position == _selectedPosition);
    }

    @Override
    public int getItemCount() {
        return _strings.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView textView;

        ViewHolder(CheckedTextView textView) {
            super(textView);
            this.textView = textView;
            textView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                selectItemAtPosition(position);
                if (_clickListener != null) {
                    _clickListener.onItemClick(v, position);
                }
            });
            textView.setOnLongClickListener(v -> {
                if (_longClickListener != null) {
                    _longClickListener.onItemClick(v, getAdapterPosition());
                }
                // Consuming the long press stops the platform from also firing the click, so a
                // long press never changes the selection.
                return true;
            });
        }
    }
}
