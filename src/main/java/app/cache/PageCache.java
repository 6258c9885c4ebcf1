/*
 * Keeps an in-memory copy of a user's pages, large pages, recent items and pending key, and writes
 * changes back through PageWriter in tasks submitted to the TaskExecutor. create fills every part
 * from the writer and leaves every mark cleared, so nothing just read is written straight back.
 * Each store and the pending key carry a mark in an AtomicMarkableReference. A change sets the
 * mark under a lock and queues a task. That task clears the mark under the same lock before
 * writing, so a task that finds the mark already cleared writes nothing.
 */
package app.cache;

import app.config.CacheConfig;
import app.util.StringUtils;
import app.util.TaskExecutor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public class PageCache {

    /**
     * Key that PageStore flushes and flush() write under; rekey replaces it while holding the
     * instance lock.
     */
    private String cacheKey;

    private final PageStore pages;
    private final PageStore largePages;

    private final RecentItems recentItems;

    /**
     * Holds the pending key with a mark meaning it has not been written yet; reads and updates of
     * value and mark are paired while synchronized on this object.
     */
    private final AtomicMarkableReference pendingKey;

    private final PageWriter writer;

    private final TaskExecutor executor;

    public static PageCache create(String userId, CacheConfig config, TaskExecutor executor) {
        final PageWriter writer = new PageWriter(config);
        final PageCache cache = new PageCache(userId, config, executor);

        ((ChanResult) cache.pages.cache.getReference()).putAll(writer.loadPages(userId, false));
        ((ChanResult) cache.largePages.cache.getReference()).putAll(writer.loadPages(userId, true));
        // The loaded key goes in unmarked, so flush will not write back what was just read.
        cache.pendingKey.set(writer.keyFor(userId), false);
        cache.recentItems.addAll(writer.loadRecent(userId));

        return cache;
    }

    public static String computeKey(String key, CacheConfig config) {
        return new PageWriter(config).keyFor(key);
    }

    private void flush() {

        String update = null;
        boolean changed = false;

        // Reading the value and clearing the mark under one lock stops a concurrent scheduleFlush
        // from setting a new key between the two steps and losing its mark.
        synchronized (pendingKey) {
            if (pendingKey.isMarked()) {
                update = getPendingKey();
                pendingKey.set(update, false);
                changed = true;
            }
        }

        // The write happens outside the lock, so scheduleFlush callers do not wait on it.
        if (changed) {
            writer.writePendingKey(cacheKey, update);
        }
    }

    public PageCache(String cacheKey, CacheConfig config, TaskExecutor executor) {
        this.pages = new PageStore(false);
        this.largePages = new PageStore(true);
        this.recentItems = new RecentItems(128);
        this.pendingKey = new AtomicMarkableReference<>(null, false);
        this.cacheKey = cacheKey;
        this.writer = new PageWriter(config);
        this.executor = executor;
    }

    public Map getPages() {
        return pages.getEntries();
    }

    public Map getLargePages() {
        return largePages.getEntries();
    }

    public List getRecentItems() {
        return recentItems.items();
    }

    public String getPendingKey() { return (String) pendingKey.getReference(); }

    /**
     * Entries go only to the large-page store; returns false, with nothing marked or scheduled,
     * when that store's add rejects the entry.
     */
    public boolean putPage(String key, String data) {
        return largePages.putEntry(key, data);
    }

    public void rekey(String newKey) {

        // These writes run at once on the caller's thread while holding the instance lock, and
        // each part is skipped when it is null or empty.
        synchronized (this) {
            this.cacheKey = newKey;

            final Map pending = pages.getEntries();
            final List recent = recentItems.drain();

            if (getPendingKey() != null) { writer.writePendingKey(newKey, getPendingKey()); }
            if (!pending.isEmpty()) { writer.writePages(newKey, pending); }
            if (!recent.isEmpty()) { writer.writeRecent(newKey, recent); }
        }

    }

    public void scheduleFlush(String key) {

        // The key is passed through ChanResult.truncate with a limit of 1024 before it is compared
        // or stored.
        final String bounded = ChanResult.truncate(key, 1024);

        synchronized (pendingKey) {
            // A key equal to the current one neither marks nor queues a flush.
            if (StringUtils.equal(bounded, (String) pendingKey.getReference())) return;
            pendingKey.set(bounded, true);
        }

        // Every other call queues its own flush; a task that finds the mark already cleared by an
        // earlier one does nothing.
        executor.submit(() -> {
            this.flush();
            return null;
        });
    }

    private class PageStore {

        /**
         * Entries of one store plus a mark meaning unwritten changes exist; the mark is set and
         * cleared only while synchronized on the PageStore.
         */
        final AtomicMarkableReference cache;
        /**
         * Holds the queued flush task, or null when none is queued; schedule submits only when it
         * moves this from null.
         */
        private final AtomicReference pendingTask = new AtomicReference<>(null);

        private final boolean large;

        public Map getEntries() {
            return ((ChanResult) cache.getReference()).entries();
        }

        public boolean putEntry(String key, String data) {
            synchronized (this) {
                if (!((ChanResult) cache.getReference()).add(key, data)) return false;
                cache.set(cache.getReference(), true);
            }
            schedule();
            return true;
        }

        public PageStore(boolean large) {
            this.large = large;
            final ChanResult listing = new ChanResult(64, large ? 8192 : 1024);

            this.cache = new AtomicMarkableReference<>(listing, false);
        }

        private Void runFlush() {
            // Clearing the slot before flushing lets a put that arrives during the write queue a
            // new task, so its change is not left unwritten.
            pendingTask.set(null);
            flushEntries();
            return null;
        }

        private void flushEntries() {

            Map bulk = null;

            // Taking the entries and clearing the mark in one locked step pairs with putEntry's
            // locked add-and-mark, so a change is either in this batch or leaves the mark set for
            // the next one.
            synchronized (this) {
                if (cache.isMarked()) {
                    bulk = ((ChanResult) cache.getReference()).entries();
                    cache.set(cache.getReference(), false);
                }
            }

            if (bulk != null) {
                writer.writeEntries(cacheKey, bulk, large);
            }
        }

        private void schedule() {
            final Callable task = this::runFlush;
            // compareAndSet lets only the first caller submit while no task is queued; later puts
            // rely on that task.
            if (pendingTask.compareAndSet(null, task)) executor.submit(task);
        }
    }
}
