/*
 * A RecyclerView adapter that binds each DashboardGame to a row_market row with its name, open and
 * close times, and result. A row tap asks StarlineTimeRule.isOpen with the game's status and close
 * time. When that is true it starts GameStage with the game name, the times and this adapter's
 * para; otherwise it passes the name to the optional listener. The chart view opens a chart screen
 * for the game name.
 */
package com.zenvetec.mahalagalshreegajenss.ZENVETECAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.mahalagalshreegajenss.GaliMonthlyChartActivity;
import com.zenvetec.mahalagalshreegajenss.GameStage;
import com.zenvetec.mahalagalshreegajenss.R;
import com.zenvetec.mahalagalshreegajenss.StarlineMarketChartActivity;
import com.zenvetec.mahalagalshreegajenss.StarlineTimeRule;
import com.zenvetec.mahalagalshreegajenss.model.DashboardGame;

import java.util.List;

/**
 * A row per market. An open market opens GameStage; a closed one is handed to the listener. The
 * chart button opens the Starline chart for para "1", else the Gali monthly chart.
 */
public class GReferal extends RecyclerView.Adapter<GReferal.Holder> {

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    private final Context context;
    private final List<DashboardGame> games;
    /**
     * Passed unchanged to GameStage, and compared with "1" to choose the chart screen.
     */
    private final String para;
    /**
     * Optional; while it is unset, taps on closed markets do nothing.
     */
    private OnItemClickListener listener;

    public GReferal(Context context, List<DashboardGame> games, String para) {
        this.context = context;
        this.games = games;
        this.para = para;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_market, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DashboardGame game = games.get(position);
        holder.name.setText(game.getName());
        holder.times.setText(context.getString(R.string.market_times, game.getOpentime(), game.getClosetime()));
        holder.result.setText(game.getResult());
        // Listeners are set again at every bind, so a recycled row always acts for the game now at
        // its position.
        holder.itemView.setOnClickListener(v -> {
            if (StarlineTimeRule.isOpen(game.getStatus(), game.getClosetime())) {
                Intent intent = new Intent(context, GameStage.class);
                intent.putExtra("gamename", game.getName());
                intent.putExtra("opentime", game.getOpentime());
                intent.putExtra("closetime", game.getClosetime());
                intent.putExtra("para", para);
                context.startActivity(intent);
            } else if (listener != null) {
                listener.onItemClick(game.getName());
            }
        });
        holder.chart.setOnClickListener(v -> {
            // Only para "1" picks StarlineMarketChartActivity; any other value, null included,
            // opens GaliMonthlyChartActivity.
            Intent intent = new Intent(context, "1".equals(para) ? StarlineMarketChartActivity.class : GaliMonthlyChartActivity.class);
            intent.putExtra("gamename", game.getName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Finds the four views once per inflated row, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, times, result, chart;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.market_name);
            times = view.findViewById(R.id.market_times);
            result = view.findViewById(R.id.market_result);
            chart = view.findViewById(R.id.market_chart);
        }
    }
}
