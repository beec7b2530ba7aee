/*
 * Bundles the description of one component as final references: the provided and dependency sets,
 * the instantiation mode, a type number, the factory and the published events.
 */
package component;

import java.util.Set;

/**
 * One app component (Firebase components' Component): the types it provides, what it depends on,
 * when it is made (instantiation), its type, the factory that makes it and the events it
 * publishes.
 */
public final class IptcData {
    public final Set providedInterfaces;
    public final Set dependencies;
    public final int instantiation;
    public final int type;
    public final Object factory;
    public final Set publishedEvents;

    public IptcData(Set providedInterfaces, Set dependencies, int instantiation, int type, Object factory,
            Set publishedEvents) {
        // The sets are stored as given, so a caller that changes its set afterwards changes this
        // component too.
        this.providedInterfaces = providedInterfaces;
        this.dependencies = dependencies;
        this.instantiation = instantiation;
        this.type = type;
        this.factory = factory;
        this.publishedEvents = publishedEvents;
    }
}
