/*
 * Slides list items in and out vertically while fading them. An added item starts one fifth of its
 * height above its place and fully transparent, then moves down into place and fades in over 150
 * ms. A removed item does the reverse over the same time. Each cleanup puts the view back at
 * offset 0 and full opacity so a recycled holder starts clean. Additions start at once, and
 * removals wait half the remove duration.
 */
package layout.adapters;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;

import com.mikepenz.itemanimators.DefaultAnimator;

/**
 * A custom animator to animate appearing and disappearing route alternatives list items.
 *
 */
public class AlternateRoutesAnimator extends DefaultAnimator<AlternateRoutesAnimator> {

    @Override
    public void addAnimationPrepare(RecyclerView.ViewHolder holder) {
        // Start state that addAnimation animates away from; for a 100 px tall item this is -20 px,
        // i.e. 20 px above its final place.
        ViewCompat.setTranslationY(holder.itemView, -holder.itemView.getHeight()/5.0f);
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    public ViewPropertyAnimatorCompat addAnimation(RecyclerView.ViewHolder holder) {
        // Returns the running animator so the base class can track and end it; goes to the resting
        // state set by prepare's opposite.
        return ViewCompat.animate(holder.itemView).
                translationY(0).
                alpha(1.0f).
                setDuration(150).
                setInterpolator(getInterpolator());
    }

    @Override
    public void addAnimationCleanup(RecyclerView.ViewHolder holder) {
        // Resets the view even if the animation was cut short, since holders are reused for other
        // rows.
        ViewCompat.setTranslationY(holder.itemView, 0);
        ViewCompat.setAlpha(holder.itemView, 1.0f);
    }

    @Override
    public long getAddDelay(long removeDuration, long changeDuration, long moveDuration) {
        return 0;
    }

    @Override
    public long getRemoveDelay(long removeDuration, long changeDuration, long moveDuration) {
        // For example, with a remove duration of 300 ms each removal begins 150 ms late.
        return removeDuration / 2;
    }

    //This one is disappearing
    @Override
    public ViewPropertyAnimatorCompat removeAnimation(RecyclerView.ViewHolder holder) {

        // Ends at the same -1/5 height offset the add animation starts from, so appearing and
        // disappearing mirror each other.
        return ViewCompat.animate(holder.itemView).
                setDuration(150).
                alpha(0).
                translationY(-holder.itemView.getHeight()/5.0f).
                setInterpolator(getInterpolator());
    }

    @Override
    public void removeAnimationCleanup(RecyclerView.ViewHolder holder) {
        // Without this, a recycled holder would keep alpha 0 and stay invisible when rebound.
        ViewCompat.setTranslationY(holder.itemView, 0);
        ViewCompat.setAlpha(holder.itemView, 1.0f);
    }
}
