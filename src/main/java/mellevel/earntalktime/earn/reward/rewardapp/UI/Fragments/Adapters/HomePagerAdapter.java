package mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters;

import app.tasks2.InProgressFragment;
import app.tasks2.ToDoFragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.r_2;

public class HomePagerAdapter extends r_2 {
    int     count;
    Context context;

    public HomePagerAdapter(Context context, FragmentManager fm, int icons) {
        super(fm);
        this.context = context;
        this.count   = icons;
    }

    @Override
    public int c() {
        return count;
    }

    @Override
    public Fragment p(int position) {
        switch(position) {
            case 0:
                return new ToDoFragment();

            case 1:
                return new InProgressFragment();

        }
        return null;
    }
}
