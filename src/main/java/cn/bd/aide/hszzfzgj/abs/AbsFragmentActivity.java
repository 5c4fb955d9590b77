package cn.bd.aide.hszzfzgj.abs;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base for screens that host fragments; the subclass sets its own content view.
 */
public abstract class AbsFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Ids not found in the content view are skipped.
     */
    protected void setClickable(View.OnClickListener l, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            View v = findViewById(ids[i]);
            if (v != null) {
                v.setOnClickListener(l);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
