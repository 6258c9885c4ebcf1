package com.dordatix.android.marketingmessaging;

/**
 * What the action button of a campaign's details screen does.
 */
enum ActionButtonType {
    GO_TO_URL,
    SHARE_TEXT
}
