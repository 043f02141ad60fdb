package mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters;

import app.tasks2.InProgressFragment;
import app.tasks2.ToDoFragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class HomePagerAdapter extends FragmentPagerAdapter {
    int     count;
    Context context;

    public HomePagerAdapter(Context context, FragmentManager fm, int pageCount) {
        super(fm);
        this.context = context;
        this.count   = pageCount;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        switch(position) {
            case 0:
                return new ToDoFragment();

            case 1:
                return new InProgressFragment();

        }
        return null;
    }
}
