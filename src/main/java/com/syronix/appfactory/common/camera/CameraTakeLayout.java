/*
 * Provides a camera mode switcher for one to three modes, each shown as a button in a row plus a
 * title text, with a draggable marker view that slides over the selected button. Callers pass
 * modes and titles through setModeAndTitles, which stores the alignment, binds mode values to
 * buttons, sets visibility and listeners, then fills and styles the titles; modes must be set
 * before titles because title styling reads the modes array. Selection can move by tapping a
 * button, tapping a title, dragging and releasing the marker, or calling setModeValue, and each
 * path that changes the index goes through onSelectionChanged, which restyles titles, retags the
 * marker and reports the new mode. A short tap on the marker over the current mode is reported
 * separately as a click. Button, title and setModeValue input is ignored while an animation runs.
 */
package com.syronix.appfactory.common.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.appfactory.R;

import java.util.ArrayList;
import java.util.List;

public class CameraTakeLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Context kept for inflation and for resolving title colors.
     */
    private Context context;
    private RelativeLayout bgButtonLayout;
    private View twoButtonViewLeft;
    private View twoButtonViewRight;
    private View multiModeBgView;
    private ImageView buttonLeft;
    private ImageView buttonCenter;
    private ImageView buttonRight;
    private ImageView dragTouchView;
    private TextView typeOneView;
    private TextView typeTwoView;
    private TextView typeThreeView;
    private ModeChangeListener modeChangeListener;
    /**
     * Mode values in display order, left to right; null until setModeAndTitles runs, and the
     * methods that read it expect it set.
     */
    private int[] modes;

    /**
     * Buttons that represent modes, in left-to-right order, so an index into this list is also an
     * index into modes.
     */
    private List<ImageView> buttons = new ArrayList<>();
    /**
     * Title views in fixed left, middle, right order, used by updateSelectionStyle to highlight by
     * position.
     */
    private List<TextView> textViews = new ArrayList<>();
    /**
     * When true, a two-mode layout uses the left and center buttons and titles; otherwise it uses
     * the center and right ones.
     */
    private boolean leftAligned;

    public CameraTakeLayout(Context context) {
        this(context, null);
    }

    public CameraTakeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot true, so the returned view is this layout and every lookup
        // searches its new children.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.camera_change_layout, this, true);
        bgButtonLayout = rootView.findViewById(R.id.bg_button_layout);
        twoButtonViewLeft = rootView.findViewById(R.id.two_button_view_left);
        twoButtonViewRight = rootView.findViewById(R.id.two_button_view_right);
        multiModeBgView = rootView.findViewById(R.id.multi_mode_bg_view);
        buttonLeft = rootView.findViewById(R.id.button_left);
        buttonCenter = rootView.findViewById(R.id.button_center);
        buttonRight = rootView.findViewById(R.id.button_right);
        dragTouchView = rootView.findViewById(R.id.drag_touch_view);
        typeOneView = rootView.findViewById(R.id.camera_take_photo_type_one);
        typeTwoView = rootView.findViewById(R.id.camera_take_photo_type_two);
        typeThreeView = rootView.findViewById(R.id.camera_take_photo_type_three);

        // Order matters: updateSelectionStyle treats positions 0, 1 and 2 as the left, middle and
        // right titles.
        textViews.add(typeOneView);
        textViews.add(typeTwoView);
        textViews.add(typeThreeView);
    }

    /**
     * Fills the title views for the current mode count and marks the starting selection, so the
     * modes array must already be set.
     */
    private void setTitles(String... titles) {
        // Rejects null or more than three titles with a RuntimeException; an empty array passes,
        // and the title texts and visibility stay as they were.
        if (titles == null || (titles.length < 0)
                || titles.length > 3) {
            throw new RuntimeException("crash on CameraTakeLayout setMode method, do not apply more than three modes");
        }

        // The highlighted title matches the center button selected at bind time. It is the middle
        // title for one or three modes and for left-aligned pairs; right-aligned pairs use index
        // 0, which updateSelectionStyle shifts onto the middle view.
        int highlightIndex = 1;
        if (titles.length == 2 && !leftAligned) {
            highlightIndex = 0;
        }
        updateSelectionStyle(highlightIndex);
        switch (titles.length) {
            case 1:
                // A single title goes in the middle view; the side views are INVISIBLE rather than
                // GONE, so they still take up layout space.
                typeOneView.setVisibility(INVISIBLE);
                typeTwoView.setVisibility(VISIBLE);
                typeThreeView.setVisibility(INVISIBLE);

                typeTwoView.setText(titles[0]);
                break;
            case 2:
                typeTwoView.setVisibility(VISIBLE);
                // Left-aligned pairs use the left and middle titles, matching buttonLeft and
                // buttonCenter; otherwise they use the middle and right titles, matching
                // buttonCenter and buttonRight.
                if (leftAligned) {
                    typeOneView.setVisibility(VISIBLE);
                    typeThreeView.setVisibility(INVISIBLE);
                    typeOneView.setText(titles[0]);
                    typeTwoView.setText(titles[1]);
                    typeOneView.setOnClickListener(modeClickListener);

                } else {
                    typeOneView.setVisibility(INVISIBLE);
                    typeThreeView.setVisibility(VISIBLE);
                    typeTwoView.setText(titles[0]);
                    typeThreeView.setText(titles[1]);
                    typeThreeView.setOnClickListener(modeClickListener);
                }
                // The middle title is clickable in both two-mode arrangements.
                typeTwoView.setOnClickListener(modeClickListener);
                break;
            case 3:
                typeOneView.setVisibility(VISIBLE);
                typeTwoView.setVisibility(VISIBLE);
                typeThreeView.setVisibility(VISIBLE);

                typeOneView.setText(titles[0]);
                typeTwoView.setText(titles[1]);
                typeThreeView.setText(titles[2]);

                typeOneView.setOnClickListener(modeClickListener);
                typeTwoView.setOnClickListener(modeClickListener);
                typeThreeView.setOnClickListener(modeClickListener);
                break;
        }
    }

    /**
     * Gives the selected title bold 13 sp text in color c2_1, and every other title normal 12 sp
     * text in c2_3.
     */
    private void updateSelectionStyle(int selectedIndex) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            boolean isSelected = false;
            // In a right-aligned pair the titles sit in views 1 and 2, so selection index 0 maps
            // to view 1: with selectedIndex 0, only i = 1 satisfies i - 1 == 0.
            if (modes.length == 2 && !leftAligned) {
                if (i - 1 == selectedIndex) {
                    isSelected = true;
                }
            } else if (selectedIndex == i) {
                isSelected = true;
            }
            if (isSelected) {
                textView.setTextSize(13);
                textView.setTextColor(ContextCompat.getColor(context, R.color.c2_1));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTextSize(12);
                textView.setTextColor(ContextCompat.getColor(context, R.color.c2_3));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Stores the alignment first because both setModes and setTitles branch on it, then binds
     * modes before titles since title styling reads modes.
     */
    public void setModeAndTitles(int[] modes, String[] titles, boolean leftAligned) {
        this.leftAligned = leftAligned;
        setModes(modes);
        setTitles(titles);
    }

    /**
     * Uses the center-and-right arrangement for two modes.
     */
    public void setModeAndTitles(int[] modes, String[] titles) {
        setModeAndTitles(modes, titles, false);
    }

    /**
     * Accepts one to three modes and otherwise throws RuntimeException. It keeps a reference to
     * the caller's array, binds the buttons, then sets visibility and listeners.
     */
    private void setModes(int... modes) {
        if (modes == null || (modes.length < 1)
                || modes.length > 3) {
            throw new RuntimeException("crash on CameraTakeLayout setMode method, do not apply more than three modes");
        }
        this.modes = modes;

        bindModeButtons();

        setupLayoutForModes(modes);
    }

    public void setModeChangedListener(ModeChangeListener listener) {
        modeChangeListener = listener;
    }

    /**
     * Returns the array passed to setModeAndTitles, or null before the first call.
     */
    public int[] getModes() {
        return modes;
    }

    /**
     * Tags each used button with its mode value and rebuilds the buttons list from left to right.
     * It also sets selectedIndex to the center button's position and tags the marker with that
     * same mode; for one mode the marker's tag is left as it was.
     */
    private void bindModeButtons() {
        // Cleared so that a repeated setModeAndTitles call does not append to the previous list.
        buttons.clear();

        if (modes.length == 2) {
            if (leftAligned) {
                buttonLeft.setTag(modes[0]);
                buttonCenter.setTag(modes[1]);
                buttons.add(buttonLeft);
                buttons.add(buttonCenter);

                dragTouchView.setTag(modes[1]);
                // Index 1 is buttonCenter here, the button that setupLayoutForModes marks as
                // selected.
                selectedIndex = 1;
            } else {
                buttonCenter.setTag(modes[0]);
                buttonRight.setTag(modes[1]);
                buttons.add(buttonCenter);
                buttons.add(buttonRight);

                dragTouchView.setTag(modes[0]);
                selectedIndex = 0;
            }
        } else if (modes.length == 3) {
            buttonLeft.setTag(modes[0]);
            buttonCenter.setTag(modes[1]);
            buttonRight.setTag(modes[2]);
            buttons.add(buttonLeft);
            buttons.add(buttonCenter);
            buttons.add(buttonRight);
            dragTouchView.setTag(modes[1]);
            selectedIndex = 1;
        } else if (modes.length == 1) {
            selectedIndex = 0;
            buttons.add(buttonCenter);
        }
    }

    /**
     * Half the marker's width, refreshed on each layout pass and used as the margin in
     * isDragBlocked.
     */
    private int dragHalfWidth;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Read here because the width is only known after layout; before the first pass it stays
        // 0.
        dragHalfWidth = dragTouchView.getWidth() / 2;
    }

    /**
     * Shows and wires views per mode count. With two modes the center button is pinned to the
     * parent's right edge (leftAligned) or left edge, so the pair sits on one side.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupLayoutForModes(int[] modes) {
        // The center button starts selected in every arrangement, matching the selectedIndex
        // chosen by bindModeButtons.
        buttonCenter.setSelected(true);
        switch (modes.length) {
            case 2:
                if (leftAligned) {
                    twoButtonViewLeft.setVisibility(GONE);
                    twoButtonViewRight.setVisibility(View.VISIBLE);
                    bgButtonLayout.setVisibility(View.VISIBLE);
                    buttonLeft.setVisibility(VISIBLE);
                    buttonRight.setVisibility(GONE);
                    // Only the visible side button gets the click listener; the hidden one's
                    // listener is cleared so it cannot reach onClick.
                    buttonLeft.setOnClickListener(this);
                    buttonRight.setOnClickListener(null);
                    ((RelativeLayout.LayoutParams) buttonCenter.getLayoutParams()).addRule(
                            RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                } else {
                    twoButtonViewLeft.setVisibility(View.VISIBLE);
                    twoButtonViewRight.setVisibility(GONE);
                    bgButtonLayout.setVisibility(VISIBLE);
                    buttonLeft.setVisibility(GONE);
                    buttonRight.setVisibility(VISIBLE);
                    buttonLeft.setOnClickListener(null);
                    buttonRight.setOnClickListener(this);

                    ((RelativeLayout.LayoutParams) buttonCenter.getLayoutParams()).addRule(
                            RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                }
                multiModeBgView.setVisibility(VISIBLE);
                buttonCenter.setVisibility(View.VISIBLE);
                // With two or more modes the marker can be dragged; with a single mode it becomes
                // a plain click target instead.
                dragTouchView.setOnTouchListener(dragTouchListener);
                buttonCenter.setOnClickListener(this);

                break;
            case 3:
                twoButtonViewLeft.setVisibility(View.GONE);
                twoButtonViewRight.setVisibility(View.GONE);
                multiModeBgView.setVisibility(VISIBLE);
                bgButtonLayout.setVisibility(View.VISIBLE);
                dragTouchView.setOnTouchListener(dragTouchListener);
                buttonLeft.setOnClickListener(this);
                buttonCenter.setOnClickListener(this);
                buttonRight.setOnClickListener(this);
                break;
            case 1:
                twoButtonViewLeft.setVisibility(View.GONE);
                twoButtonViewRight.setVisibility(View.GONE);
                multiModeBgView.setVisibility(GONE);
                bgButtonLayout.setVisibility(GONE);
                // With one mode there is nothing to switch to, so a tap on the marker only reports
                // onModeClicked and its touch listener is removed.
                dragTouchView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyModeClicked();
                    }
                });
                dragTouchView.setOnTouchListener(null);
                break;
        }
    }

    /**
     * Index into modes and buttons of the current selection; previousIndex holds the one selected
     * before the last button click.
     */
    int selectedIndex = 0;
    int previousIndex = 0;

    @Override
    public void onClick(View v) {
        // Ignored mid-animation, so a new animation never starts from a marker position that is
        // still moving.
        if (isAnimating) {
            return;
        }
        // Clicks on the button that is already selected, or on views that are not ImageViews,
        // change nothing.
        if (!(v instanceof ImageView) || ((ImageView) v).isSelected()) {
            return;
        }
        // One pass finds the previously selected index, finds the clicked button by id and clears
        // every selection flag; this needs the buttons' ids to be distinct.
        for (int i = 0; i < buttons.size(); i++) {
            View button = buttons.get(i);
            if (button.isSelected()) {
                previousIndex = i;
            }
            if (button.getId() == v.getId()) {
                selectedIndex = i;
            }
            buttons.get(i).setSelected(false);
        }
        // The marker moves from the old button to the new one by the difference of their left
        // edges, computed from the two indices.
        v.setSelected(true);
        animateBetween(previousIndex, selectedIndex);
        onSelectionChanged();
    }

    /**
     * Drives the marker by touch: it follows horizontal finger movement within limits. On release
     * it either reports a tap on the current mode or snaps to the nearest button.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Restores the normal background on both release and cancel, so a cancelled
                    // gesture also snaps.
                    dragTouchView.setBackgroundResource(R.drawable.middle_button_bg_normal);
                    // a short tap on the current mode counts as a click, anything else snaps to a button
                    if (SystemClock.currentThreadTimeMillis() - downTime < 100
                            && Math.abs(event.getRawX() - downRawX) < 8
                            && (int)dragTouchView.getTag() == currentMode()
                            && modeChangeListener != null) {
                        // Example: a release 60 ms after ACTION_DOWN, 5 px from the down point,
                        // while the marker holds the current mode counts as a tap; moving 8 px or
                        // more snaps instead.
                        notifyModeClicked();
                    } else {
                        snapToNearestButton();
                    }
                    return false;
                case MotionEvent.ACTION_DOWN:
                    // The down point is kept for the tap test and the last point for per-move
                    // deltas.
                    downRawX = event.getRawX();
                    lastRawX = downRawX;
                    downTime = SystemClock.currentThreadTimeMillis();
                    dragTouchView.setBackgroundResource(R.drawable.middle_button_bg_pressed);
                    // Returning true claims the gesture, so the MOVE and UP events that follow
                    // arrive here.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float rawX = event.getRawX();
                    // Delta from the last accepted position, truncated to whole pixels. When a
                    // move is blocked, lastRawX stays put, so the marker resumes following once
                    // the finger is back within range.
                    int deltaX = (int) (rawX - lastRawX);
                    if (!isDragBlocked(deltaX)) {
                        moveDrag(deltaX);
                        lastRawX = rawX;
                    }
                    return false;
            }
            return false;
        }
    };

    private float lastRawX;
    private float downRawX;

    /**
     * Checks whether moving by deltaX would push the marker's translation out of the allowed range
     * around its laid-out position. Example: a view 600 px wide and a marker half-width of 50
     * allow -250 to 250 for three modes, -250 to 0 for a left-aligned pair and 0 to 250 for a
     * right-aligned pair.
     */
    private boolean isDragBlocked(float deltaX) {
        boolean leftBlocked = false;
        boolean rightBlocked = (dragTouchView.getTranslationX() + deltaX) > ((getWidth() / 2) - dragHalfWidth);
        if (modes.length == 2) {
            if (leftAligned) {
                leftBlocked = (dragTouchView.getTranslationX() + deltaX) < dragHalfWidth - (getWidth() / 2);
                rightBlocked = (dragTouchView.getTranslationX() + deltaX) > 0;
            } else {
                leftBlocked = (dragTouchView.getTranslationX() + deltaX) < 0;
            }
        } else if (modes.length == 3) {
            leftBlocked = (dragTouchView.getTranslationX() + deltaX) < dragHalfWidth - (getWidth() / 2);
        }
        return leftBlocked || rightBlocked;
    }

    /**
     * Picks the visible button whose position is closest to the marker and animates the marker
     * there. The change callback fires only if that index differs from the current one.
     */
    private void snapToNearestButton() {
        if (modes.length < 2) {
            return;
        }
        // The marker's current left edge: its laid-out left plus its translation.
        int dragCenter = (int) (dragTouchView.getLeft() + dragTouchView.getTranslationX());
        View nearestButton = null;
        int nearestIndex = 0;
        // A negative distance means there is no candidate yet, so the first visible button is
        // always taken before any comparing.
        int distance = -100;
        for (int i = 0; i < buttons.size(); i++) {
            View button = buttons.get(i);
            if (button.getVisibility() == GONE) {
                continue;
            }
            // Example: buttons at 100 and 300 with the marker at 180 give distances 80 and 120, so
            // index 0 wins. On a tie the earlier button stays, since only a strictly smaller
            // distance replaces it.
            int offset = centerOf(button);
            if (distance < 0) {
                nearestButton = button;
                distance = offset - dragCenter;
                distance = Math.abs(distance);
                nearestIndex = i;
            } else {
                int d = (offset - dragCenter);
                if (Math.abs(d) < distance) {
                    distance = Math.abs(d);
                    nearestButton = button;
                    nearestIndex = i;
                }
            }
        }
        // Signed offset from the marker to the target: 100 - 180 moves it 80 px to the left.
        int target = centerOf(nearestButton);
        animateDrag(target - dragCenter, 100);
        if (nearestIndex != selectedIndex) {
            selectedIndex = nearestIndex;
            onSelectionChanged();
        }
        // Runs even when the index is unchanged, so the button selection flags always match the
        // snapped position.
        updateSelectedState(nearestIndex);
    }

    /**
     * Clears every button's selected flag and sets only the one at selectedIndex; with fewer than
     * two modes the flags are left alone.
     */
    private void updateSelectedState(int selectedIndex) {
        if (modes.length < 2) {
            return;
        }
        if ((buttons != null) && (buttons.size() != 0) && (buttons.size() >= selectedIndex-1)) {
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).setSelected(false);
            }
            buttons.get(selectedIndex).setSelected(true);
        }
    }

    /**
     * Animates from the current index to the requested one before updating selectedIndex, because
     * offsetBetween needs both; a request for the current index does nothing.
     */
    private void selectMode(int index) {
        if (index != selectedIndex) {
            animateBetween(selectedIndex, index);
            selectedIndex = index;
            onSelectionChanged();
            updateSelectedState(index);
        }
    }

    /**
     * Finds the index of the given mode value, taking the last match if the value repeats and 0 if
     * it is absent, then selects it; ignored while animating.
     */
    public void setModeValue(int mode) {
        if (isAnimating) {
            return;
        }
        int index = 0;
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == mode) {
                index = i;
            }
        }
        selectMode(index);
    }

    /**
     * The marker moves by the signed distance between the two buttons' left edges.
     */
    private void animateBetween(int index1, int index2) {
        animateDrag(offsetBetween(index1, index2), 200);
    }

    /**
     * For three modes it uses the children of bgButtonLayout at the two indices. For pairs it
     * picks the two visible buttons, so moving toward index 0 gives a negative offset. Example,
     * left-aligned, from 1 to 0: buttonLeft's left minus buttonCenter's left, a leftward move.
     */
    private float offsetBetween(int index1, int index2) {
        int b1;
        int b2;
        if (modes.length == 3) {
            b1 = bgButtonLayout.getChildAt(index1).getLeft();
            b2 = bgButtonLayout.getChildAt(index2).getLeft();
        } else {
            if (leftAligned) {
                View s1 = index1 > index2 ? buttonCenter : buttonLeft;
                View s2 = index1 > index2 ? buttonLeft : buttonCenter;
                b1 = s1.getLeft();
                b2 = s2.getLeft();
            } else {
                View s1 = index1 > index2 ? buttonRight : buttonCenter;
                View s2 = index1 > index2 ? buttonCenter : buttonRight;
                b1 = s1.getLeft();
                b2 = s2.getLeft();
            }
        }
        return b2 - b1;
    }

    private boolean isAnimating;

    /**
     * Animates translationX from its current value by offset, taking 0.56 ms per pixel: a 200 px
     * move lasts 112 ms. isAnimating is true from the start until the animation ends or is
     * cancelled.
     */
    private void animateDrag(float offset, long duration) {
        float initTranslateX = dragTouchView.getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(dragTouchView, "translationX", initTranslateX, initTranslateX + offset);
        animator.setDuration((long) Math.abs(offset * 0.56f));
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Moves the marker at once, without animation, while a drag is in progress.
     */
    private void moveDrag(float offset) {
        float initTranslateX = dragTouchView.getTranslationX();
        dragTouchView.setTranslationX(initTranslateX + offset);
    }

    /**
     * Position used for snapping. It is the view's left edge, plus bgButtonLayout's left for
     * pairs, and 0 for null or a single mode.
     */
    private int centerOf(View view) {
        if (view == null || (modes.length < 2)) {
            return 0;
        }
        if (modes.length == 2) {
            return view.getLeft() + bgButtonLayout.getLeft();
        }
        return view.getLeft();
    }

    private boolean skipNextCallback;

    /**
     * Every selection change goes through here: it restyles the titles and retags the marker with
     * the new mode, so the tap test in dragTouchListener compares against it. It then notifies
     * onModeChanged.
     */
    private void onSelectionChanged() {
        if (modes.length < 2) {
            return;
        }
        updateSelectionStyle(selectedIndex);
        dragTouchView.setTag(currentMode());
        if (skipNextCallback) {
            skipNextCallback = false;
            return;
        }
        if (modeChangeListener != null) {
            modeChangeListener.onModeChanged(currentMode());
        }
    }

    /**
     * Reports a tap on the current mode, as distinct from a change of mode.
     */
    private void notifyModeClicked() {
        if (modeChangeListener != null) {
            modeChangeListener.onModeClicked(currentMode());
        }
    }

    /**
     * Falls back to the first mode when selectedIndex is beyond the end of the array.
     */
    private int currentMode() {
        return selectedIndex < modes.length ? modes[selectedIndex] : modes[0];
    }

    /**
     * Drops the listener, so later changes and taps are not reported.
     */
    public void clearListener() {
        if (modeChangeListener != null) {
            modeChangeListener = null;
        }
    }

    /**
     * Maps a tapped title to a button index by its position. In a left-aligned pair the middle
     * title is index 1; in a right-aligned pair the middle title is index 0 and the right title is
     * index 1.
     */
    private final OnClickListener modeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAnimating) {
                return;
            }
            switch (v.getId()) {
                case R.id.camera_take_photo_type_one:
                    selectMode(0);
                    break;
                case R.id.camera_take_photo_type_two:
                    if (modes.length == 2) {
                        selectMode(leftAligned ? 1 : 0);
                    } else {
                        selectMode(1);
                    }
                    break;
                case R.id.camera_take_photo_type_three:
                    if (modes.length == 2 && !leftAligned) {
                        selectMode(1);
                    } else {
                        selectMode(2);
                    }
                    break;
            }
        }
    };

    /**
     * Receives mode values, not indices: onModeClicked for a tap on the current mode, and
     * onModeChanged after the selection moves to another mode.
     */
    public interface ModeChangeListener {
        void onModeClicked(int mode);

        void onModeChanged(int mode);
    }
}
