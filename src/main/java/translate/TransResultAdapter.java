/*
 * Shows a list of translation results in a RecyclerView, one TextView row per TransResultBean.
 * mode decides which side of each bean appears. In mode 0 a left-to-right entry shows its original
 * text and any other entry shows its translation, and mode 1 swaps the two. A missing translation
 * shows "...", and the last row is drawn in a larger size than the rest.
 */
package translate;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import java.util.List;

import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.zdpay.R;

public class TransResultAdapter extends RecyclerView.Adapter<TransResultAdapter.TextViewHolder> {

    /**
     * Held by reference, not copied; getItemCount reads its size directly, so changes to the list
     * need the usual notify calls before RecyclerView sees them.
     */
    public List<TransResultBean> items;
    /**
     * Only 0 and 1 are handled; any other value sets no text, color or size, so a recycled row
     * keeps what it showed before.
     */
    public int mode;
    public Context context;
    public TransResultAdapter(Context context,List<TransResultBean> items, int mode) {
        this.items = items;
        this.mode = mode;
        this.context = context;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(link.zhidou.free.talk.R.layout.item_trans_up_result, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        TransResultBean transResultBean = items.get(position);
        // This placeholder stays when transText is null or empty, since TextUtils.isEmpty accepts
        // null.
        String text = "...";
        if (mode == 0) {
            if (transResultBean.isLeft2Right) {
                holder.textView.setText(transResultBean.origText);
                holder.textView.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                if (!TextUtils.isEmpty(transResultBean.transText)) {
                    text = transResultBean.transText;
                }
                holder.textView.setText(text);
                holder.textView.setTextColor(context.getResources().getColor(R.color.black));
            }
            // With three items, position 2 gets 18sp and positions 0 and 1 get 15sp.
            if (position == items.size() - 1) {
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        } else if (mode == 1) {
            if (transResultBean.isLeft2Right) {
                if (!TextUtils.isEmpty(transResultBean.transText)) {
                    text = transResultBean.transText;
                }
                holder.textView.setText(text);
                holder.textView.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.textView.setText(transResultBean.origText);
                holder.textView.setTextColor(context.getResources().getColor(R.color.black));
            }
            if (position == items.size() - 1) {
                // Mode 1 uses a smaller pair of sizes, 16sp for the last row and 14sp otherwise.
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so later bindings reuse it without another findViewById.
            textView = itemView.findViewById(link.zhidou.free.talk.R.id.tvTranslate);
        }
    }




    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OnItemClickListener clickListener;

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public OnItemLongClickListener longClickListener;
}
