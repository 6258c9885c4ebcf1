package app.coroutines3;

import rpc.MessageDispatcher;

/**
 * Set of context elements of a coroutine, each found by its key.
 */
public interface CoroutineContext {

  Object fold(Object initial, MessageDispatcher operation);

  Element get(Key2 key);

  CoroutineContext minusKey(Key2 key);

  CoroutineContext plus(CoroutineContext context);

  interface Key2 {
  }

  /**
   * A context of a single element.
   */
  interface Element extends CoroutineContext {

    Key2 getKey();

    final class DefaultImpls {

      private DefaultImpls() {
      }

      public static Object fold(Element element, Object initial, MessageDispatcher operation) {
        return operation.dispatch(initial, element);
      }

      public static Element get(Element element, Key2 key) {
        return element.getKey() == key ? element : null;
      }

      public static CoroutineContext minusKey(Element element, Key2 key) {
        return element.getKey() == key ? EmptyContext.INSTANCE : element;
      }

      /**
       * The elements of context are added to base one by one, each replacing the element with its
       * key.
       */
      public static CoroutineContext plus(CoroutineContext base, CoroutineContext context) {
        if (context == EmptyContext.INSTANCE) {
          return base;
        }
        return (CoroutineContext) context.fold(base, (acc, item) -> {
          CoroutineContext rest = ((CoroutineContext) acc).minusKey(((Element) item).getKey());
          return rest == EmptyContext.INSTANCE ? item : new Combined(rest, (Element) item);
        });
      }
    }
  }

  /**
   * A context of more than one element: the elements of left, then element.
   */
  final class Combined implements CoroutineContext {
    private final CoroutineContext left;
    private final Element element;

    Combined(CoroutineContext left, Element element) {
      this.left = left;
      this.element = element;
    }

    @Override
    public Object fold(Object initial, MessageDispatcher operation) {
      return operation.dispatch(left.fold(initial, operation), element);
    }

    @Override
    public Element get(Key2 key) {
      return element.getKey() == key ? element : left.get(key);
    }

    @Override
    public CoroutineContext minusKey(Key2 key) {
      if (element.getKey() == key) {
        return left;
      }
      CoroutineContext newLeft = left.minusKey(key);
      return newLeft == left ? this : newLeft == EmptyContext.INSTANCE ? element : new Combined(newLeft, element);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
      return Element.DefaultImpls.plus(this, context);
    }
  }
}
