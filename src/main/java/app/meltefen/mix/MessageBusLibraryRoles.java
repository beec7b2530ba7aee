package app.meltefen.mix;

import com.google.android.gms.internal.measurement.v3_2;
import com.google.firebase.components.DependencyException;
import components.ComponentSpec;
import components.DependencyInfo;
import components.DependencyKey;
import components.DependencySource;
import components.GuardedPublisher;
import app.concurrent.ActionRunnable;
import concurrent.FutureChain;
import concurrent.FutureUtils;
import core.CameraHandle;
import core.SurfaceOutputConfig;
import core.TransferPriority;
import app.database.DialogCancelListener;
import events.EventPublisher;
import executors.MainExecutors;
import inject.ValueProvider;
import preview.ConsumerLinker;
import preview.DeferredSurface;
import preview.SurfaceLink;
import processing.DualOutConfig;
import processing.FrameProcessor;
import surface.CameraSettingsActivity;
import surface.FrameSpec;
import app.task.DateFormatter;
import util.StringUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The library roles of app.meltefen.mix.MessageBus, moved here word for word: kind 3 (CameraX's
 * dual-output surface processor node: two camera handles and a frame processor, linkConsumer),
 * kind 4 (Firebase components' restricted container: the dependency getters) and the CameraX
 * output-config builder (build). R8 merged them into the message registry; no app code builds
 * these kinds, so this file stays out of the build (it reaches into internals of those libraries).
 */
public final class MessageBusLibraryRoles implements DependencySource {
   public int kind;
   public Set publishedEvents;
   public Object primary;
   public Object secondary;
   public Object tertiary;
   public Object quaternary;
   public Object extra;

   /** The moved constructors, under this class's name. */
   public MessageBusLibraryRoles(CameraHandle secondary, CameraHandle tertiary, FrameProcessor primary) {
      this.kind = 3;
      this.secondary = secondary;
      this.tertiary = tertiary;
      this.primary = primary;
   }

   /**
    * Builds a per-component view: declared keys are sorted by how they may be requested, and
    * allowed requests are forwarded to delegate in extra. Injection 0 means direct, 2 means
    * deferred, and anything else a provider; type 2 marks a set dependency.
    */
   public MessageBusLibraryRoles(ComponentSpec component, DependencySource delegate) {
      this.kind = 4;
      HashSet directValues = new HashSet();
      HashSet providers = new HashSet();
      HashSet deferred = new HashSet();
      HashSet directSets = new HashSet();
      HashSet setProviders = new HashSet();
      Set dependencies = component.dependencies;
      Set publishedEvents = component.publishedEvents;
      Iterator iterator = dependencies.iterator();

      // Sort each declared dependency by the way it may be requested
      while(iterator.hasNext()) {
         DependencyInfo dependency = (DependencyInfo)iterator.next();
         int injection = dependency.injection;
         int type = dependency.type;
         boolean direct = injection == 0;
         DependencyKey key = dependency.key;
         if (direct) {
            if (type == 2) {
               directSets.add(key);
            } else {
               directValues.add(key);
            }
         } else if (injection == 2) {
            // A deferred dependency lands here whatever its type, since injection is tested before
            // type.
            deferred.add(key);
         } else if (type == 2) {
            setProviders.add(key);
         } else {
            providers.add(key);
         }
      }

      // A component that publishes events may always request EventPublisher, even without
      // declaring it.
      if (!publishedEvents.isEmpty()) {
         directValues.add(DependencyKey.of(EventPublisher.class));
      }

      this.primary = Collections.unmodifiableSet(directValues);
      this.secondary = Collections.unmodifiableSet(providers);
      Collections.unmodifiableSet(deferred);
      this.tertiary = Collections.unmodifiableSet(directSets);
      this.quaternary = Collections.unmodifiableSet(setProviders);
      this.extra = delegate;
      this.publishedEvents = publishedEvents;
   }

   /**
    * Only keys stored as direct values pass. A key declared only as a provider or a set throws
    * DependencyException here.
    */
   @Override
   public Object getDependency(Class type) {
      if (!((Set)this.primary).contains(DependencyKey.of(type))) {
         throw new DependencyException(String.format("Attempting to request an undeclared dependency %s.", type));
      }
      Object value = ((DependencySource)this.extra).getDependency(type);
      // EventPublisher requests get a new GuardedPublisher on every call, wrapping the delegate's
      // object.
      if (!type.equals(EventPublisher.class)) {
         return value;
      }
      EventPublisher publisher = (EventPublisher)value;
      return new GuardedPublisher(this.publishedEvents, publisher);
   }

   /**
    * Each accessor checks only the set for its own shape: primary for values, secondary for
    * providers, tertiary for sets, quaternary for set providers.
    */
   @Override
   public ValueProvider getSetProvider(DependencyKey key) {
      if (((Set)this.quaternary).contains(key)) {
         return ((DependencySource)this.extra).getSetProvider(key);
      } else {
         throw new DependencyException(String.format("Attempting to request an undeclared dependency Provider<Set<%s>>.", key));
      }
   }

   @Override
   public Set getSetOf(DependencyKey key) {
      if (((Set)this.tertiary).contains(key)) {
         return ((DependencySource)this.extra).getSetOf(key);
      } else {
         throw new DependencyException(String.format("Attempting to request an undeclared dependency Set<%s>.", key));
      }
   }

   @Override
   public Object getDependencyValue(DependencyKey key) {
      if (((Set)this.primary).contains(key)) {
         return ((DependencySource)this.extra).getDependencyValue(key);
      } else {
         throw new DependencyException(String.format("Attempting to request an undeclared dependency %s.", key));
      }
   }

   @Override
   public ValueProvider getProviderOf(Class type) {
      return this.getProviderFor(DependencyKey.of(type));
   }

   @Override
   public ValueProvider getProviderFor(DependencyKey key) {
      if (((Set)this.secondary).contains(key)) {
         return ((DependencySource)this.extra).getProviderFor(key);
      } else {
         throw new DependencyException(String.format("Attempting to request an undeclared dependency Provider<%s>.", key));
      }
   }

   /**
    * Collects the name of every null field before failing, so the message lists all of them. With
    * surface and mirrorMode null it reads "Missing required properties: surface mirrorMode". A
    * field holding another type fails with ClassCastException at its cast.
    */
   public SurfaceOutputConfig build() {
      String missing;
      if (((TransferPriority)this.secondary) == null) {
         missing = " surface";
      } else {
         missing = "";
      }

      if (((List)this.primary) == null) {
         missing = missing.concat(" sharedSurfaces");
      }

      if (((Integer)this.tertiary) == null) {
         missing = StringUtil.concat(missing, " mirrorMode");
      }

      if (((Integer)this.quaternary) == null) {
         missing = StringUtil.concat(missing, " surfaceGroupId");
      }

      if (((CameraSettingsActivity)this.extra) == null) {
         missing = StringUtil.concat(missing, " dynamicRange");
      }

      if (missing.isEmpty()) {
         return new SurfaceOutputConfig((TransferPriority)this.secondary, (List)this.primary, (Integer)this.tertiary, (Integer)this.quaternary, (CameraSettingsActivity)this.extra);
      } else {
         throw new IllegalStateException("Missing required properties:".concat(missing));
      }
   }

   /**
    * Builds one FrameSpec for each half of the DualOutConfig key. A camera is passed only when
    * that edge uses one, otherwise null. targets comes from the first half only.
    */
   public void linkConsumer(CameraHandle primaryCamera, CameraHandle secondaryCamera, SurfaceLink primaryEdge, SurfaceLink secondaryEdge, Map.Entry entry) {
      SurfaceLink consumer = (SurfaceLink)entry.getValue();
      Objects.toString(consumer);
      FrameSpec primarySpec = new FrameSpec(primaryEdge.streamSpec.resolution, ((DualOutConfig)entry.getKey()).first.cropRect, primaryEdge.usesCamera ? primaryCamera : null, ((DualOutConfig)entry.getKey()).first.rotation, ((DualOutConfig)entry.getKey()).first.mirroring);
      FrameSpec secondarySpec = new FrameSpec(secondaryEdge.streamSpec.resolution, ((DualOutConfig)entry.getKey()).second.cropRect, secondaryEdge.usesCamera ? secondaryCamera : null, ((DualOutConfig)entry.getKey()).second.rotation, ((DualOutConfig)entry.getKey()).second.mirroring);
      int targets = ((DualOutConfig)entry.getKey()).first.targets;
      consumer.getClass();
      v3_2.g();
      consumer.checkOpen();
      DateFormatter.checkState("Consumer can only be linked once.", !consumer.linked);
      // The flag is set before the surface future resolves, so a second call fails even while the
      // first link is still pending.
      consumer.linked = true;
      DeferredSurface surface = consumer.surface;
      // Both the linking step and its completion listener run on the main thread.
      FutureChain future = FutureUtils.transform(surface.getSurfaceFuture(), new ConsumerLinker(consumer, surface, targets, primarySpec, secondarySpec), MainExecutors.mainThread());
      future.addListener(new ActionRunnable(future, 0, new DialogCancelListener(this, 10, consumer)), MainExecutors.mainThread());
   }

}
