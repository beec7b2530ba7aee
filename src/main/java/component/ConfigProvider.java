/*
 * A factory contract: given the container, it returns the component instance it builds.
 */
package component;

import app.meltefen.mix.MessageBus;

/**
 * Makes the instance of an app component from the container it lives in (Firebase components'
 * ComponentFactory).
 */
public interface ConfigProvider {
    Object provide(MessageBus container);
}
