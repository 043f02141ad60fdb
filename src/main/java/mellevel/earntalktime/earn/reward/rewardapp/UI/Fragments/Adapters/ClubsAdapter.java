/*
 * Shows one row per ClubItem with its name, task count, points and a lock icon, and turns a tap
 * into a move to ClubTasksScreen based on the club's progress value and the row's position.
 * setClubs swaps in the data and forces a full rebind. bindClub fills the row's views and attaches
 * a click listener that captures that row's item and position. For progress "2" on the first row,
 * the tap shows a progress dialog and sends an authorized request. Its success callback dismisses
 * the dialog and then starts the club screen with the club's id and name.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.usage.FirebaseEventLogger;

import sensors.ClubItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.ClubTasksScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists clubs. Only the first row is unlocked, unless a club's progress lets it open at any position.
 * The context must be an Activity for the progress "2" callback.
 */
public class ClubsAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount returns 0 until setClubs is first called. bindClub casts each
     * element to ClubItem.
     */
    private List clubs = new ArrayList<>();
    private final Context context;
    /**
     * Only "Clubs" and "ClubsCompleted" pick an icon in bindClub. Since equals is called on this
     * field, it must not be null.
     */
    private String type ;

    /**
     * Built from the same context in the constructor. It logs the "clubsMainTaskCard" event once
     * per row tap, before any progress check.
     */
    private FirebaseEventLogger eventLogger;

    public ClubsAdapter(Context context,String type) {
        this.context = context;
        this.type = type;
        this.eventLogger = new FirebaseEventLogger(context);
    }

    @Override
    public ClubHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_expandable, parent, false);
        return new ClubHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindClub((ClubHolder) holder, position);
    }

    /**
     * Stores the caller's list reference as given, so it must not be null, because getItemCount
     * calls size on it. notifyDataSetChanged then rebinds every visible row.
     */
    public void setClubs(List clubs) {
        this.clubs = clubs;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    public void bindClub(ClubHolder holder, final int pos) {
        final ClubItem item = (ClubItem) clubs.get(pos);
        // Example: a club named "Alpha" with a task count of 5 shows "Club - Alpha", then "5 tasks
        // to-do" on a second line.
        holder.titleView.setText("Club - " + item.getClubName() + "\n" +
                item.getTaskCount() + " tasks to-do");
        holder.pointsView.setText(item.getPoints() + " POINTS");
        // With "Clubs", row 0 gets club_locked and every later row gets club_locked_to_completed.
        // With "ClubsCompleted", every row gets club_locked. Any other type sets no icon, so a
        // recycled row keeps whatever icon it showed before.
        if (type.equals("Clubs")) {
            if (pos == 0) {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.club_locked));
            } else {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.club_locked_to_completed));
            }
        } else if (type.equals("ClubsCompleted")) {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.club_locked));
        }
        // A new listener is set on every bind. It replaces the one from the view's previous row,
        // so item and pos always match the row now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventLogger.logButtonClick("clubsMainTaskCard");
                // Progress "3" opens the club screen from any row. All other values are gated on
                // position 0.
                if(item.getProgress().equals("3")){
                    Intent i = new Intent(context, ClubTasksScreen.class);
                    i.putExtra("club_id",item.getId());
                    i.putExtra("club_name",item.getClubName());
                    context.startActivity(i);
                    Log.d("Clubs-ID",item.getId());
                }else{
                    // On row 0, progress values other than "1" and "2" fall through with no
                    // action.
                    if (pos == 0) {
                        // Progress "2" registers the club task first and opens the club screen only
                        // after the server answers. On failure the dialog is dismissed and the
                        // screen does not open.
                        if(item.getProgress().equals("2")){
                            LayoutInflater inflater;
                            // The dialog layout is inflated with no parent because the Dialog
                            // supplies its own window through setContentView.
                            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View viewDialog = inflater.inflate(R.layout.progress_dialog_blue, null, false);
                            final Dialog dialog = new Dialog(context, R.style.DialogTransparentTheme);
                            dialog.setContentView(viewDialog);
                            dialog.show();
                            // The club id goes into the query string. The result is cast to
                            // JSONArray, but its contents are never read: any successful answer
                            // opens the screen.
                            AuthorizedJsonArrayRequest.sendWithToken(
                                    context.getString(R.string.base_url) + "club_type/register_task?club_id=" + item.getId(),
                                    context,
                                    new Response.Listener() {
                                        @Override
                                        public void onResponse(Object result) {
                                            handleSuccess((JSONArray) result);
                                        }

                                        private void handleSuccess(JSONArray response) {
                                            Log.d("INSTALL_id", "register completed");
                                            // Casting to Activity requires an Activity context. If
                                            // the Activity is finishing, neither the dismiss nor
                                            // the startActivity runs.
                                            if (!((Activity) context).isFinishing()) {
                                                try {
                                                    // The inner catch absorbs an
                                                    // IllegalArgumentException from dismiss, so the
                                                    // screen still opens. A BadTokenException skips the
                                                    // rest of the block, including startActivity.
                                                    try {
                                                        if (dialog.isShowing()) {
                                                            dialog.dismiss();
                                                        }
                                                    } catch (final IllegalArgumentException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Intent i = new Intent(context, ClubTasksScreen.class);
                                                    i.putExtra("club_id",item.getId());
                                                    i.putExtra("club_name",item.getClubName());
                                                    context.startActivity(i);
                                                    Log.d("Clubs-ID",item.getId());
                                                } catch (WindowManager.BadTokenException e) {
                                                    Log.e("WindowManagerBad ", e.toString());
                                                }
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            try {
                                                // Dismisses without first checking isShowing. An
                                                // IllegalArgumentException from a detached dialog is
                                                // printed and ignored.
                                                dialog.dismiss();
                                            } catch (final IllegalArgumentException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }else if(item.getProgress().equals("1")){
                            // Progress "1" opens the club screen at once, with the same two
                            // extras, and sends no request.
                            Intent i = new Intent(context, ClubTasksScreen.class);
                            i.putExtra("club_id",item.getId());
                            i.putExtra("club_name",item.getClubName());
                            context.startActivity(i);
                            Log.d("Clubs-ID",item.getId());
                        }
                    } else {
                        // Reached for any row after the first whose progress is not "3".
                        Toast.makeText(context, "Finish the unlocked club task", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Looks up the three list_item_expandable views once per inflated row, so bindClub can set
     * them without calling findViewById again.
     */
    public static class ClubHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView pointsView;
        public ImageView iconView;

        public ClubHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleView);
            pointsView = itemView.findViewById(R.id.pointsView);
            iconView = itemView.findViewById(R.id.iconView);
        }
    }

}
