package com.dordatix.android.marketingmessaging;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URL;

/**
 * A campaign as a message of the list, with its seen flag and what a click on it does: open the
 * details screen when the campaign has details, else open its web link. It is parcelled as the
 * same JSON that the message cache holds.
 */
public class MarketingMessage implements Parcelable {

    public enum InteractionStrategy {
        CLICK_OPEN_URL,
        CLICK_OPEN_DETAILS_VIEW
    }

    public MarketingCampaign campaign;
    public boolean seen;
    public InteractionStrategy interactionStrategy;
    public URL interactionURL;

    public MarketingMessage(MarketingCampaign campaign, boolean seen) {
        this.campaign = campaign;
        this.seen = seen;
        if (campaign.inappDetailsTitle != null || campaign.inappDetailsBody != null) {
            this.interactionStrategy = InteractionStrategy.CLICK_OPEN_DETAILS_VIEW;
        } else {
            this.interactionStrategy = InteractionStrategy.CLICK_OPEN_URL;
            this.interactionURL = campaign.inappDetailsButtonWebUrl;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MessageJson.createCodec().toJson(this));
    }

    public static final Creator<MarketingMessage> CREATOR = new Creator<MarketingMessage>() {
        @Override
        public MarketingMessage createFromParcel(Parcel source) {
            return MessageJson.createCodec().fromJson(source.readString(), MarketingMessage.class);
        }

        @Override
        public MarketingMessage[] newArray(int size) {
            return new MarketingMessage[size];
        }
    };
}
