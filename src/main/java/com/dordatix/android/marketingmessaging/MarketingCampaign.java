package com.dordatix.android.marketingmessaging;

import java.net.URL;
import java.sql.Timestamp;

/**
 * One campaign as the campaign service sends it (read with MessageJson): the card shown in the
 * list, its active period and the content of its details screen.
 */
public class MarketingCampaign {
    public int identifier;
    public String title;
    public String subtitle;
    public URL imageUrl;
    public Timestamp startDate;
    public Timestamp endDate;
    public String inappDetailsTitle;
    public String inappDetailsSubtitle;
    public String inappDetailsBody;
    public String inappDetailsDisclaimer;
    public String inappDetailsButtonTitle;
    public String inappDetailsButtonSharedText;
    public URL inappDetailsButtonWebUrl;
    public URL inappDetailsImageUrl;
    public boolean inappDetailsAllowBodySelection;
    public ActionButtonType inappDetailsButtonType;
}
