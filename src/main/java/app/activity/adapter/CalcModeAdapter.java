/*
 * Shows calculator configurations as selectable rows in a RecyclerView and reports the tapped one
 * to a listener. Each row shows either its seconds formatted as minutes (mode 1) or a fixed
 * normal-mode label. The row at selectedPosition gets the highlighted background and white text,
 * and the others a dimmed style. A tap moves selectedPosition, rebinds all rows so the highlight
 * follows, then passes the tapped configuration to the listener.
 */
package app.activity.adapter;

import app.R;

import androidx.annotation.NonNull;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.activity.model.CalculatorConfig;

import com.obnotro.freecall.common.util.TimeUtils;

import java.util.List;

public class CalcModeAdapter extends RecyclerView.Adapter<CalcModeAdapter.TimeViewHolder> {
    private List<CalculatorConfig> beans;
    private Context context;

    public CalcModeAdapter(Context context, List<CalculatorConfig> beans) {
        this.context = context;
        this.beans = beans;
    }

    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(CalculatorConfig bean);
    }

    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
     * tap, regardless of each configuration's checked flag.
     */
    private int selectedPosition = 0;

    @Override
    public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {
        CalculatorConfig bean = beans.get(position);
        // A null entry leaves the row's views as they are.
        if(bean == null){
            return;
        }
        TextView timeText = holder.getTimeText();
        // Mode 1 shows its seconds through TimeUtils.second2min; any other mode shows the
        // str_normal_mode string.
        if (bean.getMode() == 1) {
            timeText.setText(TimeUtils.second2min(bean.getSeconds()));

        } else {
            timeText.setText(context.getResources().getString(R.string.str_normal_mode));
        }

        boolean isChecked = bean.isChecked();
        // Style depends only on position, so rebinding after a tap restyles both the old and the
        // new selection.
        if (position == selectedPosition) {

            timeText.setBackgroundResource(R.drawable.shape_round_10_807c40ff);
            timeText.setTextColor(Color.parseColor("#FFFFFFFF"));
        } else {
            timeText.setBackgroundResource(R.drawable.shape_round_10_14ffffff);
            timeText.setTextColor(Color.parseColor("#14FFFFFF"));
        }
    }

    @NonNull
    @Override
    public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cal_mode_time_item, parent, false);
        final TimeViewHolder holder = new TimeViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at tap time rather than captured here, because holders are
                // reused for different positions; NO_POSITION means the item is gone or pending an
                // update, so the tap is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = position;
                // A full rebind is used because two rows, the old and the new selection, must
                // change style.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(beans.get(selectedPosition));
                }
            }
        });
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return beans==null?0:beans.size();
    }

    /**
     * Looks up the row's text view once, so each bind reuses it without another findViewById.
     */
    public static class TimeViewHolder extends RecyclerView.ViewHolder {

        private TextView timeText;


        public TimeViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.cal_mode_item_tv);
        }

        public TextView getTimeText() {
            return timeText;
        }
    }
}
