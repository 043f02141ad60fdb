package mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import wallet.fragments.PaytmRedeemFragment;
import wallet.fragments.TransactionsFragment;

/**
 * The page count comes from the constructor's pageCount argument. getItem returns a new PaytmRedeemFragment
 * at 0, a new TransactionsFragment at 1, and null for any other position.
 */
public class RewardPagerAdapter extends FragmentPagerAdapter {
    int     count;
    Context context;

    public RewardPagerAdapter(Context context, FragmentManager fm, int pageCount) {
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
                return new PaytmRedeemFragment();

            case 1:
                return new TransactionsFragment();

        }
        return null;
    }
}
