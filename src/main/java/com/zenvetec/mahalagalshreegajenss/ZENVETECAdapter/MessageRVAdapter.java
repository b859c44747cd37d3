/*
 * Binds a list of MessageModel chat lines to rows inflated from row_message, with one TextView per
 * row. Each bind reads the sender to choose colours and alignment. The look of a row therefore
 * follows only from its model, and a recycled row is fully reset every time it is bound.
 */
package com.zenvetec.mahalagalshreegajenss.ZENVETECAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.mahalagalshreegajenss.R;
import com.zenvetec.mahalagalshreegajenss.model.MessageModel;

import java.util.List;

/** Chat rows: the user's messages on the right, the bot's on the left. */
public class MessageRVAdapter extends RecyclerView.Adapter<MessageRVAdapter.Holder> {
    /**
     * The list is held by reference. After changing it, the caller must call this adapter's notify
     * methods, or the view keeps showing stale rows.
     */
    private final List<MessageModel> messages;
    private final Context context;

    public MessageRVAdapter(List<MessageModel> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MessageModel message = messages.get(position);
        // Only the exact sender "user" counts as the user. Any other value, including null, is
        // drawn as a bot message on the left.
        boolean user = "user".equals(message.getSender());
        holder.message.setText(message.getMessage());
        holder.message.setBackgroundColor(user ? Color.parseColor("#981B21") : Color.parseColor("#EEEEEE"));
        holder.message.setTextColor(user ? Color.WHITE : Color.BLACK);
        ((android.widget.LinearLayout) holder.itemView).setGravity(user ? Gravity.END : Gravity.START);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * The TextView is found once per inflated row, so binding does no view search. The row
     * layout's root must be a LinearLayout, or the gravity cast in onBindViewHolder throws
     * ClassCastException.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView message;

        Holder(View view) {
            super(view);
            message = view.findViewById(R.id.message);
        }
    }
}
