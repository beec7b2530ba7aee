/*
 * Keeps an in-memory catalogue of camera items: a full item list, a display list in which items of
 * one group are folded into a single entry through parent or companion links, and a folder list.
 * replaceItems, addItem and removeItem keep the three lists in step, and syncItems reconciles them
 * by objectId with a fresh listing from the camera. getGroups and getItemsByDate group the display
 * list by folder, rating or date and reuse the last grouping held in groupCache, which
 * replaceItems and removeItem reset, as does addItem for items of the current volume. Only items
 * whose info handle equals the current volume's handle reach the display and folder lists.
 */
package com.fenrovex.eos;

import androidx.camera.lifecycle.e_2;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import app.util.LayoutModes;

public class EOSItemDatabase {
    /**
     * Every item known to the database; replaceItems, addItem and removeItem lock on this list
     * while they change it.
     */
    public final LinkedList items = new LinkedList();
    /**
     * Entries shown to the user, built in items order, where partner files of a group are folded
     * into one entry; the grouping and date queries read only this list.
     */
    public final LinkedList displayItems = new LinkedList();
    /**
     * Folder entries (itemKind 0) of the current volume, minus reserved top-level names; directory
     * grouping makes one group per entry.
     */
    public final LinkedList folderItems = new LinkedList();
    public VolumeHandle volume = null;
    public int loadCount = 0;
    /**
     * Last result of getGroups, reused while its info type matches; set to null when the item set
     * changes so the next query rebuilds it.
     */
    public e_2 groupCache = null;
    /**
     * Optional filter applied in addDisplayItem; its first field picks a date window, a rating
     * match or an objectId range.
     */
    public ShootingInfo dateFilter = null;
    /**
     * When true, syncItems compares only the children of the given handle and adds unknown items;
     * when false it compares against all items and adds nothing.
     */
    public boolean hierarchical;
    public boolean loaded = false;
    public Object notifyListener = null;

    public final void setNotifyListener(Object listener) {
        this.notifyListener = listener;
    }

    /**
     * Drops follow-on members of a group when the filter set names that group's kind. Each item is
     * compared with the last kept item: if it is a different item with the same groupId, the kind
     * from LayoutModes.ordinalOf picks the filter (0 raw and JPEG, 2 or 3 continuous shots, 4
     * creative shot, 5 time lapse), and the item is kept only if that filter is absent. The first
     * item of a run and kinds not listed are always kept. Returns the input list itself for NONE
     * or null input, otherwise a new list.
     */
    public static List filterGroups(EnumSet<GroupFilter> filters, LinkedList items) {
        if (filters.contains(GroupFilter.EOS_GROUP_FILTER_NONE) || items == null) {
            return items;
        }
        LinkedList result = new LinkedList();
        for (Object o : items) {
            EosItem eosItem = (EosItem) o;
            boolean keep = true;
            if (result.size() != 0) {
                EosItem last = (EosItem) result.getLast();
                if (!eosItem.equals(last) && eosItem.groupId == last.groupId) {
                    int groupKind = LayoutModes.ordinalOf(eosItem.slotCode);
                    if (groupKind == 0) {
                        keep = !filters.contains(GroupFilter.EOS_GROUP_FILTER_RAW_AND_JPEG);
                    } else if (groupKind == 2 || groupKind == 3) {
                        keep = !filters.contains(GroupFilter.EOS_GROUP_FILTER_CONTI_SHOT);
                    } else if (groupKind == 4) {
                        keep = !filters.contains(GroupFilter.EOS_GROUP_FILTER_CREATIVE_SHOT);
                    } else if (groupKind == 5) {
                        keep = !filters.contains(GroupFilter.EOS_GROUP_FILTER_TIME_LAPSE);
                    }
                }
            }
            if (keep) {
                result.add(eosItem);
            }
        }
        return result;
    }

    public EOSItemDatabase() {
        this.hierarchical = false;
    }

    public EOSItemDatabase(VolumeHandle volumeHandle, ShootingInfo shootingInfo) {
        // Delegates with hierarchical set to true.
        this(volumeHandle, shootingInfo, true);
    }

    public EOSItemDatabase(VolumeHandle volumeHandle, ShootingInfo shootingInfo, boolean hierarchical) {
        this();
        this.volume = volumeHandle;
        volumeHandle.isReady();
        // A null shootingInfo leaves dateFilter null, so addDisplayItem then applies no filter.
        if (shootingInfo != null) {
            this.dateFilter = shootingInfo;
        }
        this.hierarchical = hierarchical;
    }

    public void sortItems(LinkedList linkedList) {
        // Sorts in place, low to high, with comparator mode 2.
        Collections.sort(linkedList, new ItemComparator(SortOrder.EOS_ORDER_LOW_TO_HIGH, 2));
    }

    /**
     * Rebuilds all three lists from the given list; groupCache is dropped first so no query reuses
     * groups of the old contents.
     */
    public final void replaceItems(List list) {
        this.groupCache = null;
        synchronized (this.items) {
            this.items.clear();
            if (list != null) {
                this.items.addAll(list);
            }
        }
        this.displayItems.clear();
        this.folderItems.clear();
        synchronized (this.items) {
        // The display pass depends on this order, because addDisplayItem links an item only to the
        // entry added just before it; folders named DCIM, MISC, EOSMISC or MUSIC and MRK or FI2
        // files stay out of the lists below.
        sortItems(this.items);
        for (Object o : this.items) {
            EosItem eosItem = (EosItem) o;
            // Items of other volumes stay in items but never reach the display or folder lists.
            if (eosItem.getInfoHandle() == this.volume.handle) {
                if (eosItem.itemKind == 0) {
                    if (!eosItem.fileName.equals("DCIM") && !eosItem.fileName.equals("MISC") && !eosItem.fileName.equals("EOSMISC") && !eosItem.fileName.equals("MUSIC")) {
                        this.folderItems.add(eosItem);
                    }
                } else {
                    String fileExtension = EosItem.getFileExtension(eosItem.fileName);
                    if (!fileExtension.equalsIgnoreCase("MRK") && !fileExtension.equalsIgnoreCase("FI2")) {
                        addDisplayItem(eosItem);
                    }
                }
            }
        }
        }
        // In connection mode 5, XML entries are removed entirely, from items as well, through
        // removeItem; the loop walks a clone because removeItem edits displayItems during the
        // walk.
        if (EOSCore.sharedInstance.connectedCamera.getConnectionMode() == 5) {
            for (Object o : (LinkedList) this.displayItems.clone()) {
                EosItem eosItem = (EosItem) o;
                if (eosItem.format == FileFormat.EOS_FORMAT_XML) {
                    removeItem(eosItem);
                }
            }
        }
    }

    /**
     * Adds one item unless an equal one is already present. Here only DCIM and MISC folders and
     * MRK files are left out, and nothing is sorted, so display pairing follows arrival order.
     */
    public final void addItem(EosItem eosItem) {
        synchronized (this.items) {
            if (this.items.contains(eosItem)) {
                return;
            }
            this.items.add(eosItem);
        }
        if (eosItem.getInfoHandle() == this.volume.handle) {
            if (eosItem.itemKind == 0) {
                if (!eosItem.fileName.equals("DCIM") && !eosItem.fileName.equals("MISC")) {
                    this.folderItems.add(eosItem);
                }
            } else if (!EosItem.getFileExtension(eosItem.fileName).equalsIgnoreCase("MRK")) {
                addDisplayItem(eosItem);
            }
            // The cache is reset only when the item belongs to the current volume.
            this.groupCache = null;
        }
    }

    /**
     * Appends an item to displayItems, first trying to pair it with the last display entry and
     * then applying dateFilter. An item with itemKind 4 is accepted only when its directory name
     * is AUDIO.
     */
    public final void addDisplayItem(EosItem eosItem) {
        EosItem previous;
        String str;
        boolean add;
        boolean passesFilter = true;
        FileFormat fileFormat = FileFormat.EOS_FORMAT_XML;
        LinkedList linkedList = this.displayItems;
        if (eosItem.itemKind == 4) {
            add = SDK.GetDirectoryItemName(eosItem.dataHandle).equalsIgnoreCase("AUDIO");
            if (!add) {
                return;
            }
        } else {
            add = true;
        }
        // Pairing needs a different last entry with the same groupId and slotCode 1 on both; the
        // branch depends on the last entry's extension, taken from its final dot, or empty if it
        // has none.
        if (!linkedList.isEmpty() && eosItem != (previous = (EosItem) linkedList.get(linkedList.size() - 1)) && eosItem.groupId == previous.groupId && previous.slotCode == 1 && eosItem.slotCode == 1) {
            int lastIndexOf = previous.fileName.lastIndexOf(".");
            if (lastIndexOf != -1) {
                str = previous.fileName.substring(lastIndexOf);
            } else {
                str = "";
            }
            if (str.equalsIgnoreCase(".jpg") || str.equalsIgnoreCase(".hif") || str.equalsIgnoreCase(".mp4")) {
                // A JPEG or HEIF entry stays listed and takes the new item as parent, so the new
                // item is not added; a JPEG paired with an HDR_CR3 item turns that parent's format
                // into CR3.
                if (str.equalsIgnoreCase(".jpg") || str.equalsIgnoreCase(".hif")) {
                    previous.setParent(eosItem);
                    if (str.equalsIgnoreCase(".jpg") && eosItem.format == FileFormat.EOS_FORMAT_HDR_CR3) {
                        previous.getParent().format = FileFormat.EOS_FORMAT_CR3;
                    }
                    add = false;
                } else if (str.equalsIgnoreCase(".mp4") && eosItem.format == fileFormat) {
                    synchronized (previous) {
                        previous.companion = eosItem;
                    }
                    add = false;
                }
            } else {
                // For any other extension the new item replaces the last entry and takes it as
                // parent, unless the last entry is XML, in which case it becomes the new item's
                // companion and no parent is kept.
                eosItem.setParent(previous);
                linkedList.removeLast();
                if (previous.format == fileFormat) {
                    synchronized (eosItem) {
                        eosItem.companion = previous;
                    }
                    eosItem.setParent(null);
                }
            }
        }
        // The filter runs only for items still to be listed, so items folded into a pair are never
        // filtered.
        if (add) {
            ShootingInfo shootingInfo = this.dateFilter;
            if (shootingInfo != null) {
                // Mode 1 keeps items whose UTC import day lies from second days before the filter
                // day up to the filter day, both ends included. With second 3 and filter day D: an
                // item on D+1 fails the after test, one on D-3 passes, one on D-4 fails because
                // D-3 is after it.
                if (shootingInfo.first == 1) {
                    Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    instance.setTime(shootingInfo.timestamp);
                    Calendar instance2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    instance2.setTime(eosItem.getImportTime());
                    // Compare by date only
                    for (int i = 9; i <= 14; i++) {
                        // Fields 9 to 14 are AM_PM through MILLISECOND, so both calendars drop to
                        // the start of their day.
                        instance.clear(i);
                        instance2.clear(i);
                    }
                    if (!instance2.after(instance)) {
                        instance.add(5, shootingInfo.second * -1);
                        if (instance.compareTo(instance2) > 0) {
                            passesFilter = false;
                        }
                    } else {
                        passesFilter = false;
                    }
                } else if (shootingInfo.first == 2) {
                    // Mode 2 matches the rating: third 6 accepts any nonzero rating, any other
                    // value needs an exact match.
                    int third = shootingInfo.third;
                    if (third != 6 ? third != eosItem.getRating().value : eosItem.getRating().value == 0) {
                        passesFilter = false;
                    }
                } else if (shootingInfo.first == 3) {
                    // Mode 3 keeps items whose objectId, with its low four bits cleared, lies from
                    // fourth to fifth inclusive; objectId 0x1237 compares as 0x1230.
                    int objectId = eosItem.objectId & ~0xf;
                    if (objectId < shootingInfo.fourth || shootingInfo.fifth < objectId) {
                        passesFilter = false;
                    }
                }
            }
            add = passesFilter;
        }
        if (add) {
            linkedList.add(eosItem);
        }
    }

    /**
     * Recursively gathers the items under handle: each item whose preview handle equals handle is
     * added, or, for a folder, its own contents are gathered instead, and the item whose
     * dataHandle equals handle is added too.
     */
    public final void collectChildren(LinkedList linkedList, long handle) {
        for (Object o : this.items) {
            EosItem eosItem = (EosItem) o;
            if (handle == eosItem.getPreviewHandle()) {
                if (eosItem.itemKind == 0) {
                    collectChildren(linkedList, eosItem.dataHandle);
                } else {
                    linkedList.add(eosItem);
                }
            }
            if (handle == eosItem.dataHandle) {
                linkedList.add(eosItem);
            }
        }
    }

    /**
     * Starts loading another volume's directory tree and returns at once; the tree arrives later
     * through the WaitEventRegistry callback. The same volume returns SUCCESS with no work. A
     * missing camera or closed session yields ERROR_10000201, other failures ERROR_UNKNOWN. The
     * volume field is not changed here.
     */
    public final CameraResult loadVolume(VolumeHandle volumeHandle) {
        CameraResult cameraResult = CameraResult.SUCCESS;
        VolumeHandle currentVolume = this.volume;
        if (currentVolume != volumeHandle) {
            EOSCamera connectedCamera = EOSCore.sharedInstance.connectedCamera;
            try {
                SdkException.requireNonNullWith(connectedCamera, CameraResult.ERROR_10000201);
                SdkException.throwIf(!connectedCamera.sessionOpen, CameraResult.ERROR_10000201);
                CameraCommand cameraCommand = new EOSDirectoryTreeCommand(connectedCamera, volumeHandle.handle, 0L);
                cameraCommand.callback = new WaitEventRegistry(this, 0, volumeHandle);
                CommandQueue.INSTANCE.enqueue(cameraCommand);
            } catch (SdkException e) {
                cameraResult = e.error;
            } catch (Exception unused) {
                cameraResult = CameraResult.ERROR_UNKNOWN;
            }
        }
        return cameraResult;
    }

    public List sortList(SortOrder sortOrder, List list) {
        // Sorts the given list in place with comparator mode 1 and returns that same list.
        Collections.sort(list, new ItemComparator(sortOrder, 1));
        return list;
    }

    /**
     * Removes one item from all lists. A listed item with a parent hands its display slot to that
     * parent if the parent is still in items, otherwise the entry is dropped. groupCache is
     * cleared even for null input.
     */
    public final void removeItem(EosItem eosItem) {
        if (eosItem != null) {
            synchronized (this.items) {
                this.items.remove(eosItem);
            }
            if (eosItem.getInfoHandle() == this.volume.handle) {
                if (eosItem.itemKind == 0) {
                    this.folderItems.remove(eosItem);
                } else {
                    int indexOf = this.displayItems.indexOf(eosItem);
                    if (indexOf != -1) {
                        EosItem parent = eosItem.getParent();
                        if (parent != null) {
                            if (!this.items.contains(parent)) {
                                eosItem.setParent(null);
                                this.displayItems.remove(indexOf);
                            } else {
                                int quality;
                                synchronized (parent) {
                                    quality = parent.imageQuality;
                                }
                                // Keep the upper half, replace the lower half with 0xff0f
                                int newQuality = (quality & ~0xffff) | 0xff0f;
                                // Example: quality 0x00120345 becomes 0x0012FF0F.
                                synchronized (parent) {
                                    parent.imageQuality = newQuality;
                                }
                                // The parent takes the removed item's shooting time, also as
                                // import and capture date, only when it has none, so date grouping
                                // can still place it.
                                Date shootingTime = eosItem.getShootingTime();
                                if (shootingTime != null && parent.getShootingTime() == null) {
                                    parent.setShootingTime(shootingTime);
                                    synchronized (parent) {
                                        parent.importTime = shootingTime;
                                        parent.captureDate = shootingTime;
                                    }
                                }
                                this.displayItems.set(indexOf, parent);
                            }
                        } else {
                            this.displayItems.remove(indexOf);
                        }
                    } else {
                        // An item absent from displayItems is a folded partner; unless it is
                        // itself a JPEG or HEIF, every listed slot-1 entry of its group loses its
                        // parent link.
                        String str = "";
                        int lastIndexOf = eosItem.fileName.lastIndexOf(".");
                        if (lastIndexOf != -1) {
                            str = eosItem.fileName.substring(lastIndexOf);
                        }
                        if (!str.equalsIgnoreCase(".jpg") && !str.equalsIgnoreCase(".hif")) {
                            for (Object o : this.displayItems) {
                                EosItem other = (EosItem) o;
                                if (other != eosItem && other.groupId == eosItem.groupId && other.slotCode == 1 && eosItem.slotCode == 1 && other.getParent() != null) {
                                    other.setParent(null);
                                }
                            }
                        }
                    }
                }
            }
        }
        this.groupCache = null;
    }

    /**
     * Returns display items for a year, a month or an exact day; pass -1 for month or day to leave
     * it out, and months count from 1. When groupCache holds groups of the same level, the
     * children of the first matching group are returned, or an empty list if none matches;
     * otherwise displayItems is scanned by UTC import time. Any exception yields null.
     */
    public final LinkedList getItemsByDate(int year, int month, int day) {
        try {
            LinkedList linkedList = new LinkedList();
            InfoType dayInfo;
            if (day == -1) {
                dayInfo = InfoType.EOS_DATABASE_INFO_DATE_YEAR_MONTH;
            } else {
                dayInfo = InfoType.EOS_DATABASE_INFO_DATE_YEAR_MONTH_DAY;
            }
            InfoType infoType = month == -1 ? InfoType.EOS_DATABASE_INFO_DATE_YEAR : dayInfo;
            e_2 cache = this.groupCache;
            if (cache != null && (InfoType) cache.X == infoType) {
                for (Object o : (LinkedList) cache.Y) {
                    SortableItem group = (SortableItem) o;
                    if (year == group.primaryKey && (month == -1 || month == group.secondaryKey) && (day == -1 || day == group.tertiaryKey)) {
                        linkedList.addAll(group.children);
                        return linkedList;
                    }
                }
            } else {
                Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                for (Object o : this.displayItems) {
                    EosItem eosItem = (EosItem) o;
                    Date importTime = eosItem.getImportTime();
                    if (importTime != null) {
                        instance.setTime(importTime);
                        int itemYear = instance.get(1);
                        // Calendar months count from 0, so one is added to match the caller's
                        // month.
                        int itemMonth = instance.get(2) + 1;
                        int itemDay = instance.get(5);
                        if (year == itemYear && (month == -1 || month == itemMonth) && (day == -1 || day == itemDay)) {
                            linkedList.add(eosItem);
                        }
                    }
                }
            }
            return linkedList;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Linear scan of items; returns the first item with that dataHandle, or null.
     */
    public final EosItem findItemByHandle(long handle) {
        for (Object o : this.items) {
            EosItem eosItem = (EosItem) o;
            if (eosItem.dataHandle == handle) {
                return eosItem;
            }
        }
        return null;
    }

    /**
     * Groups displayItems by folder, rating or date, sorts the groups with ItemKeyComparator and
     * stores them in groupCache. A cached grouping of the same type is reused and only re-sorted,
     * in place, when the order differs. Any exception clears the cache and returns null.
     */
    public final e_2 getGroups(InfoType infoType, SortOrder sortOrder) {
        try {
            e_2 cache = this.groupCache;
            if (cache != null && (InfoType) cache.X == infoType) {
                if ((SortOrder) cache.r != sortOrder) {
                    Collections.sort((LinkedList) cache.Y, new ItemKeyComparator(infoType, sortOrder));
                    this.groupCache.r = sortOrder;
                }
                return this.groupCache;
            }
            LinkedList groups;
            if (infoType == InfoType.EOS_DATABASE_INFO_DIRECTORY) {
                groups = new LinkedList();
                for (Object o : this.folderItems) {
                    EosItem folder = (EosItem) o;
                    String fileName = folder.fileName;
                    // A folder whose name starts with REEL is named with its parent directory's
                    // name in front, read through the folder's preview handle: parent name, a
                    // slash, then the folder name.
                    if (fileName != null && fileName.toUpperCase().startsWith("REEL") && folder.getPreviewHandle() != 0L) {
                        SDK.ObjectContainer objectContainer = new SDK.ObjectContainer();
                        if (SDK.EdsGetDirectoryItemInfo(folder.getPreviewHandle(), objectContainer) == 0) {
                            SDK.DirectoryItemInfo directoryItemInfo = (SDK.DirectoryItemInfo) objectContainer.getObject();
                            if (directoryItemInfo.mFileName != null) {
                                fileName = directoryItemInfo.mFileName + "/" + folder.fileName;
                            }
                        }
                    }
                    long dataHandle = folder.dataHandle;
                    SdkItemHandle cameraItemInfo = new SdkItemHandle();
                    cameraItemInfo.handle = dataHandle;
                    // Each folder group takes its own SDK reference on the folder's data handle.
                    SDK.EdsRetain(dataHandle);
                    cameraItemInfo.name = fileName;
                    cameraItemInfo.children = new LinkedList();
                    groups.add(cameraItemInfo);
                }
                // Items match a folder by preview handle; lastHandle and lastFolder let a run of
                // items from one folder skip the search. Items whose preview handle matches no
                // folder appear in no group.
                long lastHandle = 0L;
                SdkItemHandle lastFolder = null;
                for (Object o : this.displayItems) {
                    EosItem eosItem = (EosItem) o;
                    long previewHandle = eosItem.getPreviewHandle();
                    if (lastHandle != previewHandle || lastFolder == null) {
                        for (Object g : groups) {
                            SdkItemHandle cameraItemInfo = (SdkItemHandle) g;
                            if (previewHandle == cameraItemInfo.handle) {
                                cameraItemInfo.children.add(eosItem);
                                lastHandle = previewHandle;
                                lastFolder = cameraItemInfo;
                                break;
                            }
                        }
                        continue;
                    }
                    // Here a folder has already matched, so lastFolder is set.
                    lastFolder.children.add(eosItem);
                }
            } else if (infoType == InfoType.EOS_DATABASE_INFO_RATING) {
                groups = new LinkedList();
                // Six rating groups, indexed by rating value 0 to 5, are created even when empty;
                // items rated NOT_RADY are left out.
                RequestQueue[] ratingGroups = {null, null, null, null, null, null};
                for (int i = 0; i < 6; i++) {
                    RatingValue fromValue = RatingValue.fromValue(i);
                    RequestQueue ratingGroup = new RequestQueue();
                    ratingGroup.current = fromValue;
                    ratingGroup.pending = new LinkedList();
                    ratingGroups[i] = ratingGroup;
                    groups.add(ratingGroup);
                }
                for (Object o : this.displayItems) {
                    EosItem eosItem = (EosItem) o;
                    if (eosItem.getRating() != RatingValue.EOS_RATING_VALUE_NOT_RADY) {
                        ratingGroups[eosItem.getRating().value].pending.add(eosItem);
                    }
                }
            } else {
                Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                groups = new LinkedList();
                // -1 means the month or day is not part of the group key
                int monthMode;
                int dayMode;
                // Year-month groups ignore the day, year groups ignore month and day, and any
                // other type groups by full day.
                if (infoType == InfoType.EOS_DATABASE_INFO_DATE_YEAR_MONTH) {
                    monthMode = 0;
                    dayMode = -1;
                } else if (infoType != InfoType.EOS_DATABASE_INFO_DATE_YEAR) {
                    monthMode = 0;
                    dayMode = 0;
                } else {
                    monthMode = -1;
                    dayMode = -1;
                }
                int lastYear = 0;
                int lastMonth = 0;
                int lastDay = 0;
                SortableItem current = null;
                // Items without an import time are skipped. An item first tries the previous
                // item's group, then scans all groups, and only then starts a new group whose
                // unused keys are -1.
                for (Object o : this.displayItems) {
                    EosItem eosItem = (EosItem) o;
                    Date importTime = eosItem.getImportTime();
                    if (importTime == null) {
                        continue;
                    }
                    instance.setTime(importTime);
                    int year = instance.get(1);
                    int month = instance.get(2) + 1;
                    int day = instance.get(5);
                    if (year == lastYear && (monthMode == -1 || month == lastMonth) && (dayMode == -1 || day == lastDay)) {
                        current.children.add(eosItem);
                        continue;
                    }
                    boolean found = false;
                    for (Object g : groups) {
                        SortableItem group = (SortableItem) g;
                        if (group.primaryKey == year && (monthMode == -1 || group.secondaryKey == month) && (dayMode == -1 || group.tertiaryKey == day)) {
                            group.children.add(eosItem);
                            lastMonth = group.secondaryKey;
                            lastYear = group.primaryKey;
                            lastDay = group.tertiaryKey;
                            current = group;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        importTime.getTime();
                        lastMonth = monthMode == -1 ? -1 : month;
                        lastDay = dayMode == -1 ? -1 : day;
                        current = new SortableItem();
                        current.primaryKey = year;
                        current.secondaryKey = lastMonth;
                        current.tertiaryKey = lastDay;
                        current.children = new LinkedList();
                        current.children.add(eosItem);
                        groups.add(current);
                        lastYear = year;
                    }
                }
            }
            // Each new grouping is sorted and cached with its type in X, groups in Y and order in
            // r, which the cache checks above and in getItemsByDate compare.
            Collections.sort(groups, new ItemKeyComparator(infoType, sortOrder));
            e_2 newCache = new e_2('\0', 6);
            newCache.r = sortOrder;
            newCache.X = infoType;
            newCache.Y = groups;
            this.groupCache = newCache;
        } catch (Exception unused) {
            this.groupCache = null;
        }
        return this.groupCache;
    }

    /**
     * Reconciles a fresh camera listing with the stored items by objectId and returns the stored
     * items that no longer exist, after removing them. Matched items take the new data, preview
     * and info handles; in hierarchical mode, listing entries with no match are added through
     * addItem.
     */
    public final LinkedList syncItems(long handle, List list) {
        LinkedList remaining = new LinkedList();
        LinkedList matched = new LinkedList();
        LinkedList added = new LinkedList();
        boolean hierarchical = this.hierarchical;
        if (!hierarchical) {
            remaining.addAll(this.items);
        } else {
            collectChildren(remaining, handle);
        }
        for (Object o : list) {
            EosItem newItem = (EosItem) o;
            boolean found = false;
            for (Object existingObject : remaining) {
                EosItem existing = (EosItem) existingObject;
                if (newItem.objectId != existing.objectId) {
                    continue;
                }
                existing.setDataHandle(newItem.dataHandle);
                existing.setPreviewHandle(newItem.getPreviewHandle());
                // The new info handle is retained before the old one is released, so if both are
                // the same handle it keeps its reference; the stored item then holds the new one.
                long infoHandle = newItem.getInfoHandle();
                if (infoHandle != 0L) {
                    SDK.EdsRetain(infoHandle);
                }
                long oldInfoHandle = existing.infoHandle;
                if (oldInfoHandle != 0L) {
                    SDK.EdsRelease(oldInfoHandle);
                }
                existing.infoHandle = infoHandle;
                matched.add(existing);
                found = true;
                break;
            }
            if (hierarchical && !found) {
                added.add(newItem);
            }
        }
        // Only unmatched stored items remain and are removed; added items are not part of the
        // returned list.
        remaining.removeAll(matched);
        for (Object o : remaining) {
            removeItem((EosItem) o);
        }
        for (Object o : added) {
            addItem((EosItem) o);
        }
        return remaining;
    }
}
