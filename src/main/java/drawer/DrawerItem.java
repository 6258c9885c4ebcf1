package drawer;

import com.dordatix.android.marketingmessaging.MarketingMessage;

/**
 * One row of the navigation drawer: a titled entry, a row without title, or a marketing message.
 * The activities dispatch a click on the row position, so the action id is not kept.
 */
public class DrawerItem
{
    public static final int TYPE_ENTRY = 1;
    public static final int TYPE_PLAIN = 2;
    public static final int TYPE_HIGHLIGHTED = 3;
    public static final int TYPE_MESSAGE = 4;

    private final String title;
    private final int viewType;
    private final MarketingMessage message;

    public DrawerItem(final String title) {
        this(title, -1);
    }

    public DrawerItem(final String title, final int action) {
        this(title, action, TYPE_ENTRY);
    }

    public DrawerItem(final String title, final int action, final int viewType) {
        this.title = title;
        this.viewType = viewType;
        this.message = null;
    }

    public DrawerItem(final int viewType) {
        this(null, -1, viewType);
    }

    public DrawerItem(final MarketingMessage message) {
        this.title = null;
        this.viewType = TYPE_MESSAGE;
        this.message = message;
    }

    public String getTitle() {
        return this.title;
    }

    public int getViewType() {
        return this.viewType;
    }

    public MarketingMessage getMessage() {
        return this.message;
    }
}
