/*
 * Shows the permission list: each PerInfo fills one row with a title, a description and an on/off
 * state label. resetData swaps in a new list and binds every row again. Rows are inflated with the
 * context given to the constructor, not the parent's context.
 */
package com.sollaro.fanyi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollaro.fanyi.Bean.PerInfo;
import com.sollaro.fanyi.R;

import java.util.ArrayList;

public class PerlistAdapter extends RecyclerView.Adapter<PerlistAdapter.ViewHolder> {
    private Context context;
    private ArrayList<PerInfo> data;

    public PerlistAdapter(Context context, ArrayList<PerInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void resetData(ArrayList<PerInfo> data) {
        // The list is stored as passed, not copied, so later changes to it appear on the next
        // bind; notifyDataSetChanged makes all rows bind again.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView attaches the row itself while the layout params
        // still come from parent.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_per_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PerInfo info = data.get(position);
        holder.s1_txt.setText(info.getTitle());
        holder.s2_txt.setText(info.getDesc());
        //权限是否已开启
        holder.state_txt.setText(info.getIsOpen() ? "已开启" : "未开启");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the three text views once per row view, so binding only sets their text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView s1_txt, s2_txt, state_txt;

        ViewHolder(View itemView) {
            super(itemView);
            s1_txt = itemView.findViewById(R.id.s1_txt);
            s2_txt = itemView.findViewById(R.id.s2_txt);
            state_txt = itemView.findViewById(R.id.state_txt);
        }
    }
}
