/*
 * Shows search-history strings in a RecyclerView, one TextView row per entry, and reports row taps
 * through an optional listener. The adapter keeps the caller's list object itself, not a copy, so
 * the count, binding, click callback and clearHistory all act on that same live list.
 */
package com.welretra.zaoban.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welretra.zaoban.R;
import com.welretra.zaoban.listener.OnSingleClickListener;

import java.util.List;

/**
 * 搜索历史适配器
 */

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private List<String> history;

    /**
     * A null list is allowed and shows zero rows.
     */
    public SearchHistoryAdapter(List<String> history) {
        this.history = history;
    }

    private OnItemClickListener clickListener;
    public interface OnItemClickListener {
        void onItemClick(List<String> history, int position);
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Empties the shared list in place, so the caller's reference becomes empty too; no notify
     * call is made here, so rows on screen change only when the adapter is next refreshed.
     */
    public void clearHistory() {
        if (this.history != null && this.history.size() > 0) {
            this.history.clear();
        }
    }

    /**
     * Each position reports its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (history == null) {
            return 0;
        }
        return history.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        holder.textView.setText(history.get(position));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_history, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) once the holder is
                    // no longer bound, and that value reaches the listener unchanged together with
                    // the whole list.
                    int position = getAdapterPosition();
                    if (clickListener != null) {
                        clickListener.onItemClick(history, position);
                    }
                }
            });
            textView = itemView.findViewById(R.id.search_his_tv);
        }
    }
}
