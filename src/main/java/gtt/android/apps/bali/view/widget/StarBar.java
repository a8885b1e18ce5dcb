/*
 * Five-star rating display. It inflates view_star_bar into itself, binds the five star images with
 * Butter Knife and keeps them in order in mStars. setRating paints the first rating stars with the
 * active drawable and the rest with the inactive one, and initView starts at zero.
 */
package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class StarBar extends LinearLayout {

    @BindView(R.id.star_1)
    ImageView mStar1;
    @BindView(R.id.star_2)
    ImageView mStar2;
    @BindView(R.id.star_3)
    ImageView mStar3;
    @BindView(R.id.star_4)
    ImageView mStar4;
    @BindView(R.id.star_5)
    ImageView mStar5;
    Drawable mActiveDrawable;
    Drawable mInactiveDrawable;
    /**
     * Ordered star 1 to star 5; setRating relies on this order to light stars from the left.
     */
    List<ImageView> mStars = new ArrayList<>();
    Context mContext;
    int mRating = 0;
    /**
     * Bounds that setRating accepts, matching the five stars held in mStars.
     */
    private static final int MIN_RATING = 0;
    private static final int MAX_RATING = 5;

    public StarBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(attrs, defStyle);
    }

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_star_bar, this);
        // Binding must follow inflation, since the star ids exist only once view_star_bar's
        // children are attached.
        ButterKnife.bind(this);

        mActiveDrawable = ResourcesUtils.getDrawable(mContext, R.drawable.icon_bb_star_yellow_small);
        mInactiveDrawable = ResourcesUtils.getDrawable(mContext, R.drawable.icon_bb_star_dark_small);
        // Filled after binding so the list holds the bound views rather than nulls.
        mStars.add(mStar1);
        mStars.add(mStar2);
        mStars.add(mStar3);
        mStars.add(mStar4);
        mStars.add(mStar5);

        setRating(0);
    }

    /**
     * Sets current rating and paints the stars accordingly
     *
     * @param newRating new rating
     */
    public void setRating(int newRating) {
        // Out-of-range values are ignored and the previous rating and images remain, e.g.
        // setRating(6) or setRating(-1) changes nothing.
        if (newRating < MIN_RATING || newRating > MAX_RATING)
            return;
        mRating = newRating;
        for (int i = 0; i < mStars.size(); i++) {
            // Star index i is lit when i < rating: with rating 3, indices 0 to 2 get the active
            // drawable and 3 to 4 the inactive one; rating 0 darkens all five.
            if (i < mRating) {
                mStars.get(i).setImageDrawable(mActiveDrawable);
            } else {
                mStars.get(i).setImageDrawable(mInactiveDrawable);
            }
        }
    }
}
