/*
 * Renders a single-choice list of string options, each row a label plus a radio button, and tracks
 * the chosen row in selectedIndex. Clicking a row or its radio records the position, redraws every
 * row so only that radio stays checked, and resizes the host ListView. The last option is the
 * free-text choice: picking it, or calling getSelectedValue while it is chosen, opens a bottom
 * sheet whose submitted text goes to the registered OnFeedbackListener. Items are kept in a raw
 * list and cast to strings, so every element must be a String.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import mellevel.earntalktime.earn.reward.rewardapp.R;

public class FeedbackOptionAdapter extends ArrayAdapter {
    /**
     * Receives the trimmed text from the bottom sheet; while it is null, submitting non-empty text
     * does nothing.
     */
    private OnFeedbackListener listener;

    private ArrayList items;
    /**
     * Position of the chosen option, or -1 before any click; getView checks only the radio whose
     * position equals it.
     */
    private int            selectedIndex = - 1;

    public interface OnFeedbackListener {
        void onFeedbackSubmitted(String feedback);
    }

    public FeedbackOptionAdapter(Context context, ArrayList items) {
        super(context, 0, items);
        this.items = items;
    }

    /**
     * getContext() must be an Activity whose layout contains R.id.options_list_view. The list is
     * resized on every click, not only when the last item is chosen.
     */
    private void onOptionClicked(final int position) {
        Log.e("FEEDBACK TEST CLICK : ", "click " + position);
        selectedIndex = position;
        notifyDataSetChanged();
        ListView       list        = ( (Activity) (getContext()) ).findViewById(R.id.options_list_view);
        DisplayMetrics displayMetrics;
        displayMetrics = new DisplayMetrics();

        ( (Activity) (getContext()) ).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        float height = displayMetrics.heightPixels;

        // Convert 350dp to pixels
        float defaultHeight = 350 * displayMetrics.density;

        // Height left for the list after reserving 350dp: on a 2400px-tall screen with density
        // 3.0, 2400 - 1050 gives 1350px.
        int px = ( (int) (height - defaultHeight) );
        // The scroll to the last option is posted to the list's queue, so it runs after this click
        // handler returns.
        if(position == getCount() - 1) {
            showFeedbackDialog();
            list.post(new Runnable() {
                @Override
                public void run() {
                    list.smoothScrollToPosition(getCount() - 1);
                }
            });
        }
        // Set the height
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = px;
        list.setLayoutParams(params);
    }

    private void showFeedbackDialog() {
        final BottomSheetDialog dialog     = new BottomSheetDialog(getContext());
        dialog.setContentView(R.layout.layout_ui_feedback_box_pagefrag);
        if(dialog.getWindow() != null) {
            dialog.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        View back   = dialog.findViewById(R.id.back_feeds_up);
        View submit = dialog.findViewById(R.id.submit_feedback);
        final EditText feedbackEditText = dialog.findViewById(R.id.feedback_et_another);
        dialog.show();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is dropped, so input made only of spaces counts as empty
                // and shows the toast instead.
                String userFeedback = feedbackEditText.getText()
                        .toString()
                        .trim();
                if(! userFeedback.isEmpty()) {
                    if(listener != null) {
                        listener.onFeedbackSubmitted(userFeedback);
                        dialog.dismiss();
                    }
                } else {
                    // Inform the user to write something
                    Toast.makeText(getContext(), "Please do " + "write the feedback",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    // Method to fetch and return the selected value
    public String getSelectedValue() {
        // Choosing the last option returns "other" and opens the feedback sheet as a side effect,
        // so each call while it is selected shows another sheet; the typed text arrives later
        // through the listener.
        if(selectedIndex == getCount() - 1) {
            showFeedbackDialog();
            return "other";
        } else {
            if(selectedIndex != - 1) {
                Log.e("FEEDBACK TEST 1301ui3 : ", (String) items.get(selectedIndex));
                return (String) items.get(selectedIndex);
            }
        }
        return null; // No selection made
    }

    public void setListener(OnFeedbackListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;

        // Rows are recycled: a view is inflated only when none is passed in, and its looked-up
        // children ride along in the tag so later binds skip findViewById.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_feedback_item, parent, false);
            holder = new OptionViewHolder();
            holder.label = convertView.findViewById(R.id.option_label_feedback);
            holder.radio = convertView.findViewById(R.id.option_radio);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }


        holder.label.setText((CharSequence) items.get(position));
        // Rebinding every row from selectedIndex is what unchecks the previous choice after
        // notifyDataSetChanged.
        holder.radio.setChecked(position == selectedIndex);

        // Listeners are reattached on every bind so a recycled view reports its current position,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                notifyDataSetChanged();
                onOptionClicked(position);
            }
        });

        // The radio checks itself on click; onOptionClicked then redraws the list so only the
        // chosen position stays checked.
        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClicked(position);
            }
        });

        return convertView;
    }

    /**
     * Caches the two child views of one inflated row.
     */
    static class OptionViewHolder {
        TextView    label;
        RadioButton radio;
    }
}
