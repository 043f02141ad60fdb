/*
 * A single-exit screen: both the Back key and the layout with id pay open the home screen with
 * NEW_TASK and CLEAR_TOP and then finish, so this screen never stays in the back stack.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import mellevel.earntalktime.earn.reward.rewardapp.R;

public class TransactionSuccess extends AppCompatActivity {
    LinearLayout homeLayout;

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen; it always routes home.
        Intent intent = new Intent(TransactionSuccess.this, BottomnavigationbarHOME.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        Drawable bg = getResources().getDrawable(R.drawable.gradient_bg);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(bg);

        // The window is styled before the layout is set, and findViewById below needs the layout
        // first.
        setContentView(R.layout.transaction_success);

        homeLayout = findViewById(R.id.pay);
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionSuccess.this, BottomnavigationbarHOME.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
