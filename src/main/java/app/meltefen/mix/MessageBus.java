/*
 * Holds five untyped slots whose meaning depends on which constructor or factory built the
 * instance. A lazily created default instance keeps a map from message id to registered
 * PendingState plus the permission handlers; a lazily created catalog instance keeps the news
 * subject, genre and role picker lists; kind 5 holds a provider request that toString formats.
 * Messages take two steps: enqueueMessage registers a state in the default instance's map, then
 * postMessage either appends it behind the BatchList front or, when it outranks the front, clears
 * the queue and shows it through tryShowDialog. dismissMessage polls the front and shows the next
 * waiting entry, clearMessages cancels everything, and flush and processMessages retry a front
 * entry left unshown. The permission helpers feed their message ids through this enqueue-then-post
 * path, and several also report to the activity through onRequestPermissionsResult.
 */
package app.meltefen.mix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.util.Base64;

import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.BaseActivity;
import app.camera.DialogResult;


import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;



import core.BatchList;




import app.gallery.RecordHolder;


import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

import app.message.CommonMessage;
import app.message.DialogMessageIds;
import app.message.MessageArgs;
import app.message.MessageHandler;
import app.message.MessageId;
import app.message.MessageKey;
import app.message.MessagePriority;
import app.message.PendingState;
import app.message.PermissionAlertMessage;
import app.message.PermissionDialogAction;



import app.scene.AppLaunchHelper;




public final class MessageBus {
   /**
    * Lazily built by getDefaultInstance. The message methods read their registry and handlers from
    * this instance's fields, so they are meant to run on it.
    */
   public static MessageBus defaultInstance;
   /**
    * Lazily built by getSubjectCatalog as the no-argument catalog instance. reset() writes into
    * its lists.
    */
   public static MessageBus instance;
   // Tells which constructor created this instance; only 5 changes toString()
   public final int kind;
   /**
    * The five slots below change type with kind. On the default instance, primary is a HashMap
    * from MessageId to PendingState, secondary and tertiary are PermissionDialogAction objects,
    * quaternary is a CommonMessage and extra is a PermissionAlertMessage. On the catalog they are
    * the picker lists, and under kind 5 they hold the provider request parts. A cast to the wrong
    * slot type throws ClassCastException.
    */
   public Object primary;
   public Object secondary;
   public Object tertiary;
   public Object quaternary;
   public Object extra;

   /**
    * Leaves all five slots null; getDefaultInstance fills them after calling this with 6.
    */
   public MessageBus(int kind) {
      this.kind = kind;
   }

   /**
    * Kind 1. The first argument goes to secondary and the second to primary, not in slot order.
    */
   public MessageBus(String secondary, String primary, String tertiary, String quaternary, String extra) {
      this.kind = 1;
      this.secondary = secondary;
      this.primary = primary;
      this.tertiary = tertiary;
      this.quaternary = quaternary;
      this.extra = extra;
   }

   public MessageBus() {
      this.kind = 0;
      // Index 0 of the groups is a single blank entry paired with the blank top subject.
      // singletonList is immutable, so even set on it throws.
      List noSubjects = Collections.singletonList(new CatalogEntry("", ""));
      // Eighteen top-level subjects in display order, not code order: "conflict, war and peace"
      // sits at index 2 although its code sorts later. The blank first entry still carries a code.
      CatalogEntry[] topSubjects = new CatalogEntry[]{new CatalogEntry("", "medtop:00000000"), new CatalogEntry("arts, culture, entertainment and media", "medtop:01000000"), new CatalogEntry("conflict, war and peace", "medtop:16000000"), new CatalogEntry("crime, law and justice", "medtop:02000000"), new CatalogEntry("disaster, accident and emergency incident", "medtop:03000000"), new CatalogEntry("economy, business and finance", "medtop:04000000"), new CatalogEntry("education", "medtop:05000000"), new CatalogEntry("environment", "medtop:06000000"), new CatalogEntry("health", "medtop:07000000"), new CatalogEntry("human interest", "medtop:08000000"), new CatalogEntry("labour", "medtop:09000000"), new CatalogEntry("lifestyle and leisure", "medtop:10000000"), new CatalogEntry("politics", "medtop:11000000"), new CatalogEntry("religion and belief", "medtop:12000000"), new CatalogEntry("science and technology", "medtop:13000000"), new CatalogEntry("society", "medtop:14000000"), new CatalogEntry("sport", "medtop:15000000"), new CatalogEntry("weather", "medtop:17000000")};
      // Arrays.asList gives a fixed-size list. set works, and resetDefaults relies on it, but add
      // or remove throws UnsupportedOperationException.
      this.primary = Arrays.asList(topSubjects);
      // Each sub-subject list starts with a fully blank entry, so index 0 means no narrower
      // subject was picked.
      List artsSubjects = Arrays.asList(new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("arts and entertainment", "medtop:20000002"), new CatalogEntry("culture", "medtop:20000038"), new CatalogEntry("mass media", "medtop:20000045")});
      List conflictSubjects = Arrays.asList(new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("act of terror", "medtop:20000053"), new CatalogEntry("armed conflict", "medtop:20000056"), new CatalogEntry("civil unrest", "medtop:20000065"), new CatalogEntry("coup d'etat", "medtop:20000070"), new CatalogEntry("massacre", "medtop:20000071"), new CatalogEntry("peace process", "medtop:20000073"), new CatalogEntry("post-war reconstruction", "medtop:20000077"), new CatalogEntry("prisoners of war", "medtop:20000080")});
      List crimeSubjects = Arrays.asList(new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("crime", "medtop:20000082"), new CatalogEntry("judiciary", "medtop:20000106"), new CatalogEntry("justice", "medtop:20000119"), new CatalogEntry("law", "medtop:20000121"), new CatalogEntry("law enforcement", "medtop:20000129")});
      List disasterSubjects = Arrays.asList(new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("accident and emergency incident", "medtop:20000139"), new CatalogEntry("disaster", "medtop:20000148"), new CatalogEntry("emergency response", "medtop:20000168")});
      List economySubjects = Arrays.asList(new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("business information", "medtop:20000170"), new CatalogEntry("economic sector", "medtop:20000209"), new CatalogEntry("economy", "medtop:20000344"), new CatalogEntry("market and exchange", "medtop:20000385")});
      List educationSubjects = Arrays.asList(new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("parent organisation", "medtop:20000398"), new CatalogEntry("religious education", "medtop:20000399"), new CatalogEntry("school", "medtop:20000400"), new CatalogEntry("social learning", "medtop:20000410"), new CatalogEntry("teaching and learning", "medtop:20000411"), new CatalogEntry("vocational education", "medtop:20001216")});
      CatalogEntry[] environmentArray = new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("climate change", "medtop:20000418"), new CatalogEntry("conservation", "medtop:20000420"), new CatalogEntry("environmental politics", "medtop:20000423"), new CatalogEntry("environmental pollution", "medtop:20000424"), new CatalogEntry("natural resources", "medtop:20000430"), new CatalogEntry("nature", "medtop:20000441")};
      List environmentSubjects = Arrays.asList(environmentArray);
      CatalogEntry[] healthArray = new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("diseases and conditions", "medtop:20000446"), new CatalogEntry("health facility", "medtop:20000461"), new CatalogEntry("health organisations", "medtop:20000463"), new CatalogEntry("health treatment", "medtop:20000464"), new CatalogEntry("healthcare policy", "medtop:20000479"), new CatalogEntry("medical profession", "medtop:20000485"), new CatalogEntry("non-human diseases", "medtop:20000493")};
      List healthSubjects = Arrays.asList(healthArray);
      CatalogEntry[] humanInterestArray = new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("animal", "medtop:20000500"), new CatalogEntry("anniversary", "medtop:20001237"), new CatalogEntry("award and prize", "medtop:20000498"), new CatalogEntry("birthday", "medtop:20001238"), new CatalogEntry("celebrity", "medtop:20000505"), new CatalogEntry("ceremony", "medtop:20000501"), new CatalogEntry("flowers and plants", "medtop:20000507"), new CatalogEntry("high society", "medtop:20000504"), new CatalogEntry("human mishap", "medtop:20000503"), new CatalogEntry("record and achievement", "medtop:20000499")};
      List humanInterestSubjects = Arrays.asList(humanInterestArray);
      CatalogEntry[] labourArray = new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("employment", "medtop:20000509"), new CatalogEntry("employment legislation", "medtop:20000521"), new CatalogEntry("labour market", "medtop:20000523"), new CatalogEntry("labour relations", "medtop:20000524"), new CatalogEntry("retirement", "medtop:20000531"), new CatalogEntry("unemployment", "medtop:20000533"), new CatalogEntry("unions", "medtop:20000536")};
      List labourSubjects = Arrays.asList(labourArray);
      List lifestyleSubjects = Arrays.asList(new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("exercise and fitness", "medtop:20001239"), new CatalogEntry("leisure", "medtop:20000538"), new CatalogEntry("lifestyle", "medtop:20000565")});
      CatalogEntry[] politicsArray = new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("election", "medtop:20000574"), new CatalogEntry("fundamental rights", "medtop:20000587"), new CatalogEntry("government", "medtop:20000593"), new CatalogEntry("government policy", "medtop:20000621"), new CatalogEntry("international relations", "medtop:20000638"), new CatalogEntry("non-governmental organisation", "medtop:20000646"), new CatalogEntry("political crisis", "medtop:20000647"), new CatalogEntry("political dissent", "medtop:20000648"), new CatalogEntry("political process", "medtop:20000649")};
      List politicsSubjects = Arrays.asList(politicsArray);
      CatalogEntry[] religionArray = new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("interreligious dialogue", "medtop:20000687"), new CatalogEntry("religious belief", "medtop:20000657"), new CatalogEntry("religious conflict", "medtop:20000688"), new CatalogEntry("religious event", "medtop:20000689"), new CatalogEntry("religious facilities", "medtop:20000697"), new CatalogEntry("religious institutions and state relations", "medtop:20000702"), new CatalogEntry("religious leader", "medtop:20000703"), new CatalogEntry("religious text", "medtop:20000705")};
      List religionSubjects = Arrays.asList(religionArray);
      CatalogEntry[] scienceArray = new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("biomedical science", "medtop:20000710"), new CatalogEntry("mathematics", "medtop:20000715"), new CatalogEntry("natural science", "medtop:20000717"), new CatalogEntry("scientific institution", "medtop:20000741"), new CatalogEntry("scientific research", "medtop:20000735"), new CatalogEntry("scientific standards", "medtop:20000755"), new CatalogEntry("social sciences", "medtop:20000742"), new CatalogEntry("technology and engineering", "medtop:20000756")};
      List scienceSubjects = Arrays.asList(scienceArray);
      CatalogEntry[] societyArray = new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("communities", "medtop:20000768"), new CatalogEntry("demographics", "medtop:20000770"), new CatalogEntry("discrimination", "medtop:20000775"), new CatalogEntry("emigration", "medtop:20000772"), new CatalogEntry("family", "medtop:20000780"), new CatalogEntry("immigration", "medtop:20000771"), new CatalogEntry("mankind", "medtop:20000788"), new CatalogEntry("social condition", "medtop:20000799"), new CatalogEntry("social problem", "medtop:20000802"), new CatalogEntry("values", "medtop:20000808"), new CatalogEntry("welfare", "medtop:20000817")};
      List societySubjects = Arrays.asList(societyArray);
      CatalogEntry[] sportArray = new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("competition discipline", "medtop:20000822"), new CatalogEntry("disciplinary action in sport", "medtop:20001103"), new CatalogEntry("drug use in sport", "medtop:20001104"), new CatalogEntry("sport achievement", "medtop:20001301"), new CatalogEntry("sport event", "medtop:20001108"), new CatalogEntry("sport industry", "medtop:20001124"), new CatalogEntry("sport organisation", "medtop:20001125"), new CatalogEntry("sport venue", "medtop:20001126"), new CatalogEntry("sports coaching", "medtop:20001323"), new CatalogEntry("sports management and ownership", "medtop:20001324"), new CatalogEntry("sports officiating", "medtop:20001325"), new CatalogEntry("sports transaction", "medtop:20001148")};
      List sportSubjects = Arrays.asList(sportArray);
      List weatherSubjects = Arrays.asList(new CatalogEntry[]{new CatalogEntry("", ""), new CatalogEntry("weather forecast", "medtop:20001128"), new CatalogEntry("weather phenomena", "medtop:20001129"), new CatalogEntry("weather statistic", "medtop:20001130"), new CatalogEntry("weather warning", "medtop:20001131")});
      // Genres and roles start with a blank label that carries an "undefined" code instead of an
      // empty one.
      CatalogEntry[] genres = new CatalogEntry[]{new CatalogEntry("", "prodgenre:undefined"), new CatalogEntry("comedy", "prodgenre:comedy"), new CatalogEntry("drama", "prodgenre:drama"), new CatalogEntry("entertainment", "prodgenre:entertainment"), new CatalogEntry("factual", "prodgenre:factual"), new CatalogEntry("news", "prodgenre:news"), new CatalogEntry("sport", "prodgenre:sport"), new CatalogEntry("travel", "prodgenre:travel"), new CatalogEntry("weather", "prodgenre:weather")};
      this.secondary = Arrays.asList(genres);
      CatalogEntry[] roles = new CatalogEntry[]{new CatalogEntry("", "cpprole:undefined"), new CatalogEntry("Author", "cpprole:author"), new CatalogEntry("Camera Operator", "cpprole:cameraOperator"), new CatalogEntry("Content Source", "cpprole:contentSource"), new CatalogEntry("Correspondent", "cpprole:correspondent"), new CatalogEntry("Description Writer", "cpprole:descrWriter"), new CatalogEntry("Editor", "cpprole:editor"), new CatalogEntry("Fact Checker", "cpprole:factChecker"), new CatalogEntry("Image Supplier", "cpprole:imgSupplier"), new CatalogEntry("Interviewee", "cpprole:interviewee"), new CatalogEntry("Media Office", "cpprole:mediaOffice"), new CatalogEntry("Content Originator", "cpprole:origcont"), new CatalogEntry("Information Originator", "cpprole:originfo"), new CatalogEntry("Spokesperson", "cpprole:spokesperson")};
      this.tertiary = Arrays.asList(roles);
      // Same entries as roles but built in a separate array, so a set on one list never shows up
      // in the other.
      CatalogEntry[] otherRoles = new CatalogEntry[]{new CatalogEntry("", "cpprole:undefined"), new CatalogEntry("Author", "cpprole:author"), new CatalogEntry("Camera Operator", "cpprole:cameraOperator"), new CatalogEntry("Content Source", "cpprole:contentSource"), new CatalogEntry("Correspondent", "cpprole:correspondent"), new CatalogEntry("Description Writer", "cpprole:descrWriter"), new CatalogEntry("Editor", "cpprole:editor"), new CatalogEntry("Fact Checker", "cpprole:factChecker"), new CatalogEntry("Image Supplier", "cpprole:imgSupplier"), new CatalogEntry("Interviewee", "cpprole:interviewee"), new CatalogEntry("Media Office", "cpprole:mediaOffice"), new CatalogEntry("Content Originator", "cpprole:origcont"), new CatalogEntry("Information Originator", "cpprole:originfo"), new CatalogEntry("Spokesperson", "cpprole:spokesperson")};
      this.quaternary = Arrays.asList(otherRoles);
      // Sub-subjects, indexed like the top-level subjects above
      AbstractCollection subjectGroups = new ItemList();
      // Worked example: "conflict, war and peace" is at index 2 of primary, and the third add here
      // (conflictSubjects) becomes element 2 of extra. The index found by indexOfCode in primary
      // therefore picks its sub-list. Adding, dropping or reordering a group on either side breaks
      // this pairing.
      subjectGroups.add(noSubjects);
      subjectGroups.add(artsSubjects);
      subjectGroups.add(conflictSubjects);
      subjectGroups.add(crimeSubjects);
      subjectGroups.add(disasterSubjects);
      subjectGroups.add(economySubjects);
      subjectGroups.add(educationSubjects);
      subjectGroups.add(environmentSubjects);
      subjectGroups.add(healthSubjects);
      subjectGroups.add(humanInterestSubjects);
      subjectGroups.add(labourSubjects);
      subjectGroups.add(lifestyleSubjects);
      subjectGroups.add(politicsSubjects);
      subjectGroups.add(religionSubjects);
      subjectGroups.add(scienceSubjects);
      subjectGroups.add(societySubjects);
      subjectGroups.add(sportSubjects);
      subjectGroups.add(weatherSubjects);
      this.extra = subjectGroups;
   }

   /**
    * Kind 5. authority, packageName and certificates must be non-null, since throw null raises
    * NullPointerException; query may be null.
    */
   public MessageBus(String authority, String packageName, String query, List certificates) {
      this.kind = 5;
      if (authority != null) {
         this.secondary = authority;
         if (packageName != null) {
            this.tertiary = packageName;
            this.quaternary = query;
            if (certificates != null) {
               this.primary = certificates;
               // Joined identifier. For example, authority "a", package "b" and query null give
               // "a-b-null", because string concatenation writes null as the word null.
               this.extra = authority + "-" + packageName + "-" + query;
            } else {
               throw null;
            }
         } else {
            throw null;
         }
      } else {
         throw null;
      }
   }

   /**
    * Linear search for the first entry whose key equals code; Objects.equals lets a null code
    * match a null key. On a match the index is returned as is, because break runs before ++index.
    * With no match the loop ends at entries.size(), one past the last valid index, so check the
    * result before calling get with it. Every element must be a CatalogEntry or the cast throws.
    */
   public static int indexOfCode(String code, List entries) {
      Iterator iterator = entries.iterator();

      int index;
      CatalogEntry entry;
      for(index = 0; iterator.hasNext(); ++index) {
         entry = (CatalogEntry)iterator.next();
         if (Objects.equals(code, entry.key)) {
            break;
         }
      }

      return index;
   }

   /**
    * Built on the first call and reused afterwards. The HashMap in primary is the registry that
    * enqueueMessage fills and that postMessage, dismissMessage and clearMessages empty again.
    */
   public static MessageBus getDefaultInstance() {
      if (defaultInstance == null) {
         MessageBus bus = new MessageBus(6);
         bus.primary = new HashMap();
         // The action built with argument 0 goes to secondary; the one built with 1 goes to
         // tertiary, which requestNotificationPermission uses.
         PermissionDialogAction action = new PermissionDialogAction(0);
         action.checkBox = null;
         bus.secondary = action;
         action = new PermissionDialogAction(1);
         action.checkBox = null;
         bus.tertiary = action;
         bus.quaternary = new CommonMessage();
         PermissionAlertMessage alertMessage = new PermissionAlertMessage();
         alertMessage.dontAskAgain = null;
         // The alert starts with alertId 0. Each location helper puts its own string id into the
         // message values under MESSAGE_PERMISSION_ALERT_ID.
         alertMessage.locationOff = Boolean.FALSE;
         alertMessage.alertId = 0;
         bus.extra = alertMessage;
         defaultInstance = bus;
      }

      return defaultInstance;
   }

   /**
    * Lazily builds the kind 0 catalog. Every later call returns the same lists, so changes made by
    * resetDefaults persist.
    */
   public static MessageBus getSubjectCatalog() {
      if (instance == null) {
         instance = new MessageBus();
      }

      return instance;
   }

   /**
    * Counts all queued PendingState entries, the front one included.
    */
   public static int getQueueSize() {
      return BatchList.getInstance().items.size();
   }

   /**
    * Returns the messageId of the front entry, items.get(0), or MSG_ID_INVALID_VALUE when the
    * queue is empty.
    */
   public static MessageId getCurrentMessageId() {
      boolean queued = hasQueuedMessages();
      MessageId invalid = MessageId.MSG_ID_INVALID_VALUE;
      if (queued) {
         ArrayList items = BatchList.getInstance().items;
         if (items.size() > 0) {
            return ((PendingState)items.get(0)).messageId;
         }
         return invalid;
      }
      invalid.toString();
      return invalid;
   }

   public static Boolean hasQueuedMessages() {
      return BatchList.getInstance().items.size() > 0;
   }

   /**
    * Shows the BatchList front entry for args and reports whether anything was shown. The state
    * parameter only decides, through its messageId, between the dialog path and the handler path.
    * Both paths then read and update BatchList's current entry. With no current entry nothing
    * happens and false is returned.
    */
   public static boolean tryShowDialog(PendingState state, MessageArgs args) {
      boolean shown = false;
      if (BatchList.getInstance().current() != null) {
         MessageId messageId = state.messageId;
         ArrayList dialogIds = DialogMessageIds.messageIds;
         boolean isDialog = dialogIds.contains(messageId);
         MessageKey closeOptionKey = MessageKey.MESSAGE_DIALOG_CLOSE_OPTION;
         // Dialog path: the alert is built here from args. The other branch lets the entry's
         // handler create the target instead.
         if (isDialog) {
            Object contextValue = args.getValue(MessageKey.MESSAGE_CONTEXT);
            HashMap values = args.values;
            Context context = (Context)contextValue;
            // With no context the method returns false without clearing pendingArgs. The entry
            // stays waiting, so attachActivity followed by flush can show it later.
            if (context != null) {
               PendingState current = BatchList.getInstance().current();
               if (dialogIds.contains(current.messageId)) {
                  AlertDialogHelper dialog;
                  if (!args.isEmpty()) {
                     MessageId id = (MessageId)args.getValue(MessageKey.MESSAGE_ID);
                     if (id != null && id != MessageId.MSG_ID_INVALID_VALUE) {
                        // An ordinal follows MessageId's declaration order, so inserting or
                        // reordering enum constants changes which ids pass the check below.
                        int ordinal = id.ordinal();
                        // Only these message ids are shown as a two-button alert dialog
                        if (ordinal == 20 || ordinal == 37 || ordinal == 63) {
                           Integer positiveResId;
                           // When args has no values map, both button ids become 0 and the dialog
                           // is still built. A values map without these keys gives null, and no
                           // dialog is built.
                           if (values != null) {
                              positiveResId = (Integer)values.get(MessageKey.MESSAGE_POSITIVE_BTN_RES_ID);
                           } else {
                              positiveResId = 0;
                           }

                           Integer negativeResId;
                           if (values != null) {
                              negativeResId = (Integer)values.get(MessageKey.MESSAGE_NEGATIVE_BTN_RES_ID);
                           } else {
                              negativeResId = 0;
                           }

                           if (positiveResId != null && negativeResId != null) {
                              String title = args.getTitle();
                              String detail = args.getDetail();
                              boolean modal;
                              // Both the modal flag and the return-disabled flag default to false
                              // when absent.
                              if (values != null) {
                                 Boolean modalValue = (Boolean)values.get(MessageKey.MESSAGE_DIALOG_IS_MODAL);
                                 if (modalValue != null) {
                                    modal = modalValue;
                                 } else {
                                    modal = false;
                                 }
                              } else {
                                 modal = false;
                              }

                              boolean returnDisabled;
                              if (values != null) {
                                 Boolean returnDisabledValue = (Boolean)values.get(MessageKey.MESSAGE_DIALOG_RETURN_DISABLE);
                                 if (returnDisabledValue != null) {
                                    returnDisabled = returnDisabledValue;
                                 } else {
                                    returnDisabled = false;
                                 }
                              } else {
                                 returnDisabled = false;
                              }

                              // After show, the dialog is tied to the current entry below, so
                              // updateButtons can later find it through target.
                              dialog = new AlertDialogHelper(null);
                              dialog.show(context, 1, null, title, detail, positiveResId, negativeResId, modal, returnDisabled);
                           } else {
                              dialog = null;
                           }
                        } else {
                           dialog = null;
                        }
                     } else {
                        dialog = null;
                     }
                  } else {
                     dialog = null;
                  }

                  if (dialog != null) {
                     current.target = dialog;
                     current.requestArgs = args;
                     // showWithCallbacks gets the entry's scheduler, the RecordHolder made in
                     // enqueueMessage.
                     dialog.showWithCallbacks(current.scheduler);
                     shown = true;
                  }

                  // A close-option MessageArgs found in values is kept on the entry as extraArgs,
                  // whether or not a dialog was built.
                  MessageArgs closeArgs;
                  if (values != null) {
                     closeArgs = (MessageArgs)values.get(closeOptionKey);
                  } else {
                     closeArgs = null;
                  }

                  if (closeArgs != null) {
                     current.extraArgs = closeArgs;
                  }
               }

               // Cleared even when nothing was shown, for example when the current entry is not a
               // dialog id. Once a context was present, flush will not retry this entry.
               current.pendingArgs = null;
               return shown;
            }
         } else {
            PendingState current = BatchList.getInstance().current();
            // Handler path: callback.create may return any target. Only an AlertDialogHelper is
            // shown with the scheduler; other targets are just stored.
            Object target = current.callback.create(args);
            current.target = target;
            if (target != null) {
               if (target instanceof AlertDialogHelper) {
                  current.requestArgs = args;
                  ((AlertDialogHelper)target).showWithCallbacks(current.scheduler);
               }

               HashMap values = args.values;
               MessageArgs closeArgs;
               if (values != null) {
                  closeArgs = (MessageArgs)values.get(closeOptionKey);
               } else {
                  closeArgs = null;
               }

               if (closeArgs != null) {
                  current.extraArgs = closeArgs;
               }

               // onClosed runs right after creation, with a new MessageArgs that args was merged
               // into, and the attempt counts as shown. A null target leaves shown false and skips
               // all of this.
               MessageArgs copy = new MessageArgs();
               copy.merge(args);
               current.callback.onClosed(copy);
               shown = true;
            }

            // Cleared whether or not a target was made.
            current.pendingArgs = null;
         }
      }

      return shown;
   }

   /**
    * Runs the notification guide only when all four of these hold: suppression is off, the
    * permission state is not 1, the permission group is missing, and the dialog pref is on. A null
    * preferences object counts as suppression off and dialog on. queueAfterCurrent is passed
    * straight through to postMessage.
    */
   public void requestNotificationPermission(BaseActivity activity, boolean queueAfterCurrent) {
      AppSettings settings = AppSettings.INSTANCE;
      SharedPreferences preferences = settings.preferences;
      if (preferences != null ? !preferences.getBoolean("SUPPRESS_NOTIFICATION_PERMISSION_GUIDE", false) : true) {
         AppLaunchHelper.getInstance();
         int state = AppLaunchHelper.checkPermissionState(2, activity);
         if (state != 1) {
            AppLaunchHelper.getInstance();
            if (!AppLaunchHelper.hasPermissions(2)) {
               SharedPreferences currentPreferences = settings.preferences;
               if (currentPreferences != null ? currentPreferences.getBoolean("DISP_NOTIFICATION_PERMISSION_DIALOG_MESSAGE", true) : true) {
                  MessageBus bus = getDefaultInstance();
                  // The handler comes from this instance's tertiary, while the registry comes from
                  // the default instance, so call this on getDefaultInstance(). On the catalog,
                  // tertiary is a List and the cast throws.
                  PermissionDialogAction handler = (PermissionDialogAction)this.tertiary;
                  MessageId id = MessageId.MSG_ID_MESSAGE_NOTIFICATION_CERTIFICATION;
                  // enqueueMessage returns false while this id is still registered. A second
                  // request made before the first one is dismissed or cleared therefore posts
                  // nothing.
                  if (bus.enqueueMessage(id, MessagePriority.PRIORITY_MID, handler)) {
                     MessageArgs args = new MessageArgs(id);
                     // The first string is the notification permission text; the other two are
                     // empty.
                     args.setStrings(MIXApp.getInstance().getString(R.string.str_common_permission_notification_permission), "", "");
                     args.setContext(activity);
                     getDefaultInstance().postMessage(args, queueAfterCurrent);
                  }
               }
            }
         }
      }

   }

   /**
    * Drains the whole queue. Each active entry is finished with args carrying DialogResult.CANCEL,
    * and inactive ones are only removed. Every polled id also leaves the registry, so it can be
    * enqueued again.
    */
   public void clearMessages() {
      BatchList queue = BatchList.getInstance();

      while(queue.items.size() > 0) {
         PendingState state = queue.poll();
         if (state != null) {
            MessageId id = state.messageId;
            if (state.isActive()) {
               MessageArgs args = new MessageArgs(id);
               args.setResult(DialogResult.CANCEL);
               state.finish(args);
            }

            ((HashMap)this.primary).remove(id);
         }
      }

   }

   /**
    * Looks up the registry by the id inside args. A null or invalid id returns null without
    * touching the map, and so does an id that was never enqueued.
    */
   public PendingState findMessage(MessageArgs args) {
      MessageId id = args.getId();
      if (id != null && id != MessageId.MSG_ID_INVALID_VALUE) {
         return (PendingState)((HashMap)this.primary).get(id);
      } else {
         return null;
      }
   }

   /**
    * Returns true only when coarse location is already granted. In that case it first reports a
    * grant (result 0, PERMISSION_GRANTED) to the activity under request code 268500977, the same
    * code requestFineLocation uses.
    */
   public boolean requestCoarseLocation(Activity activity) {
      int coarseState = ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION");
      if (coarseState == 0) {
         activity.onRequestPermissionsResult(268500977, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, new int[]{0});
         return true;
      }

      SharedPreferences preferences = AppSettings.INSTANCE.preferences;
      // A null preferences object counts as the guide being enabled. With the pref off, the method
      // returns false and does nothing else.
      if (preferences != null ? preferences.getBoolean("DISP_LOCATION_PERMISSION_DIALOG_MESSAGE", true) : true) {
         boolean showGuide;
         // When fine location is already granted, nothing is requested or shown, and false is
         // returned.
         if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            // If Android asks for a rationale, the app's guide message is shown instead of the
            // system prompt. Otherwise the system prompt for fine location is requested under the
            // shared request code.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION")) {
               showGuide = true;
            } else {
               ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 268500977);
               showGuide = false;
            }
         } else {
            showGuide = false;
         }

         if (showGuide) {
            MessageBus bus = getDefaultInstance();
            PermissionAlertMessage handler = (PermissionAlertMessage)this.extra;
            MessageId id = MessageId.MSG_ID_MESSAGE_GPS_CERTIFICATION;
            // The three location helpers share MSG_ID_MESSAGE_GPS_CERTIFICATION. While one of them
            // has it registered, the others cannot enqueue it and post nothing.
            if (bus.enqueueMessage(id, MessagePriority.PRIORITY_MID, handler)) {
               MessageArgs args = new MessageArgs(id);
               args.setContext(activity);
               Integer alertId = R.string.str_common_permission_location_wifissid_android;
               HashMap values = args.values;
               if (values != null) {
                  values.put(MessageKey.MESSAGE_PERMISSION_ALERT_ID, alertId);
               }

               getDefaultInstance();
               // Appends behind the front when something is queued, otherwise tries to show at
               // once. For example, with 2 entries queued this is true and the guide waits its
               // turn.
               boolean queueAfterCurrent = getQueueSize() > 0;
               getDefaultInstance().postMessage(args, queueAfterCurrent);
            }

            // After the guide step, the activity gets a report with an empty grant array under the
            // same request code.
            activity.onRequestPermissionsResult(268500977, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, new int[0]);
         }
      }

      return false;
   }

   /**
    * Unlike requestCoarseLocation, this never calls requestPermissions itself. If fine location is
    * missing, it posts the accuracy guide (unless the pref turns it off), reports an empty result
    * and returns false.
    */
   public boolean requestFineLocation(Activity activity) {
      int fineState = ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION");
      if (fineState == 0) {
         activity.onRequestPermissionsResult(268500977, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{0});
         return true;
      }

      SharedPreferences preferences = AppSettings.INSTANCE.preferences;
      // Only a present preferences object with the pref set to false stops here; null preferences
      // let the guide run.
      if (preferences != null ? !preferences.getBoolean("DISP_ACCURACY_LOCATION_PERMISSION_DIALOG_MESSAGE", true) : false) {
         return false;
      }

      MessageBus bus = getDefaultInstance();
      PermissionAlertMessage handler = (PermissionAlertMessage)this.extra;
      MessageId id = MessageId.MSG_ID_MESSAGE_GPS_CERTIFICATION;
      if (bus.enqueueMessage(id, MessagePriority.PRIORITY_MID, handler)) {
         MessageArgs args = new MessageArgs(id);
         args.setContext(activity);
         Integer alertId = R.string.str_common_permission_accuracy_location_wifissid_android;
         HashMap values = args.values;
         if (values != null) {
            values.put(MessageKey.MESSAGE_PERMISSION_ALERT_ID, alertId);
         }

         getDefaultInstance();
         boolean queueAfterCurrent = getQueueSize() > 0;
         getDefaultInstance().postMessage(args, queueAfterCurrent);
      }

      // Reached whether or not the guide was enqueued, including when the GPS message is already
      // registered.
      activity.onRequestPermissionsResult(268500977, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[0]);
      return false;
   }

   /**
    * Returns true only when the activity's location service is on. A null activity, a missing
    * manager or a disabled service all fall through to the location-off guide and return false.
    */
   public boolean requestLocationService(Activity activity) {
      AppLaunchHelper.getInstance();
      if (activity != null) {
         // "location" is the value of Context.LOCATION_SERVICE.
         LocationManager locationManager = (LocationManager)activity.getSystemService("location");
         if (locationManager != null && locationManager.isLocationEnabled()) {
            return true;
         }
      }

      SharedPreferences preferences = AppSettings.INSTANCE.preferences;
      if (preferences != null ? preferences.getBoolean("DISP_LOCATION_SERVICE_DIALOG_MESSAGE", true) : true) {
         MessageBus bus = getDefaultInstance();
         PermissionAlertMessage handler = (PermissionAlertMessage)this.extra;
         MessageId id = MessageId.MSG_ID_MESSAGE_GPS_CERTIFICATION;
         if (bus.enqueueMessage(id, MessagePriority.PRIORITY_MID, handler)) {
            MessageArgs args = new MessageArgs(id);
            args.setContext(activity);
            Integer alertId = R.string.str_common_location_off_wifissid_android;
            HashMap values = args.values;
            if (values != null) {
               values.put(MessageKey.MESSAGE_PERMISSION_ALERT_ID, alertId);
            }

            getDefaultInstance();
            boolean queueAfterCurrent = getQueueSize() > 0;
            getDefaultInstance().postMessage(args, queueAfterCurrent);
         }
      }

      return false;
   }

   /**
    * Registers a message but does not queue it: the new PendingState goes only into the registry,
    * and postMessage must be called next to put it into BatchList. A duplicate id returns false
    * and leaves the existing state and its handler untouched.
    */
   public boolean enqueueMessage(MessageId id, MessagePriority priority, MessageHandler handler) {
      HashMap states = (HashMap)this.primary;
      if (!states.containsKey(id)) {
         PendingState state = new PendingState();
         // resultCode starts at UNKNOWN. phase holds the priority that postMessage compares, and
         // the scheduler is built around this state for showWithCallbacks.
         state.resultCode = DialogResult.UNKNOWN;
         state.messageId = id;
         state.phase = priority;
         state.callback = handler;
         state.scheduler = new RecordHolder(13, state);
         states.put(id, state);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public String toString() {
      // Worked example: authority "a", package "b", query "q" and one empty certificate list give
      // "FontRequest {mProviderAuthority: a, mProviderPackage: b, mQuery: q, mCertificates: [
      // ]}mCertificatesArray: 0".
      if (this.kind != 5) {
         return super.toString();
      } else {
         List certificates = (List)this.primary;
         StringBuilder builder = new StringBuilder();
         StringBuilder header = new StringBuilder("FontRequest {mProviderAuthority: ");
         header.append((String)this.secondary);
         header.append(", mProviderPackage: ");
         header.append((String)this.tertiary);
         header.append(", mQuery: ");
         header.append((String)this.quaternary);
         header.append(", mCertificates:");
         builder.append(header.toString());

         for(int i = 0; i < certificates.size(); ++i) {
            builder.append(" [");
            // primary holds a list of lists; each inner list is one bracketed group of byte
            // arrays.
            List certificateSet = (List)certificates.get(i);

            for(int j = 0; j < certificateSet.size(); ++j) {
               builder.append(" \"");
               // Each certificate is a byte array written as Base64 with flag 0 (DEFAULT), which
               // breaks long output into lines and ends it with a newline inside the quotes.
               builder.append(Base64.encodeToString((byte[])certificateSet.get(j), 0));
               builder.append("\"");
            }

            builder.append(" ]");
         }

         builder.append("}");
         // The array count is a fixed 0 and follows the closing brace with no separator.
         builder.append("mCertificatesArray: 0");
         return builder.toString();
      }
   }

   /**
    * Acts only when id belongs to the front entry. Dismissing an id that waits further back, or is
    * not queued at all, does nothing.
    */
   public void dismissMessage(MessageId id) {
      HashMap states = (HashMap)this.primary;
      Objects.toString(id);
      BatchList queue = BatchList.getInstance();
      ArrayList items = queue.items;
      MessageId frontId;
      if (items.size() > 0) {
         frontId = ((PendingState)items.get(0)).messageId;
      } else {
         frontId = MessageId.MSG_ID_INVALID_VALUE;
      }

      if (frontId == id) {
         // The front entry is finished, if active, with args holding only its id and no result,
         // and is then unregistered.
         PendingState dismissed = queue.poll();
         if (dismissed != null) {
            MessageId dismissedId = dismissed.messageId;
            if (dismissed.isActive()) {
               dismissed.finish(new MessageArgs(dismissedId));
            }

            states.remove(dismissedId);
         }

         // Next, the new front is shown if it carries pendingArgs. An entry without pendingArgs
         // stays queued, and flush will not show it either.
         if (queue.items.size() > 0 && queue.current() != null) {
            PendingState next = queue.current();
            MessageArgs pending = next.pendingArgs;
            MessagePriority defaultPriority = next.phase;
            if (pending != null) {
               HashMap values = pending.values;
               MessageKey priorityKey = MessageKey.MESSAGE_PRIORITY;
               MessagePriority unknown = MessagePriority.PRIORITY_UNKNOWN;
               MessagePriority priority;
               // Priority comes from the pending args' MESSAGE_PRIORITY, falling back to the
               // entry's phase when that key is missing. When the args have no values map, the
               // result is PRIORITY_UNKNOWN, which leads to clearMessages below.
               if ((values != null ? (MessagePriority)values.get(priorityKey) : unknown) != null) {
                  priority = values != null ? (MessagePriority)values.get(priorityKey) : unknown;
               } else {
                  priority = defaultPriority;
               }

               if (priority != unknown) {
                  // If the show fails, the queue is polled once more. When the dismissed entry was
                  // non-null, the polled entry's id is unregistered; that entry is not finished.
                  if (!tryShowDialog(next, pending)) {
                     PendingState removed = queue.poll();
                     if (dismissed != null) {
                        if (removed != null) {
                           MessageId removedId = removed.messageId;
                           MessageId nextId = next.messageId;
                           states.remove(removedId);
                        }

                        return;
                     }
                  }
               } else {
                  // An unknown priority drains and cancels the rest of the queue.
                  clearMessages();
               }
            }
         }
      }

   }

   /**
    * Returns TRUE only when the registered state for args was appended to BatchList or shown at
    * once. On FALSE the id is unregistered, so a new enqueueMessage for it can succeed.
    * enqueueMessage must come first, because findMessage looks the state up in the registry.
    */
   public Boolean postMessage(MessageArgs args, boolean queueAfterCurrent) {
      Boolean posted = Boolean.FALSE;
      // Append mode needs a known priority and at least one entry left after prune. With an empty
      // queue nothing is appended and the post fails.
      if (queueAfterCurrent) {
         PendingState state = this.findMessage(args);
         if (state != null && state.phase != MessagePriority.PRIORITY_UNKNOWN) {
            BatchList.getInstance().prune();
            if (BatchList.getInstance().items.size() > 0) {
               // The stored args are shown later, by dismissMessage or flush, once this entry
               // reaches the front.
               state.pendingArgs = args;
               BatchList.getInstance().items.add(state);
               posted = Boolean.TRUE;
            }
         }
      } else {
         // Immediate mode replaces the queue only if it is empty or this priority value is
         // strictly greater than the front's. For example, a second message with the same priority
         // value as the front is not posted and is unregistered.
         Boolean outranksCurrent = Boolean.FALSE;
         PendingState state = this.findMessage(args);
         if (state != null) {
            MessagePriority priority = state.phase;
            if (priority != null && priority != MessagePriority.PRIORITY_UNKNOWN) {
               if (BatchList.getInstance().items.size() > 0) {
                  MessagePriority currentPriority = BatchList.getInstance().current().phase;
                  if (priority.value > currentPriority.value) {
                     outranksCurrent = Boolean.TRUE;
                  }
               } else {
                  outranksCurrent = Boolean.TRUE;
               }
            }
         }

         if (outranksCurrent) {
            if (BatchList.getInstance().items.size() > 0) {
               // Everything queued is cancelled before the new entry becomes the only one.
               this.clearMessages();
            }

            PendingState added = this.findMessage(args);
            if (added != null) {
               BatchList.getInstance().items.add(added);
               if (tryShowDialog(added, args)) {
                  posted = Boolean.TRUE;
               } else {
                  // A failed show drains the queue again, which removes the new entry too.
                  this.clearMessages();
               }
            }
         }
      }

      if (!posted) {
         MessageId id = args.getId();
         ((HashMap)this.primary).remove(id);
      }

      return posted;
   }

   /**
    * Writes fresh blank entries back at index 0 of the four picker lists. Only valid on the
    * catalog instance, whose fixed-size lists allow set. The sub-subject groups in extra are left
    * as they are.
    */
   public void resetDefaults() {
      ((List)this.primary).set(0, new CatalogEntry("", "medtop:00000000"));
      ((List)this.secondary).set(0, new CatalogEntry("", "prodgenre:undefined"));
      ((List)this.tertiary).set(0, new CatalogEntry("", "cpprole:undefined"));
      ((List)this.quaternary).set(0, new CatalogEntry("", "cpprole:undefined"));
   }

   /**
    * Enables or disables the two buttons of the dialog registered under args' id.
    */
   public void updateButtons(MessageArgs args) {
      HashMap values = args.values;
      MessageId id = args.getId();
      if (id != null) {
         PendingState state = (PendingState)((HashMap)this.primary).get(id);
         // Throws NullPointerException when the id is not registered.
         state.getClass();
         Boolean leftEnabled;
         // With no values map, both buttons are enabled. A values map missing either key leaves
         // the dialog unchanged.
         if (values != null) {
            leftEnabled = (Boolean)values.get(MessageKey.MESSAGE_DIALOG_LEFT_BTN_ENABLE);
         } else {
            leftEnabled = true;
         }

         Boolean rightEnabled;
         if (values != null) {
            rightEnabled = (Boolean)values.get(MessageKey.MESSAGE_DIALOG_RIGHT_BTN_ENABLE);
         } else {
            rightEnabled = true;
         }

         if (leftEnabled != null && rightEnabled != null) {
            Object target = state.target;
            if (target != null) {
               // Only AlertDialogHelper targets are updated; other handler-created targets are
               // ignored.
               if (target instanceof AlertDialogHelper) {
                  AlertDialogHelper dialog = (AlertDialogHelper)target;
                  dialog.setButtonsEnabled(leftEnabled, rightEnabled);
               }
            }
         }
      }

   }

   /**
    * Posts the camera guide with queueAfterCurrent false. It shows only when the queue is empty or
    * the guide outranks the front, and in that case whatever was queued is cancelled.
    */
   public void requestCameraPermission(Activity activity) {
      AppLaunchHelper.getInstance();
      if (!AppLaunchHelper.hasPermissions(1)) {
         MessageBus bus = getDefaultInstance();
         CommonMessage handler = (CommonMessage)this.quaternary;
         MessageId id = MessageId.MSG_ID_MESSAGE_CAMERA_CERTIFICATION;
         if (bus.enqueueMessage(id, MessagePriority.PRIORITY_MID, handler)) {
            MessageArgs args = new MessageArgs(id);
            args.setStrings(MIXApp.getInstance().getString(R.string.str_common_permission_camera_permission), "", "");
            args.setContext(activity);
            getDefaultInstance().postMessage(args, false);
         }
      }

      // Reached on every call, with or without the guide. The activity gets request code 1002 for
      // POST_NOTIFICATIONS with an empty grant array.
      activity.onRequestPermissionsResult(1002, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[0]);
   }

   /**
    * Whether the phone can act as a USB host.
    */
   public boolean hasUsbHost(Context context) {
      return context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_USB_HOST);
   }

   /**
    * Whether a USB device is attached to the phone.
    */
   public boolean hasUsbDevice(Context context) {
      // A missing UsbManager counts as no device attached.
      android.hardware.usb.UsbManager manager = (android.hardware.usb.UsbManager) context.getSystemService(Context.USB_SERVICE);
      return manager != null && !manager.getDeviceList().isEmpty();
   }

   /**
    * Asks the camera SDK to request the permission for each attached USB device.
    */
   public void requestUsbPermission(Context context) {
      android.hardware.usb.UsbManager manager = (android.hardware.usb.UsbManager) context.getSystemService(Context.USB_SERVICE);
      if (manager != null) {
         // With no attached devices, the loop makes no request.
         for (android.hardware.usb.UsbDevice device : manager.getDeviceList().values()) {
            com.fenrovex.eos.EOSCore.sharedInstance.requestUsbPermission(device);
         }
      }
   }


   /**
    * Whether both location permissions (what the Wi-Fi SSID lookup needs) are granted.
    */
   public boolean hasPermission(Activity activity) {
      // 0 is PackageManager.PERMISSION_GRANTED; both checks must pass.
      return ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == 0
            && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0;
   }

   /**
    * Puts the blank first entries of the news metadata picker lists back (resetDefaults of the
    * catalog), before an editor is filled with other data.
    */
   public void reset() {
      // Goes through getSubjectCatalog, so it works from any instance and builds the catalog if
      // needed.
      getSubjectCatalog().resetDefaults();
   }

   /**
    * Messages that were queued while no screen could show them take this activity as their
    * context.
    */
   public void attachActivity(Activity activity) {
      // Only entries whose pending args lack a context are changed; a context that is already set
      // is kept.
      for (Object item : BatchList.getInstance().items) {
         MessageArgs pending = ((PendingState) item).pendingArgs;
         if (pending != null && pending.getValue(MessageKey.MESSAGE_CONTEXT) == null) {
            pending.setContext(activity);
         }
      }
   }

   /**
    * Shows the message at the front of the queue if it waits unshown (as dismissMessage does for
    * the next one), on this activity when it has no context.
    */
   public void processMessages(Activity activity) {
      // Order matters: a dialog message with no context makes tryShowDialog return false without
      // showing, so the context must be attached before flush.
      attachActivity(activity);
      flush();
   }

   /**
    * Shows the message waiting unshown at the front of the queue, e.g. once the app is in the
    * foreground again.
    */
   public static void flush() {
      // tryShowDialog's result is ignored. An entry that is already active, or has no pendingArgs,
      // is left as is.
      PendingState front = BatchList.getInstance().current();
      if (front != null && front.pendingArgs != null && !front.isActive()) {
         tryShowDialog(front, front.pendingArgs);
      }
   }
}
