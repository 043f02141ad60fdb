/*
 * Shows a list of transactions in a RecyclerView and opens a bottom sheet with one transaction's
 * details when its row is tapped. onCreateViewHolder inflates a row and the holder caches its
 * views; onBindViewHolder hands off to bindItem, which fills title, time and amount and picks a
 * color and icon from the status string. The same status-to-color mapping is repeated for the
 * sheet's status text. Items sit in a raw list and each element is cast to TransactionItem.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters;

import sensors.TransactionItem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import mellevel.earntalktime.earn.reward.rewardapp.R;

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.WithdrawalViewHolder> {
    /**
     * Overwritten on every bind, so it holds the id of whichever item was bound last, not of a
     * tapped row.
     */
    String transactionId = "";
    private final Context context;
    private       List    items;

    /**
     * The list is kept by reference, so later changes made by the caller are what the adapter
     * shows once it is told to refresh.
     */
    public WithdrawalAdapter(List items, Context context) {
        this.items   = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(WithdrawalViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(WithdrawalViewHolder holder, int position) {
        TransactionItem item = (TransactionItem) items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getTime());
        // The amount goes through %s, so an amount of 250 is shown as "250 INR".
        holder.amountText.setText(String.format("%s INR", item.getAmount()));
        transactionId = item.getTransactionId();
        // Status is matched exactly and case-sensitively against three values; any other string
        // leaves the amount color and the icon unchanged.
        if((item.getStatus()).equals("ACCEPTED")) {

            holder.amountText.setTextColor(ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.colorAccentSEC)));
            holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.icon_bookmark_unselected2
            ));
            holder.statusIcon.setImageTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.colorAccentSEC)));
        } else if((item.getStatus()).equals("PROCESSING")) {

            holder.amountText.setTextColor(
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.processing)));
            holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.icon_notifications_full_time_unselected
            ));
            holder.statusIcon.setImageTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.processing)));
        } else if((item.getStatus()).equals("FAILED")) {

            holder.amountText.setTextColor(
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.failed)));
            holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.icon_closebtn_full_alone

            ));
            holder.statusIcon.setImageTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.failed)));
        }

        // The listener is rebuilt on each bind and captures this item, so the sheet shows the data
        // of the item bound to the row when it is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is themed from the clicked view's context, while its colors are
                // resolved through the adapter's context.
                final BottomSheetDialog dialog = new BottomSheetDialog(view.getContext(),
                        R.style.CustomBottomSheetDialogTheme);
                dialog.setContentView(R.layout.layout_trans_det_drawer);
                View       back       = dialog.findViewById(R.id.back_feeds_up);
                final TextView title      = dialog.findViewById(R.id.transaction_title2);
                final TextView amount     = dialog.findViewById(R.id.amount_trans);
                final TextView status     = dialog.findViewById(R.id.current_status);
                final TextView time       = dialog.findViewById(R.id.transaction_time);
                final TextView withdrawal = dialog.findViewById(R.id.withdraw_btn);

                title.setText(item.getTitle());
                amount.setText(String.format("%s INR", item.getAmount()));
                status.setText(item.getStatus());
                if((item.getStatus()).equals("ACCEPTED")) {
                    status.setTextColor(ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.colorAccentSEC)));
                } else if((item.getStatus()).equals("PROCESSING")) {
                    status.setTextColor(ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.processing)));
                } else if((item.getStatus()).equals("FAILED")) {
                    status.setTextColor(ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.failed)));
                }
                time.setText(item.getTime());
                // Appends the transaction id in parentheses after the label, so id T1 ends the
                // text with "(T1)".
                withdrawal.setText("WITHDRAW VIA PAYTM " + "(" + item.getTransactionId() + ")");
                dialog.show();
                // Only the back view closes the sheet from inside; attaching it after show works
                // because clicks cannot arrive before this handler returns.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public WithdrawalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_ui_transaction_item, parent, false);
        return new WithdrawalViewHolder(view);
    }

    /**
     * Looks up the four row views once per inflated row so binding does not search the view tree
     * again.
     */
    public static class WithdrawalViewHolder extends RecyclerView.ViewHolder {

        ImageView statusIcon;
        TextView  titleText;
        TextView  subtitleText;
        TextView  amountText;

        public WithdrawalViewHolder(View itemView) {
            super(itemView);
            statusIcon   = itemView.findViewById(R.id.tamilia_status_icon);
            titleText    = itemView.findViewById(R.id.tamilia_item_title);
            subtitleText = itemView.findViewById(R.id.tamilia_subtitle);
            amountText   = itemView.findViewById(R.id.amount_trs_item);
        }
    }
}
