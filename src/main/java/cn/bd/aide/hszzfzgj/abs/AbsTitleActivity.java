/*
 * Base activity that builds a screen from a shared title bar above a content area that subclasses
 * fill in. initView sets the fixed shell layout, lets subclasses read intent data, wires the title
 * bar (title text, back button, and one action slot that shows either text or an icon), then
 * inflates the subclass layout from resContentViewId into the content container and hands it to
 * onInitView. Taps on the back button, the title and the action slot all arrive at onClick, which
 * dispatches to overridable hooks. The title views are cached in fields during initView, so the
 * null-checked setters here do nothing before it has run.
 */
package cn.bd.aide.hszzfzgj.abs;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bd.aide.hszzfzgj.R;

public abstract class AbsTitleActivity extends AbsActivity {

    protected TextView mTitle;
    protected View backView;
    protected View actionView;
    protected ImageView actionIconView;
    protected TextView actionTextView;

    private View mTitleLayout;

    /**
     * Final so the order is fixed: readIntentData runs before titleName is read, so the title can
     * depend on intent values, and the content layout is built last so onInitView sees a finished
     * title bar.
     */
    @Override
    protected final void initView() {
        setContentView(R.layout.activity_back_title_layout);
        readIntentData();
        initTitleViewLayout();
        initContentViewLayout();
    }

    /**
     * Hook for subclasses, called before titleName and before the content view is built; empty by
     * default.
     */
    protected void readIntentData() {
    }

    private void initTitleViewLayout() {
        mTitle = (TextView) findViewById(R.id.head_title);
        mTitle.setText(titleName());

        setClickable(this, R.id.head_title);

        backView = findViewById(R.id.head_back_btn);
        actionView = findViewById(R.id.head_action_btn);

        actionTextView = (TextView) findViewById(R.id.head_text_action);
        actionIconView = (ImageView) findViewById(R.id.head_ico_action);

        // Default state is back button shown and clickable, action slot hidden; with show false
        // the text and drawable arguments are not used.
        setShowHeadBackBtn(true);
        setShowActionTextView(false, "");
        setShowActionIconView(false, null);
    }

    /**
     * Empty by default; the drawable overload below is the one that changes the title.
     */
    protected void showTitleArrows() {
    }

    /**
     * Passing null takes the else branch below, which removes the right drawable and the title's
     * click listener.
     */
    protected void hideTitleArrows() {
        showTitleArrows(null);
    }

    /**
     * With a drawable, puts it on the title's right side and routes title taps to onClick and so
     * to doTitleView; otherwise removes it and the listener. The left, top and bottom drawables
     * are kept in both cases.
     */
    protected void showTitleArrows(Drawable right) {
        if (mTitle != null && right != null) {
            Drawable[] drawables = mTitle.getCompoundDrawables();
            // setCompoundDrawables needs explicit bounds; using the minimum size draws the
            // drawable at its natural size.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            mTitle.setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
            mTitle.setOnClickListener(this);
        } else {
            Drawable[] drawables = mTitle.getCompoundDrawables();
            mTitle.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
            mTitle.setOnClickListener(null);
        }
    }

    /**
     * Called from onClick for taps on the title; empty by default.
     */
    protected void doTitleView(View v) {
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout; the listener is removed
     * together with the visibility change.
     */
    protected void setShowHeadBackBtn(boolean show) {
        if (backView != null) {
            if (show) {
                backView.setVisibility(View.VISIBLE);

                backView.setOnClickListener(this);
            } else {
                backView.setVisibility(View.INVISIBLE);
                backView.setOnClickListener(null);
            }
        }

    }

    /**
     * Text mode for the action slot: shows the text view with the given string and hides the icon
     * view. With show false only the container is hidden and the text is left as it was.
     */
    protected void setShowActionTextView(boolean show, String resActionText) {
        if (actionView != null) {
            if (show) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setOnClickListener(this);
                if (actionTextView != null) {
                    actionTextView.setVisibility(View.VISIBLE);
                    actionTextView.setText(resActionText);
                }
                if (actionIconView != null) {
                    actionIconView.setVisibility(View.INVISIBLE);
                }
            } else {
                actionView.setVisibility(View.INVISIBLE);
                actionView.setOnClickListener(null);
            }
        }

    }

    /**
     * isSmall also sets the text size in pixels from item_small_size, which getDimension already
     * returns in pixels; false leaves the current size unchanged rather than resetting it.
     */
    protected void setShowActionTextView(boolean show, String resActionText, boolean isSmall) {
        setShowActionTextView(show, resActionText);
        if (isSmall) {
            actionTextView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.item_small_size));
        }
    }

    /**
     * Icon mode, the mirror of the text variant: hides the text view and shows the given drawable.
     */
    protected void setShowActionIconView(boolean show, Drawable drawable) {
        if (actionView != null) {
            if (show) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setOnClickListener(this);
                if (actionTextView != null) {
                    actionTextView.setVisibility(View.INVISIBLE);
                }
                if (actionIconView != null) {
                    actionIconView.setVisibility(View.VISIBLE);
                    actionIconView.setImageDrawable(drawable);
                }
            } else {
                actionView.setVisibility(View.INVISIBLE);
                actionView.setOnClickListener(null);
            }
        }
    }

    /**
     * Resource id variant; with an id of zero or less the icon view is neither shown nor changed,
     * while the container still becomes visible and clickable.
     */
    protected void setShowActionIconView(boolean show, int ico) {
        if (actionView != null) {
            if (show) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setOnClickListener(this);
                if (actionTextView != null) {
                    actionTextView.setVisibility(View.INVISIBLE);
                }
                if (actionIconView != null && ico > 0) {
                    actionIconView.setVisibility(View.VISIBLE);
                    actionIconView.setImageResource(ico);
                }
            } else {
                actionView.setVisibility(View.INVISIBLE);
                actionView.setOnClickListener(null);
            }
        }
    }

    /**
     * Override to react to taps on the action slot; empty by default.
     */
    protected void doActionBtn() {

    }

    private void doActionBtn(View v) {
        doActionBtn();
    }

    /**
     * Default back behaviour closes the activity.
     */
    protected void doBackBtn() {
        finish();
    }

    /**
     * Text placed in the title bar during initView.
     */
    protected abstract String titleName();

    /**
     * Inflating with a null parent drops the layout root's own layout params, so MATCH_PARENT in
     * both directions is applied when adding it to content_layout.
     */
    private void initContentViewLayout() {
        // Cached for setTitleLayoutBackgroudResource.
        mTitleLayout = findViewById(R.id.title_layout);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.content_layout);
        View view = LayoutInflater.from(this).inflate(resContentViewId(), null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(view, layoutParams);
        onInitView(view);
    }

    @Override
    public void onClick(View v) {
        // Base class handling runs first; ids other than the three title bar views fall through
        // untouched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_back_btn:
                doBackBtn();
                break;
            case R.id.head_title:
                doTitleView(v);
                break;
            case R.id.head_action_btn:
                doActionBtn(v);
                break;
            default:
                break;
        }
    }

    /**
     * Layout inflated into the content area; its root is passed to onInitView once attached.
     */
    protected abstract int resContentViewId();

    protected abstract void onInitView(View view);

    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int id) {
        if (mTitle != null) {
            mTitle.setText(id);
        }
    }

    /**
     * Ids of zero or less are ignored, so 0 cannot be used to clear the background.
     */
    public void setTitleLayoutBackgroudResource(int resid) {
        if (mTitleLayout != null && resid > 0) {
            mTitleLayout.setBackgroundResource(resid);
        }
    }
}
