/*
 * Keeps the list of marketing messages in memory, mirrors it to a JSON file in the app's files
 * directory, and tells registered listeners about changes on the main thread. The constructor
 * picks the production or pre-production endpoint, creates the CampaignFetcher and reads the file,
 * dropping campaigns outside their date window. refresh asks the fetcher for campaigns, wraps each
 * as an unseen message, keeps the active ones and carries seen flags over from cached entries with
 * the same campaign identifier. markSeen and markAllSeen change flags, post a notification and
 * rewrite the file.
 */
package com.dordatix.android.marketingmessaging;

import app.oauth.AccountService;

import logging.Logger;

import app.http2.HttpClient2;

import app.concurrent2.MainThreadExecutor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class CachedMessageStore implements MessageStore {

    /**
     * Copy-on-write so the notify loops can iterate while listeners are added or removed;
     * addListener keeps duplicates out.
     */
    protected final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced wholesale by loadCache and updateMessages rather than edited in place; getMessages
     * returns this same list object.
     */
    private ArrayList<MarketingMessage> messages = new ArrayList<>();

    private CampaignFetcher fetcher;
    private final Context context;

    private final Handler handler;

    private final Runnable markAllSeenTask;

    private final Map headers;

    CachedMessageStore(HttpClient2 client,
                              AccountService authProvider, Context context, boolean preProd) {

        UrlProvider urlProvider = (preProd) ? NewsEndpoint.PRE_PROD : NewsEndpoint.PROD;

        this.context = context;
        fetcher = new CampaignFetcher(client, authProvider, context, urlProvider);
        // Runs on the constructing thread, so building the store reads and parses the file before
        // returning.
        loadCache();

        this.handler = new Handler();

        markAllSeenTask = this::markAllSeen;
        headers = new HashMap<>();
    }

    /**
     * Keeps a message only when now is strictly after its campaign start and strictly before its
     * end: with start 10:00 and end 12:00, 11:00 keeps it, while exactly 10:00 or 12:00 drops it.
     */
    private ArrayList<MarketingMessage> filterActive(ArrayList<MarketingMessage> messages) {
        ArrayList filtered = new ArrayList();

        Timestamp now = new Timestamp(System.currentTimeMillis());
        for (MarketingMessage element : messages) {
            if (now.before(element.campaign.endDate) && now.after(element.campaign.startDate)) {filtered.add(element);}
        }
        return filtered;
    }

    /**
     * Lets a new subscriber get the current list and unread flag without waiting for a change.
     */
    private void notifyListener(Listener listener) {
        listener.onMessagesChanged(messages);
        listener.onLoadingChanged(hasUnread());
    }

    private void notifyUnreadChanged() {
        for (Listener listener : listeners) {
            listener.onLoadingChanged(hasUnread());
        }
    }

    private void notifyUnreadRefreshed() {
        for (Listener listener : listeners) {
            listener.onLoadingChanged(hasUnread());
        }
    }

    private void notifyMessagesChanged() {
        for (Listener listener : listeners) {
            listener.onMessagesChanged(messages);
            // onLoadingChanged receives the unread state from hasUnread(), not a fetch-in-progress
            // flag.
            listener.onLoadingChanged(hasUnread());
        }
    }

    private void loadCache() {
        String cacheFileName = "cached_messages.json";
        File cacheFile = new File(context.getFilesDir(), cacheFileName);
        if (cacheFile.exists()) {
            FileReader reader = null;
            try {
                reader = new FileReader(cacheFile);
            } catch (Exception e) {
                Logger.error(e);
            }
            if (reader != null) {
                try {
                    final BufferedReader jsonReader = new BufferedReader(reader);
                    Gson codec = MessageJson.createCodec();
                    Type listType = new TypeToken<ArrayList<MarketingMessage>>() {}.getType();
                    // Filtering here drops campaigns whose window ended while the app was not
                    // running.
                    messages = filterActive(codec.fromJson(jsonReader, listType));
                } catch (Exception e) {
                    Logger.error(e);
                    // Deleting a file that fails to parse stops the same error on the next start;
                    // messages stays the empty list.
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                }
            }
        } else {
            Logger.warn("News cache cannot be loaded because the file doesn't exist.");
        }
    }

    /**
     * Overwrites the file with the whole current list, seen flags included; I/O errors are printed
     * and swallowed, so callers never learn of a failed write.
     */
    private void saveCache() {
        Gson codec = MessageJson.createCodec();
        String json = codec.toJson(messages);
        File file = new File(context.getFilesDir(), "cached_messages.json");

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(json);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateMessages(ArrayList<MarketingMessage> newMessages) {
        for (MarketingMessage newMessage : newMessages) {
            for (MarketingMessage cache : messages) {
                // Seen flags follow the campaign identifier; if several cached entries match, the
                // last one wins, and a campaign absent from the cache keeps the false set in
                // refresh.
                if (cache.campaign.identifier == newMessage.campaign.identifier) {
                    newMessage.seen = cache.seen;
                }
            }
        }

        // The file is not rewritten here; only markSeen and markAllSeen call saveCache.
        messages = newMessages;
        MainThreadExecutor.INSTANCE.execute(this::notifyMessagesChanged);
    }

    @Override
    public boolean hasMessages() {
        return messages.size() > 0;
    }

    @Override
    public void markSeen(MarketingMessage viewModel, boolean seen) {
        for (MarketingMessage message : messages) {
            // Matches by campaign identifier, so the argument need not be the stored instance, and
            // every stored entry with that identifier changes.
            if (message.campaign.identifier == viewModel.campaign.identifier) {
                message.seen = seen;
            }
        }
        MainThreadExecutor.INSTANCE.execute(this::notifyUnreadRefreshed);
        saveCache();
    }

    @Override
    public ArrayList<MarketingMessage> getMessages() {
        return messages;
    }

    @Override
    public void addListener(Listener listener) {
        // A repeat add leaves the list as is, but the catch-up notification below is still posted.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        MainThreadExecutor.INSTANCE.execute(() -> notifyListener(listener));
    }

    @Override
    public void refresh() {
        fetcher.fetchCampaigns(new CampaignFetcher.CampaignCallback() {
            @Override
            public void onCampaigns(MarketingCampaign[] campaigns) {
                // A null result leaves the current list and listeners untouched.
                if (campaigns != null) {
                    ArrayList<MarketingMessage> newMessages = new ArrayList<>();
                    for (MarketingCampaign element : campaigns) {
                        newMessages.add(new MarketingMessage(element, false));
                    }
                    ArrayList<MarketingMessage> filteredMessages = filterActive(newMessages);
                    updateMessages(filteredMessages);
                }
            }
        });
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean hasUnread() {
        // An empty list gives false.
        for (MarketingMessage message : messages) {
            if (!message.seen) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mark all messages currently available as seen
     */
    public void markAllSeen() {
        for (MarketingMessage message : messages) {
            message.seen = true;
        }
        MainThreadExecutor.INSTANCE.execute(this::notifyUnreadChanged);
        saveCache();
    }
}
