/*
 * Runs a background service that owns two managers, an EliotManager kept as the primary module and
 * a DeviceLookupManager, and forwards its lifecycle calls to them in list order. A start command
 * with an action goes to each manager in turn until one reports that it handled it. Bound clients
 * reach the service through LocalBinder.
 */
package com.ixralin.doorentrytouch;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.manager.BaseManager;
import app.manager.DeviceLookupManager;
import app.manager.EliotManager;

import java.util.ArrayList;
import java.util.Iterator;

public class VctService extends Service
{
    private static VctService instance;
    private final LocalBinder binder;
    private ArrayList modules;
    private EliotManager primaryModule;
    private boolean started;
    
    public VctService() {
        this.modules = new ArrayList();
        this.started = false;
        this.binder = new LocalBinder();
    }
    
    public EliotManager getPrimaryModule() {
        return this.primaryModule;
    }
    
    @Override
    public IBinder onBind(final Intent intent) {
        // Binding before any start command also starts the service, so it keeps running after
        // clients unbind.
        if (!this.started) {
            this.startService(intent);
        }
        return (IBinder)this.binder;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The list order, primary first, fixes the order of onCreate, onDestroy and start-command
        // dispatch.
        this.modules.add(this.primaryModule = new EliotManager(this));
        this.modules.add(new DeviceLookupManager(this));
        final Iterator<BaseManager> iterator = this.modules.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCreate();
        }
        VctService.instance = this;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        final Iterator<BaseManager> iterator = this.modules.iterator();
        while (iterator.hasNext()) {
            iterator.next().onDestroy();
        }
        this.started = false;
        VctService.instance = null;
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int n, final int n2) {
        this.started = true;
        // Intents without an action, including the null intent of a sticky restart, only set the
        // started flag.
        if (intent != null && intent.getAction() != null) {
            // Stop at the first module that handles the command
            final Iterator<BaseManager> iterator = this.modules.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().onStartCommand(intent, n, n2)) {
                    break;
                }
            }
        }
        // The value 1 is START_STICKY, which asks the system to recreate the service after it is
        // killed.
        return 1;
    }
    
    public class LocalBinder extends Binder
    {
        public VctService getService() {
            return VctService.this;
        }
    }
}
