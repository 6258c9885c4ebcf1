/*
 * Change sink that receives a topic string and its ImmutableList through publish.
 */
package app.notifier;

import com.google.common.collect.ImmutableList;
import sink.ChangeSink;

public interface TopicListListener extends ChangeSink {

  void publish(String topic, ImmutableList payloads);
}
