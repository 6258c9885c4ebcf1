package com.ixralin.feedbackcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixralin.doorentrytouch.FeedbackDimens;

/**
 * A TextView that acts as a Chip button. Clicking a chip toggles its selection state and then
 * calls the listener to take action on the state change.
 */
class ChannelChipView extends AppCompatTextView {

    /**
     * Null until setChannel runs; a click before that passes null to the listener.
     */
    private SelectableChannel channel;
    private ChipSelectListener selectListener;

    interface ChipSelectListener {

        /**
         * Notifies the Listener that this chip has been selected.
         *
         * @param input the {@link SelectableChannel} that was selected.
         */
        void onChipSelected(SelectableChannel input);
    }

    ChannelChipView(Context p_ctxt) {
        this(p_ctxt, null);
    }

    ChannelChipView(Context p_ctxt, AttributeSet p_as) {
        this(p_ctxt, p_as, 0);
    }

    ChannelChipView(Context p_ctxt, AttributeSet p_as, int p_style) {
        super(p_ctxt, p_as, p_style);
        init(p_ctxt);
    }

    /**
     * Sets up the initial state of the TextView.
     *
     * @param p_context the context to use for resolving resources and attributes
     */
    private void init(Context p_context) {
        final var resources = p_context.getResources();

        // Background and text colors are state lists keyed on pressed and selected, so the
        // selection toggle on click is what changes the chip's look.
        setBackgroundDrawable(FeedbackStyles.createChipBackground(p_context));
        setTextColor(FeedbackStyles.createChipTextColors(p_context));
        // The size is already in pixels, so the px unit keeps it from being scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(FeedbackDimens.chipTextSize));
        setOnClickListener(this::onChipClicked);
    }

    /**
     * Executed when this view is clicked. Toggles selection state and calls Listeners
     *
     * @param p_v the view that was clicked
     */
    private void onChipClicked(View p_v) {
        // Selection flips before the listener runs, so the listener sees the new state. The
        // listener receives only the channel, not the state.
        setSelected(!isSelected());

        if (selectListener != null) {
            selectListener.onChipSelected(channel);
        }
    }

    void setSelectListener(ChipSelectListener p_listener) {
        selectListener = p_listener;
    }

    /**
     * Sets the channel of this Chip and shows its text.
     *
     * @param p_channel the input that provides the text for this chip
     */
    void setChannel(SelectableChannel p_channel) {
        channel = p_channel;
        // The chip shows the channel's subtitle, not its title.
        setText(p_channel.getSubtitle());
    }
}
