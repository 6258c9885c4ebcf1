/*
 * A RecyclerView adapter over a list of DrawerItem. Each item's own type constant serves as the
 * view type. Message rows get a MessageView built in code, and all other rows inflate
 * vct_drawer_item. Binding branches on whether the item carries a marketing message. Message rows
 * open their details directly, while the other rows set title or image visibility and the
 * activated state, then forward clicks with their current position to the listener.
 */
package drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordatix.android.marketingmessaging.MessageDetailsActivity;
import com.dordatix.android.marketingmessaging.MessageView;
import com.ixralin.doorentrytouch.R;

import java.util.List;

/**
 * Adapter of the navigation drawer list. A click on an entry goes to the listener with its
 * position; a click on a marketing message opens its details screen.
 */
public class ChanBase extends RecyclerView.Adapter<ChanBase.Holder>
{
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * The list is kept by reference, not copied, so later changes to it appear only after the
     * caller notifies the adapter.
     */
    private final List<DrawerItem> items;
    private final Context context;
    private OnItemClickListener listener;

    public ChanBase(final List<DrawerItem> items, final Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * The listener is read at each click, so it may be set or replaced after rows are bound.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(final int position) {
        return this.items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public Holder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == DrawerItem.TYPE_MESSAGE) {
            // Message rows are built without inflating against the parent, so they get
            // MATCH_PARENT width set explicitly here.
            final MessageView view = new MessageView(this.context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(view);
        }
        return new Holder(LayoutInflater.from(this.context).inflate(R.layout.vct_drawer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final DrawerItem item = this.items.get(position);
        // The early return keeps message rows out of the title, image and activation code below.
        if (item.getMessage() != null) {
            ((MessageView)holder.itemView).setViewModel(item.getMessage());
            holder.itemView.setOnClickListener(v -> MessageDetailsActivity.start(this.context, item.getMessage()));
            return;
        }
        // A row without title shows the layout's image instead of the text.
        final TextView title = holder.itemView.findViewById(R.id.drawer_item_title);
        title.setText(item.getTitle());
        title.setVisibility(item.getTitle() == null ? View.GONE : View.VISIBLE);
        holder.itemView.findViewById(R.id.drawer_item_image).setVisibility(item.getTitle() == null ? View.VISIBLE : View.GONE);
        // Only TYPE_HIGHLIGHTED rows are activated. Setting false on every other row clears the
        // state left on a recycled holder.
        holder.itemView.setActivated(item.getViewType() == DrawerItem.TYPE_HIGHLIGHTED);
        holder.itemView.setOnClickListener(v -> {
            if (this.listener != null) {
                // The position is read at click time, so it stays correct after rows move. It can
                // be NO_POSITION (-1) while the row is being removed.
                this.listener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(final View view) {
            super(view);
        }
    }
}
