/*
 * A RecyclerView adapter that shows each DashboardGame in the given list as a row_result row with
 * only its name and result. The rows have no click handling.
 */
package com.zenvetec.mahalagalshreegajenss.ZENVETECAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.mahalagalshreegajenss.R;
import com.zenvetec.mahalagalshreegajenss.model.DashboardGame;

import java.util.List;

/** A row per market with its result. */
public class GameResult extends RecyclerView.Adapter<GameResult.Holder> {
    private final Context context;
    /**
     * The list is held as given, so changes to it show only after the adapter is notified of them.
     */
    private final List<DashboardGame> games;

    public GameResult(Context context, List<DashboardGame> games) {
        this.context = context;
        this.games = games;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DashboardGame game = games.get(position);
        holder.name.setText(game.getName());
        holder.result.setText(game.getResult());
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Caches the name and result views per row, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, result;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.market_name);
            result = view.findViewById(R.id.market_result);
        }
    }
}
