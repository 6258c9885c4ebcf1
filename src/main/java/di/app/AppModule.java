/*
 * Supplies app-level bindings that AppComponentImpl wires through the matching Factory providers.
 * These are a placeholder ConsentStore built from the app title, a SessionHolder around the
 * registry, two empty lists and the sign screen factory. The methods keep no state, and
 * memoization is left to the component.
 */
package di.app;

import app.oauth.AccountService;
import app.settings.ConsentStore;
import app.di.LogoutManager;
import app.di.SessionHolder;
import app.dispatch.ModelDispatcher;
import app.net.AppCategory;
import app.notification.NotificationConfig;
import app.registry.Registry;
import app.signup.SignUpUseCase;
import status.BaseData;
import com.ixralin.doorentrytouch.AppResourceIds;
import com.dordatix.base.kit.intent.sign.DefaultSignViewFactory;
import com.dordatix.base.kit.intent.sign.SignScreenFactory;

import android.content.Context;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class AppModule {

  ConsentStore provideFallbackEntry(Context context) {
    // The title is read once, when this store is created, and every later getTitle call returns
    // that captured value.
    final String title = context.getString(AppResourceIds.appTitle);
    return new ConsentStore() {
      @Override
      public String getTitle() {
        return title;
      }

      @Override
      public AppCategory getCategory() {
        return AppCategory.Unknown;
      }

      @Override
      public String getDescription() {
        return "";
      }

      @Override
      public void applyModel(ModelDispatcher dispatcher) {
        // Sets a newly built BaseData on each call, with nothing set on its builder.
        dispatcher.setModel(BaseData.create().build());
      }

      @Override
      public boolean isEnabled() {
        return false;
      }

      @Override
      public String getSubtitle() {
        return null;
      }

      @Override
      public NotificationConfig getNotificationConfig() {
        // An anonymous subtype with no overrides, created anew on every call.
        return new NotificationConfig() {};
      }

      @Override
      public String getDetail() {
        return null;
      }

      @Override
      public String getHeader() {
        return "";
      }

      @Override
      public String getBody() {
        return "";
      }

      @Override
      public String getFooter() {
        return "";
      }

      // getVersionName is derived from the same number, so the two stay in step: 49 gives "49".
      @Override
      public int getVersionCode() {
        return 49;
      }

      @Override
      public String getVersionName() {
        return String.valueOf(49);
      }
    };
  }

  SessionHolder provideDataStore(Registry keyStore) {
    return new SessionHolder(keyStore);
  }

  /**
   * Collections.emptyList is immutable, so adding to either list throws
   * UnsupportedOperationException.
   */
  List provideEmptyItems() {
    return Collections.emptyList();
  }

  List provideEmptyHistory() {
    return Collections.emptyList();
  }

  /**
   * Passes its six arguments unchanged and in the same order to DefaultSignViewFactory.
   */
  SignScreenFactory provideSignPresenter(
      Context context,
      AccountService accountService,
      SignUpUseCase signUpUseCase,
      EnumSet features,
      ConsentStore consentStore,
      LogoutManager logoutManager) {
    return new DefaultSignViewFactory(
        context, accountService, signUpUseCase, features, consentStore, logoutManager);
  }
}
