/*
 * A slide-to-trigger control that inflates a layout with a label, an optional sub-label, start,
 * end and grab icons and a SlidingTab, then configures them from XML attributes. Grab-state
 * changes from the tab swap the label text and icons and are forwarded to the TrigListener. While
 * the handle is held, an optional scroll parent is stopped from intercepting touches. A completed
 * slide asks the listener whether to update and, unless hold-on-trigger is set, resets the view
 * after one second. With accessibility touch exploration on, a tap triggers instead.
 */
package com.ixralin.doorentrytouch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.FeedbackStyleable;

public class SlideToTrigView extends RelativeLayout {
  private TextView label, subLabel;
  private ImageView endIcon, startIcon, grabIcon;
  private SlidingTab slidingTab;
  private String text;
  private String grabbedText;
  private TrigListener trigListener;
  private boolean hasEndDrawable = false;
  private boolean hasGrabDrawable = false;
  private boolean targetAppearsWhenGrabbed = false;
  /**
   * Set when the tab's trigger fires and cleared by reset; it decides whether the grab icon
   * replaces the end icon and is passed to the tab's reset.
   */
  private boolean grabbed = false;
  /**
   * Set while the handle is held (state 1) and cleared on release (state 0); it is read only by
   * the targetAppearsWhenGrabbed rule.
   */
  private boolean triggered = false;
  /**
   * When false, each trigger schedules reset one second later.
   */
  private boolean holdOnTrig = false;

  /**
   * Optional parent that is told to stop intercepting touches while the handle is held.
   */
  private ViewParent scrollParent = null;

  /**
   * Created on the constructing thread, so the delayed reset runs on that thread's looper.
   */
  private Handler handler = new Handler();
  /**
   * Records a down event seen during touch exploration, so only a down followed by an up triggers.
   */
  private boolean pressed = false;

  public SlideToTrigView(Context context) {
    super(context);
    init(context, null);
  }

  public SlideToTrigView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public SlideToTrigView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * Views are looked up only after inflating into this layout. The attribute array is recycled
   * once every value has been read, and the tab listener is attached last.
   */
  private void init(Context context, AttributeSet attrs) {
    LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(StringIds.slideToTrigLayout, this, true);

    // transparent view with icons, text, and tabs for targets
    label = (TextView) findViewById(ViewIds.slideLabel);
    subLabel = (TextView) findViewById(ViewIds.slideSubLabel);
    slidingTab = (SlidingTab) findViewById(ViewIds.slideTab);
    startIcon = (ImageView) findViewById(ViewIds.slideStartIcon);
    endIcon = (ImageView) findViewById(ViewIds.slideEndIcon);
    grabIcon = (ImageView) findViewById(ViewIds.slideGrabIcon);

    // The tab holds after a trigger from the start, while holdOnTrig starts false, so the view
    // still schedules its own reset until setHoldOnTrig is called.
    slidingTab.setHoldAfterTrigger(true);

    TypedArray a = context.obtainStyledAttributes(attrs, FeedbackStyleable.SlideToTrigView);
    text = a.getString(FeedbackStyleable.SlideToTrigView_text);
    if (TextUtils.isEmpty(text))
      text = "";
    label.setText(text);

    grabbedText = a.getString(FeedbackStyleable.SlideToTrigView_textWhenGrabbed);
    // Without a separate grabbed text, the label keeps showing the normal text while held.
    if (TextUtils.isEmpty(grabbedText)) {
      grabbedText = text;
    }
    String subText = a.getString(FeedbackStyleable.SlideToTrigView_subText);
    if (TextUtils.isEmpty(subText)) {
      subLabel.setVisibility(View.GONE);
    } else {
      subLabel.setText(subText);
    }

    int textColor = a.getColor(FeedbackStyleable.SlideToTrigView_textColor, Color.BLACK);
    label.setTextColor(textColor);
    subLabel.setTextColor(textColor);

    Drawable startDrawable = a.getDrawable(FeedbackStyleable.SlideToTrigView_startDrawable);
    if (startDrawable == null) {
      startIcon.setVisibility(View.GONE);
    } else {
      startIcon.setImageDrawable(startDrawable);
    }

    Drawable endDrawable = a.getDrawable(FeedbackStyleable.SlideToTrigView_endDrawable);
    hasEndDrawable = endDrawable != null;
    if (endDrawable == null) {
      endIcon.setVisibility(View.GONE);
    } else {
      endIcon.setImageDrawable(endDrawable);
    }

    Drawable grabDrawable = a.getDrawable(FeedbackStyleable.SlideToTrigView_grabDrawable);
    hasGrabDrawable = grabDrawable != null;
    if (grabDrawable == null) {
      grabIcon.setVisibility(View.GONE);
    } else {
      grabIcon.setImageDrawable(grabDrawable);
    }

    // Falls back to the built-in tab drawable; the first resource argument is passed as 0.
    int tabIconId = a.getResourceId(FeedbackStyleable.SlideToTrigView_tabDrawable,
            DrawableIds.slideTab);
    slidingTab.setTabResources(0, tabIconId);

    targetAppearsWhenGrabbed = a.getBoolean(
            FeedbackStyleable.SlideToTrigView_targetAppearsWhenGrabbed, false);

    // Sets the initial icon visibility; grabbed and triggered are both false here, so with
    // targetAppearsWhenGrabbed the end icon starts hidden.
    updateIcons();

    // The dimension is truncated to whole pixels, so 12.7 becomes 12. The start icon is padded on
    // the left, and the end and grab icons on the right.
    float iconPadding = a.getDimension(FeedbackStyleable.SlideToTrigView_iconPadding, 0);
    startIcon.setPadding((int) iconPadding, 0, 0, 0);
    endIcon.setPadding(0, 0, (int) iconPadding, 0);
    grabIcon.setPadding(0, 0, (int) iconPadding, 0);

    slidingTab.setPaddingLr((int) iconPadding);

    a.recycle();

    slidingTab.setOnTriggerListener(new SlidingTab.SlidingTabListener() {
      @Override
      public boolean onTrigger(View v, int whichHandle) {
        // Marked before the listener runs, so the updateIcons call below can switch to the grab
        // icon.
        grabbed = true;

        boolean shouldUpdate = true;
        if (trigListener != null) {
          // The listener's answer is returned to the tab; with no listener it is true.
          shouldUpdate = trigListener.onTrigger();
        }
        updateIcons();
        if (!holdOnTrig) { // reset after short delay
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              reset();
            }
          }, 1000);
        }
        return shouldUpdate;
      }

      @Override
      public void onGrabbedStateChange(View v, int handle) {
        // 1 means held and 0 released; any other value changes neither label nor flags but is
        // still forwarded to the listener.
        switch (handle) {
        case 1: // grabbed
          label.setText(grabbedText);
          triggered = true;
          updateIcons();
          break;

        case 0: // released
          label.setText(text);
          triggered = false;
          updateIcons();
          break;
        }
        if (trigListener != null) {
          trigListener.onStateChanged(slidingTab, handle);
        }

        // Without a scroll parent, touch interception is left as it is.
        if (scrollParent == null) {
          return;
        }
        switch (handle) {
        case 0: // released
          // set parent to receive events again
          scrollParent.requestDisallowInterceptTouchEvent(false);
          break;
        case 1: // grabbed
          scrollParent.requestDisallowInterceptTouchEvent(true);
          break;
        }
      }
    });
  }

  /**
   * The end icon shows when a drawable was given, and after a trigger a grab drawable replaces it.
   * With targetAppearsWhenGrabbed, both stay hidden until the handle is held or triggered. The
   * later rules override the earlier ones, so their order matters.
   */
  private void updateIcons() {
    endIcon.setVisibility(hasEndDrawable ? View.VISIBLE : View.GONE);
    grabIcon.setVisibility(View.GONE);
    if (grabbed && hasGrabDrawable) {
      grabIcon.setVisibility(View.VISIBLE);
      endIcon.setVisibility(View.GONE);
    }

    if (targetAppearsWhenGrabbed && !triggered && !grabbed) {
      endIcon.setVisibility(View.GONE);
      grabIcon.setVisibility(View.GONE);
    }
  }

  /**
   * Passes the current grabbed flag to the tab before clearing both flags, then refreshes the
   * icons; the label text is not changed here.
   */
  public void reset() {
    slidingTab.reset(grabbed);
    grabbed = false;
    triggered = false;
    updateIcons();
  }

  public void setTabResources(int leftTabResId, int regTabResId) {
    slidingTab.setTabResources(leftTabResId, regTabResId);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only during touch exploration does a down followed by an up call onTrigger once, and its
    // result is ignored. In every case, events are not passed to the superclass and are all
    // consumed.
    AccessibilityManager accessibilityManager = (AccessibilityManager)
            getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    boolean enabled = accessibilityManager.isEnabled();
    boolean touchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
    if (enabled && touchExplorationEnabled) {
      switch (event.getAction()) {
      case (MotionEvent.ACTION_UP): {
        if (pressed) {
          pressed = false;
          if (trigListener != null) {
            trigListener.onTrigger();
          }
        }
        break;
      }
      case (MotionEvent.ACTION_DOWN): {
        pressed = true;
        break;
      }
      default: {
      }
      }
    }

    return true;
  }

  /**
   * Keeps the view's own delayed reset and the tab's hold setting in step.
   */
  public void setHoldOnTrig(boolean on) {
    holdOnTrig = on;
    slidingTab.setHoldAfterTrigger(on);
  }

  public void setOnTrigListener(TrigListener l) {
    trigListener = l;
  }

  public void setScrollParent(ViewParent scrollParent) {
    this.scrollParent = scrollParent;
  }

  /**
   * Takes effect on the next icon update, not immediately.
   */
  public void setTargetAppearsWhenGrabbed(boolean b) {
    targetAppearsWhenGrabbed = b;
  }

  /**
   * Shown at once, even while held; the grabbed text replaces it only on the next grab-state
   * change.
   */
  public void setText(String text) {
    this.text = text;
    this.label.setText(text);
  }

  /**
   * Used on the next change to held; the label is not updated now.
   */
  public void setTextWhenGrabbed(String text) {
    this.grabbedText = text;
  }

  @Override
  public void setVisibility(int visible) {
    // Hiding clears grabbed first, so the tab's reset receives false, and the flags and icons are
    // reset before the view is hidden.
    if (visible == GONE || visible == INVISIBLE) {
      grabbed = false;
      reset();
    }
    super.setVisibility(visible);
  }

  /**
   * The result of onTrigger is returned to the tab after a slide but ignored after an
   * accessibility tap; onStateChanged receives the tab and the raw state value.
   */
  public interface TrigListener {
    boolean onTrigger();

    void onStateChanged(SlidingTab t, int where);
  }
}
