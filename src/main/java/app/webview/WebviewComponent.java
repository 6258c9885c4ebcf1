/*
 * Dagger subcomponent that injects WebviewActivity instances; its nested Factory is the builder
 * Dagger uses to create it.
 */
package app.webview;

import com.dordatix.base.kit.webview.WebviewActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent that injects the webview activity.
 */
public interface WebviewComponent extends AndroidInjector<WebviewActivity> {

  abstract class Factory extends AndroidInjector.Builder<WebviewActivity> {
  }
}
