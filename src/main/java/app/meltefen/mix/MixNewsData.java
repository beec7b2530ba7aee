/*
 * Holds the values of a news message made of a package item, a planning item and a news item, and
 * converts them to and from XML text. parseXml feeds SAX events to SettingsXmlHandler, and
 * populateFromMap walks the resulting map tree with findNodes, findFirstNode and findElementString
 * to fill the public fields. buildXml goes the other way, writing the same element layout from
 * those fields through the AppPaths tag helpers together with openingTag, closingTag and
 * buildAttributeMap. saveToFile writes that text to a file. populateFromMap turns missing values
 * into empty strings, and buildXml drops repeated entries whose values are all empty.
 */
package app.meltefen.mix;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import app.storage.AppPaths;
import app.scene.SceneUtils;
import welranex.SettingsXmlHandler;

public final class MixNewsData
{
    /**
     * Text of the header's sent element. It starts as "" and populateFromMap only ever stores
     * non-null values; equals calls sent.equals, so this side must not be null.
     */
    public String  sent = "";
    /**
     * populateFromMap writes into these three objects in place, so any code holding a reference to
     * one of them sees the parsed values; clone replaces them with copies in the new instance.
     */
    public PackageItemFields packageItem = new PackageItemFields();
    public PlanningItem planningItem = new PlanningItem();
    public NewsItemFields newsItem = new NewsItemFields();

    /**
     * Depth-first search that follows path one element name per level, starting at the children of
     * node. When several children match the current name, it tries each in turn and returns the
     * first subtree in which the rest of the path resolves. For example, path [a, b] finds the b
     * under the second a when the first a has no b. Returns null when nothing matches. path must
     * hold at least one name, since path.get(0) is read without a check.
     */
    public static Map findFirstNode(Map node, List path)
    {
        ArrayList nodes;

        nodes = findNodes(node, (String) path.get(0));

        // No child with this name means the search at this level ends with null.
        if (!nodes.isEmpty())
        {
            // The head is removed from a copy so that the caller's list is left intact; callers
            // pass fixed-size Arrays.asList lists, whose remove would throw
            // UnsupportedOperationException.
            ArrayList subPath = new ArrayList(path);
            subPath.remove(0);

            // With one name left, the first match is the answer. Otherwise each match is searched
            // with the shorter path, and node is reused to hold the result.
            if (subPath.isEmpty())
                return (Map) nodes.get(0);
            else
                for (Object subNode : nodes)
                    if (((node = findFirstNode((Map) subNode, subPath)) != null))
                        return node;
        }

        return null;
    }

    /**
     * Returns the text stored under elementStringKey of the node that findFirstNode reaches. It
     * returns null when the path doesn't resolve or the node carries no text, and callers in this
     * class turn that null into "".
     */
    public static String findElementString(Map node, List path)
    {
        node = findFirstNode(node, path);
        return (node != null ? (String) node.get("elementStringKey") : null);
    }

    /**
     * Returns the direct children of node whose nameStringKey equals path, in stored order. Here
     * path is a single element name, and only one level is searched. A node without a nodeArrayKey
     * list gives an empty list, and every child is cast to Map.
     */
    public static ArrayList findNodes(Map node, String path)
    {
        ArrayList  result = new ArrayList<>();
        List subNodes = (List) node.get("nodeArrayKey");

        if (subNodes != null)
            for (Object subNode : subNodes)
                if (path.equals((String) ((Map) subNode).get("nameStringKey")))
                    result.add((Map) subNode);

        return result;
    }

    /**
     * Collects the pairs into a HashMap of attributes. No pairs gives null, which openingTag
     * treats like an empty map. A repeated key keeps its last value. HashMap ordering, not
     * argument order, decides the order in which the attributes are iterated when they are
     * written.
     */
    public static Map buildAttributeMap(AbstractMap.SimpleEntry ... KVList)
    {
        if (KVList.length == 0)
            return null;
        else
            return (Map) Arrays.stream(KVList).collect(HashMap::new,
                                                       (m, kv) -> m.put(kv.getKey(), kv.getValue()),
                                                       Map::putAll);
    }

    /**
     * Null and empty input both give "". "&" is replaced first; doing it later would turn the "&"
     * of entities already written into "&amp;". Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
     */
    public static String escapeXml(String source)
    {
        if (source == null || source.isEmpty())
            return "";
        else
            return source.replace("&", "&amp;")
                         .replace("\"", "&quot;")
                         .replace("'", "&apos;")
                         .replace("<", "&lt;")
                         .replace(">", "&gt;");
    }

    public static String closingTag(String name)
    {
        return SceneUtils.concatThree("</", name, ">");
    }

    /**
     * Writes "<name", then one name="value" pair per map entry, then "/>" or ">". Only the value
     * goes through escapeXml; keys are written as they are. Example: name a with {href: x&y} and
     * isSelfClosing true gives <a href="x&amp;y"/>. A null or empty map gives just <a> or <a/>.
     */
    public static String openingTag(String name, Map attrDictionary, boolean isSelfClosing)
    {
        StringBuilder result = new StringBuilder("<".concat(name));

        if (attrDictionary != null && !attrDictionary.isEmpty())
        {
            String attrName;
            // The loop body fetches the next key and the update clause appends that key's pair, so
            // each pair is written right after its key is read. The loop ends once hasNext is
            // false. A null value is cast to String and escapeXml writes it as an empty value.
            for (Iterator<String> iterator = attrDictionary.keySet().iterator(); iterator.hasNext();
                 result.append(" ").append(attrName).append("=\"").append(escapeXml((String) attrDictionary.get(attrName))).append("\""))
               attrName = iterator.next();
        }

        if (isSelfClosing)
            result.append("/");

        result.append(">");

        return result.toString();
    }


    /**
     * Assembles the whole message as one string: the XML declaration, newsMessage and header with
     * sent, then itemSet holding packageItem and planningItem, then newsItem unless
     * newsFromCoverage is true. Java evaluates arguments first, so each nested AppPaths expression
     * runs its innermost call first. Reading a nest from the inside out therefore gives the order
     * in which the tags are written. Each item is built in its own builder and then appended. part
     * carries the running text between statements.
     */
    public final String buildXml(boolean newsFromCoverage)
    {
        ArrayList packageGroups;
        StringBuilder itemSet;
        StringBuilder res;
        StringBuilder s;
        String part;

        s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // Innermost first: newsMessage opens with its three namespace-related attributes, header
        // opens inside it, and a sent start tag is left open for the next statement to fill.
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("header",
                null,
                false,
                AppPaths.newBuilder(AppPaths.appendOpenTag("newsMessage",
                        buildAttributeMap(
                                new AbstractMap.SimpleEntry<>("xmlns", "http://iptc.org/std/nar/2006-10-01/"),
                                new AbstractMap.SimpleEntry<>("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance"),
                                new AbstractMap.SimpleEntry<>("xsi:WebStatement",
                                        "http://iptc.org/std/nar/2006-10-01/ " +
                                                "https://www.iptc.org/std/MelteFen-G2/2.26/specification/XML-Schema_FileVersion_1/MelteFen-G2_2.26-spec-All-Power_1.xsd")
                        ),
                        false,
                        s,
                        "\n"
                )),
                "\n"
        )).append(openingTag("sent", null, false));
        // Writes the sent text and its end tag, closes header and opens itemSet. This builder
        // holds the message prefix until the finished package item is appended to it.
        itemSet = AppPaths.newBuilder(AppPaths.appendOpenTag("itemSet",
                null,
                false,
                AppPaths.newBuilder(AppPaths.appendCloseTag("header",
                        AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.sent, s, "sent", "\n")),
                        "\n"
                )),
                "\n"
        ));
        //------------------------------------------------------------------------------------
        // Package
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("packageItem",
                buildAttributeMap(
                        new AbstractMap.SimpleEntry<>("xml:lang", this.packageItem.lang),
                        new AbstractMap.SimpleEntry<>("conformance", this.packageItem.conformance),
                        new AbstractMap.SimpleEntry<>("standardversion", this.packageItem.standardVersion),
                        new AbstractMap.SimpleEntry<>("standard", this.packageItem.standard),
                        new AbstractMap.SimpleEntry<>("version", this.packageItem.version),
                        new AbstractMap.SimpleEntry<>("guid", this.packageItem.guid)
                ),
                false,
                new StringBuilder(""),
                "\n"
        ));
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("copyrightHolder",
                null,
                false,
                AppPaths.newBuilder(AppPaths.appendOpenTag("rightsInfo",
                        null,
                        false,
                        AppPaths.newBuilder(AppPaths.appendOpenTag("catalogRef",
                                buildAttributeMap(
                                        new AbstractMap.SimpleEntry<>("href", this.packageItem.catalogHref)
                                ),
                                true,
                                s,
                                "\n"
                        )),
                        "\n"
                )),
                "\n"
        )).append(openingTag("name", null, false));
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("contactInfo",
                null,
                false,
                AppPaths.newBuilder(AppPaths.appendOpenTag("organisationDetails",
                        null,
                        false,
                        AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.packageItem.copyrightName, s, "name", "\n")),
                        "\n"
                )),
                "\n"
        )).append(openingTag("phone", null, false));
        s = AppPaths.newBuilder(AppPaths.appendCloseTag("copyrightHolder",
                AppPaths.newBuilder(AppPaths.appendCloseTag("organisationDetails",
                        AppPaths.newBuilder(AppPaths.appendCloseTag("contactInfo",
                                AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.packageItem.copyrightPhone, s, "phone", "\n")),
                                "\n"
                        )),
                        "\n"
                )),
                "\n"
        )).append(openingTag("usageTerms", null, false));
        // rightsInfo ends after the usage terms text, and itemMeta opens for the class, provider
        // and text fields that follow.
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("itemMeta",
                null,
                false,
                AppPaths.newBuilder(AppPaths.appendCloseTag("rightsInfo",
                        AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.packageItem.usageTerm, s, "usageTerms", "\n")),
                        "\n"
                )),
                "\n"
        ));
        // itemClass and provider are self-closing and carry only their qcode attribute.
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("itemClass",
                buildAttributeMap(
                        new AbstractMap.SimpleEntry<>("qcode", this.packageItem.itemQcode)
                ),
                true,
                s,
                "\n"
        ));
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("provider",
                buildAttributeMap(
                        new AbstractMap.SimpleEntry<>("qcode", this.packageItem.providerQcode)
                ),
                true,
                s,
                "\n"
        )).append(openingTag("versionCreated", null, false));
        // Each of these statements writes the text for the element left open by the previous
        // statement and then opens the next one. The start tag and its text therefore always come
        // from neighbouring statements.
        s = AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.packageItem.versionCreated, s, "versionCreated", "\n"))
                .append(openingTag("firstCreated", null, false));
        s = AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.packageItem.firstCreated, s, "firstCreated", "\n"))
                .append(openingTag("generator", null, false));
        s = AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.packageItem.generator, s, "generator", "\n"))
                .append(openingTag("profile", null, false));
        s = AppPaths.newBuilder(AppPaths.appendCloseTag("itemMeta",
                AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.packageItem.profile, s, "profile", "\n")),
                "\n"
        ));

        // part holds the package item so far as a string, followed by the open groupSet tag; each
        // kept group is appended to it.
        part = AppPaths.appendOpenTag("groupSet",
                buildAttributeMap(
                        new AbstractMap.SimpleEntry<>("root", this.packageItem.root)
                ),
                false,
                s,
                "\n"
        );
        // An index loop is used because the first entry gets different treatment from the rest.
        packageGroups = this.packageItem.groups;
        for (int i = 0; i < packageGroups.size(); i++)
        {
            GroupEntry group = (GroupEntry) packageGroups.get(i);

            // Skip groups whose values are all empty, except the first one
            if (i == 0 ||
                    !"".equals(group.role) ||
                    !"".equals(group.id) ||
                    !"".equals(group.residref))
            {
                // Entry 0 is always written, so groupSet is never empty while groups has entries.
                // A null field also counts as non-empty here, because "".equals(null) is false.
                // Example: for groups [A, B, C] where B is all "", A and C are written and B is
                // left out.
                s = AppPaths.newBuilder(AppPaths.appendOpenTag("group",
                        buildAttributeMap(
                                new AbstractMap.SimpleEntry<>("role", group.role),
                                new AbstractMap.SimpleEntry<>("id", group.id)
                        ),
                        false,
                        AppPaths.newBuilder(part),
                        "\n"
                ));

                // Each group holds exactly one self-closing itemRef with the residref, and the
                // group is closed before the next entry is looked at.
                part = AppPaths.appendCloseTag("group",
                        AppPaths.newBuilder(AppPaths.appendOpenTag("itemRef",
                                buildAttributeMap(
                                        new AbstractMap.SimpleEntry<>("residref", group.residref)
                                ),
                                true,
                                s,
                                "\n"
                        )),
                        "\n"
                );
            }
        }

        // Closes groupSet and packageItem and appends them to itemSet, which changes itemSet
        // itself. res then holds the message from the declaration to the end of the package item.
        res = AppPaths.newBuilder(itemSet.append(
                AppPaths.newBuilder(
                        AppPaths.appendCloseTag("groupSet",
                                AppPaths.newBuilder(part),
                                "\n"
                        )
                ).append(closingTag("packageItem")).append("\n").toString()
        ).toString());

        //------------------------------------------------------------------------------------
        // Planning item
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("planningItem",
                buildAttributeMap(
                        new AbstractMap.SimpleEntry<>("xml:lang", this.planningItem.attrLang),
                        new AbstractMap.SimpleEntry<>("conformance", this.planningItem.attrConformance),
                        new AbstractMap.SimpleEntry<>("standardversion", this.planningItem.attrStandardVersion),
                        new AbstractMap.SimpleEntry<>("standard", this.planningItem.attrStandard),
                        new AbstractMap.SimpleEntry<>("version", this.planningItem.attrVersion),
                        new AbstractMap.SimpleEntry<>("guid", this.planningItem.attrGuid)
                ),
                false,
                new StringBuilder(""),
                "\n"
        ));
        // catalogRef is written before itemMeta opens, so it is a direct child of planningItem.
        // That is where populateFromMap looks for it.
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("itemMeta",
                null,
                false,
                AppPaths.newBuilder(AppPaths.appendOpenTag("catalogRef",
                        buildAttributeMap(
                                new AbstractMap.SimpleEntry<>("href", this.planningItem.attrCatalogHref)
                        ),
                        true,
                        s,
                        "\n"
                )),
                "\n"
        ));

        s = AppPaths.newBuilder(AppPaths.appendOpenTag("itemClass",
                buildAttributeMap(
                        new AbstractMap.SimpleEntry<>("qcode", this.planningItem.attrItemQcode)
                ),
                true,
                s,
                "\n"
        ));
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("provider",
                buildAttributeMap(
                        new AbstractMap.SimpleEntry<>("qcode", this.planningItem.attrProviderQcode)
                ),
                true,
                s,
                "\n"
        )).append(openingTag("versionCreated", null, false));

        // firstCreated is left open here. Its text is written by the innermost step of the next
        // statement.
        s = AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.planningItem.versionCreated, s, "versionCreated", "\n"))
                .append(openingTag("firstCreated", null, false));

        // Innermost first: the firstCreated text is written, itemMeta closes, contentMeta opens,
        // and creator opens with a name start tag left open for creatorName.
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("creator",
                null,
                false,
                AppPaths.newBuilder(AppPaths.appendOpenTag("contentMeta",
                        null,
                        false,
                        AppPaths.newBuilder(AppPaths.appendCloseTag("itemMeta",
                                AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.planningItem.firstCreated, s, "firstCreated", "\n")),
                                "\n"
                        )),
                        "\n"
                )),
                "\n"
        )).append(openingTag("name", null, false));
        // part ends after the creator element, so each contributor can be appended to it as a
        // string.
        part = AppPaths.appendCloseTag("creator",
                AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.planningItem.creatorName, s, "name", "\n")),
                "\n"
        );

        // Each contributor is written with exactly two name children, taken from names[0] and
        // names[1], so every ContributorEntry's names array needs at least two slots. role is the
        // contributor's only attribute.
        for (Object entry : this.planningItem.contributors)
        {
            ContributorEntry c = (ContributorEntry) entry;

            s = AppPaths.newBuilder(AppPaths.appendOpenTag("contributor",
                    buildAttributeMap(
                            new AbstractMap.SimpleEntry<>("role", c.role)
                    ),
                    false,
                    AppPaths.newBuilder(part),
                    "\n"
            )).append(openingTag("name", null, false));

            s = AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(c.names[0], s, "name", "\n"))
                    .append(openingTag("name", null, false));

            part = AppPaths.appendCloseTag("contributor",
                    AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(c.names[1], s, "name", "\n")),
                    "\n"
            );
        }

        // Continues inside contentMeta, after the last contributor or after creator when the list
        // is empty.
        s = AppPaths.newBuilder(part).append(openingTag("headline", null, false));

        s = AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.planningItem.headline, s, "headline", "\n"))
                .append(openingTag("description", null, false));

        s = AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.planningItem.description, s, "description", "\n"))
                .append(openingTag("keyword", null, false));

        // keyword closes without a new start tag after it, because the next element, subject,
        // takes an attribute and is opened by the following statement.
        s = AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.planningItem.keyword, s, "keyword", "\n"));

        // subject carries its qcode as an attribute and its label as a name child.
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("subject",
                buildAttributeMap(
                        new AbstractMap.SimpleEntry<>("qcode", this.planningItem.attrSubjectQcode)
                ),
                false,
                s,
                "\n"
        )).append(openingTag("name", null, false));

        s = AppPaths.newBuilder(AppPaths.appendCloseTag("subject",
                AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.planningItem.subjectName, s, "name", "\n")),
                "\n"
        ));

        // Innermost first: the self-closing language element with its tag ends contentMeta. Then
        // newsCoverageSet, newsCoverage, planning and assignedTo open in that order, and a name
        // start tag is left open. newsCoverageSet is thus a direct child of planningItem, which is
        // where populateFromMap looks for it.
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("assignedTo",
                null,
                false,
                AppPaths.newBuilder(AppPaths.appendOpenTag("planning",
                        null,
                        false,
                        AppPaths.newBuilder(AppPaths.appendOpenTag("newsCoverage",
                                null,
                                false,
                                AppPaths.newBuilder(AppPaths.appendOpenTag("newsCoverageSet",
                                        null,
                                        false,
                                        AppPaths.newBuilder(AppPaths.appendCloseTag("contentMeta",
                                                AppPaths.newBuilder(AppPaths.appendOpenTag("language",
                                                        buildAttributeMap(
                                                                new AbstractMap.SimpleEntry<>("tag", this.planningItem.attrLanguageTag)
                                                        ),
                                                        true,
                                                        s,
                                                        "\n"
                                                )),
                                                "\n"
                                        )),
                                        "\n"
                                )),
                                "\n"
                        )),
                        "\n"
                )),
                "\n"
        )).append(openingTag("name", null, false));

        // Closes assignedTo after its name text. planning stays open so the genre can go inside
        // it.
        s = AppPaths.newBuilder(AppPaths.appendCloseTag("assignedTo",
                AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.planningItem.assignedTo, s, "name", "\n")),
                "\n"
        ));

        // genre is self-closing inside planning. planning then closes and delivery opens, as a
        // sibling of planning within newsCoverage.
        s = AppPaths.newBuilder(AppPaths.appendOpenTag("delivery",
                null,
                false,
                AppPaths.newBuilder(AppPaths.appendCloseTag("planning",
                        AppPaths.newBuilder(AppPaths.appendOpenTag("genre",
                                buildAttributeMap(
                                        new AbstractMap.SimpleEntry<>("qcode", this.planningItem.attrGenreQcode)
                                ),
                                true,
                                s,
                                "\n"
                        )),
                        "\n"
                )),
                "\n"
        ));

        // deliveredItemRef goes inside delivery. Then delivery, newsCoverage, newsCoverageSet and
        // planningItem close. The result is appended to res, so part now holds the message through
        // the end of the planning item.
        part = res.append(
                AppPaths.newBuilder(AppPaths.appendCloseTag("newsCoverageSet",
                        AppPaths.newBuilder(AppPaths.appendCloseTag("newsCoverage",
                                AppPaths.newBuilder(AppPaths.appendCloseTag("delivery",
                                        AppPaths.newBuilder(AppPaths.appendOpenTag("deliveredItemRef",
                                                buildAttributeMap(
                                                        new AbstractMap.SimpleEntry<>("residref", this.planningItem.attrDeliveryItemResidref)
                                                ),
                                                true,
                                                s,
                                                "\n"
                                        )),
                                        "\n"
                                )),
                                "\n"
                        )),
                        "\n"
                )).append(closingTag("planningItem")).append("\n").toString()
        ).toString();

        //------------------------------------------------------------------------------------
        // Item
        if (!newsFromCoverage) {
            // With newsFromCoverage true, this whole block is skipped and the message ends after
            // the planning item.
            String item;

            // res starts again from part, and the news item is appended to it at the end of this
            // block.
            res = AppPaths.newBuilder(part);
            // item collects the news item as a string, starting with the newsItem start tag and
            // its six attributes in a fresh builder.
            item = AppPaths.appendOpenTag("newsItem",
                    buildAttributeMap(
                            new AbstractMap.SimpleEntry<>("xml:lang", this.newsItem.lang),
                            new AbstractMap.SimpleEntry<>("conformance", this.newsItem.conformance),
                            new AbstractMap.SimpleEntry<>("standardversion", this.newsItem.standardVersion),
                            new AbstractMap.SimpleEntry<>("standard", this.newsItem.standard),
                            new AbstractMap.SimpleEntry<>("version", this.newsItem.version),
                            new AbstractMap.SimpleEntry<>("guid", this.newsItem.guid)
                    ),
                    false,
                    new StringBuilder(""),
                    "\n"
            );

            {
                // The first catalogHref entry is always written; later entries are written only
                // when they are not "". Example: ["a", "", "b"] gives catalogRef elements for a
                // and b, while ["", ""] writes only the first entry.
                boolean first = true;
                for (Object entry : this.newsItem.catalogHref)
                {
                    String catalogRef = (String) entry;

                    if (first || !"".equals(catalogRef))
                    {
                        item = AppPaths.appendOpenTag("catalogRef",
                                buildAttributeMap(
                                        new AbstractMap.SimpleEntry<>("href", catalogRef)
                                ),
                                true,
                                AppPaths.newBuilder(item),
                                "\n"
                        );
                    }
                    // first is cleared after the check, so only the very first list entry is
                    // written unconditionally.
                    first = false;
                }
            }

            // All catalogRef elements come before itemMeta opens, which makes them direct children
            // of newsItem.
            s = AppPaths.newBuilder(AppPaths.appendOpenTag("itemMeta",
                    null,
                    false,
                    AppPaths.newBuilder(item),
                    "\n"
            ));
            s = AppPaths.newBuilder(AppPaths.appendOpenTag("itemClass",
                    buildAttributeMap(
                            new AbstractMap.SimpleEntry<>("qcode", this.newsItem.itemQcode)
                    ),
                    true,
                    s,
                    "\n"
            ));

            s = AppPaths.newBuilder(AppPaths.appendOpenTag("provider",
                    buildAttributeMap(
                            new AbstractMap.SimpleEntry<>("qcode", this.newsItem.providerQcode)
                    ),
                    true,
                    s,
                    "\n"
            )).append(openingTag("versionCreated", null, false));

            s = AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.newsItem.versionCreated, s, "versionCreated", "\n"))
                    .append(openingTag("firstCreated", null, false));

            // After the firstCreated text, role opens with a name start tag left open for
            // roleName.
            s = AppPaths.newBuilder(AppPaths.appendOpenTag("role",
                    null,
                    false,
                    AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.newsItem.firstCreated, s, "firstCreated", "\n")),
                    "\n"
            )).append(openingTag("name", null, false));

            s = AppPaths.newBuilder(AppPaths.appendCloseTag("role",
                    AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.newsItem.roleName, s, "name", "\n")),
                    "\n"
            ));

            // Innermost first: the self-closing deliverableOf ends itemMeta, and contentMeta,
            // located and geoAreaDetails open in that order. position therefore lands at
            // contentMeta/located/geoAreaDetails, the path populateFromMap reads it from.
            s = AppPaths.newBuilder(AppPaths.appendOpenTag("geoAreaDetails", null, false,
                    AppPaths.newBuilder(AppPaths.appendOpenTag("located", null, false,
                            AppPaths.newBuilder(AppPaths.appendOpenTag("contentMeta", null, false,
                                    AppPaths.newBuilder(AppPaths.appendCloseTag("itemMeta",
                                            AppPaths.newBuilder(AppPaths.appendOpenTag("deliverableOf",
                                                    buildAttributeMap(
                                                            new AbstractMap.SimpleEntry<>("residref", this.newsItem.deliverableOfResidref)
                                                    ),
                                                    true,
                                                    s,
                                                    "\n"
                                            )),
                                            "\n"
                                    )),
                                    "\n"
                            )),
                            "\n"
                    )),
                    "\n"
            ));

            // position carries longitude and latitude as attributes. geoAreaDetails and then
            // located close after it.
            s = AppPaths.newBuilder(AppPaths.appendCloseTag("located",
                    AppPaths.newBuilder(AppPaths.appendCloseTag("geoAreaDetails",
                            AppPaths.newBuilder(AppPaths.appendOpenTag("position",
                                    buildAttributeMap(
                                            new AbstractMap.SimpleEntry<>("longitude", this.newsItem.longitude),
                                            new AbstractMap.SimpleEntry<>("latitude", this.newsItem.latitude)
                                    ),
                                    true,
                                    s,
                                    "\n"
                            )),
                            "\n"
                    )),
                    "\n"
            ));

            // infoSource opens with its role and type attributes, and a name start tag is left
            // open for contentMetaName.
            s = AppPaths.newBuilder(AppPaths.appendOpenTag("infoSource",
                    buildAttributeMap(
                            new AbstractMap.SimpleEntry<>("role", this.newsItem.role),
                            new AbstractMap.SimpleEntry<>("type", this.newsItem.type)
                    ),
                    false,
                    s,
                    "\n"
            )).append(openingTag("name", null, false));

            {
                // Writes contentMetaName, closes infoSource and contentMeta, and opens contentSet.
                // item again becomes the running string, this time for the remote contents.
                item = AppPaths.appendOpenTag("contentSet", null, false,
                        AppPaths.newBuilder(AppPaths.appendCloseTag("contentMeta",
                                AppPaths.newBuilder(AppPaths.appendCloseTag("infoSource",
                                        AppPaths.newBuilder(AppPaths.appendTextAndCloseTag(this.newsItem.contentMetaName, s, "name", "\n")),
                                        "\n"
                                )),
                                "\n"
                        )),
                        "\n"
                );

                // As with the catalog references, the first remote content is always written.
                // Later ones are written only when at least one of their ten fields is not "", and
                // null fields count as not "" here.
                boolean first = true;
                for (Object entry : this.newsItem.remoteContents)
                {
                    RemoteContentEntry rc = (RemoteContentEntry) entry;

                    if (first ||
                            !"".equals(rc.href) ||
                            !"".equals(rc.contentId) ||
                            !"".equals(rc.residref) ||
                            !"".equals(rc.videoCodec) ||
                            !"".equals(rc.audioCodec) ||
                            !"".equals(rc.audioChannels) ||
                            !"".equals(rc.duration) ||
                            !"".equals(rc.durationUnit) ||
                            !"".equals(rc.contentType) ||
                            !"".equals(rc.rendition))
                    {
                        // Each remoteContent is opened as a non-self-closing tag with all ten
                        // attributes and then closed at once, with nothing written between the two
                        // tags.
                        item = AppPaths.appendCloseTag("remoteContent",
                                AppPaths.newBuilder(AppPaths.appendOpenTag("remoteContent",
                                        buildAttributeMap(
                                                new AbstractMap.SimpleEntry<>("href", rc.href),
                                                new AbstractMap.SimpleEntry<>("id", rc.contentId),
                                                new AbstractMap.SimpleEntry<>("residref", rc.residref),
                                                new AbstractMap.SimpleEntry<>("videocodec", rc.videoCodec),
                                                new AbstractMap.SimpleEntry<>("audiocodec", rc.audioCodec),
                                                new AbstractMap.SimpleEntry<>("audiochannels", rc.audioChannels),
                                                new AbstractMap.SimpleEntry<>("duration", rc.duration),
                                                new AbstractMap.SimpleEntry<>("durationunit", rc.durationUnit),
                                                new AbstractMap.SimpleEntry<>("contenttype", rc.contentType),
                                                new AbstractMap.SimpleEntry<>("rendition", rc.rendition)
                                        ),
                                        false,
                                        AppPaths.newBuilder(item),
                                        "\n"
                                )),
                                "\n"
                        );
                    }

                    first = false;
                }
            }

            // Closes contentSet and newsItem and appends them to res, so part holds the complete
            // item set.
            part = res.append(
                    AppPaths.newBuilder(
                            AppPaths.appendCloseTag("contentSet", AppPaths.newBuilder(item), "\n")
                    ).append(closingTag("newsItem")).append("\n").toString()
            ).toString();
        }

        // Closes itemSet and newsMessage around part. The same closing serves both the full
        // message and the one without a news item.
        return AppPaths.appendCloseTag("newsMessage",
                AppPaths.newBuilder(AppPaths.appendCloseTag("itemSet",
                        AppPaths.newBuilder(part),
                        "\n"
                )),
                "\n"
        );
    }

    /**
     * Copies values from a parsed element tree into sent and the three item objects. In that tree,
     * maps hold nameStringKey, nodeArrayKey, attributeDictionaryKey and elementStringKey. Only the
     * first packageItem, planningItem and newsItem of each itemSet are read, and most single
     * elements come from their first match only. A missing attribute or text becomes "", but an
     * element without an attribute map leaves the matching fields as they were. Returns true once
     * any itemSet child of rootNode has been processed, and false when there is none, even if a
     * header was read.
     */
    public final boolean populateFromMap(Map rootNode)
    {
        ArrayList itemSetNodes;
        String    value;
        boolean   result = false;

        // Every header child is visited, so with several headers the last one's sent value is
        // kept.
        for (Object header : findNodes(rootNode, "header"))
        {
            sent = ((value = findElementString((Map) header, Arrays.asList("sent"))) != null ? value : "");
        }

        // Each itemSet overwrites what an earlier one set. The lists cleared below are rebuilt for
        // each itemSet.
        for (Object itemSet : findNodes(rootNode, "itemSet"))
        {
            itemSetNodes = findNodes((Map) itemSet, "packageItem");
            for (Object node : itemSetNodes)
            {
                Map attributes;
                Map aNode = (Map) node;
                attributes = (Map) aNode.get("attributeDictionaryKey");
                if (attributes != null)
                {
                    this.packageItem.lang = ((value = (String) attributes.get("xml:lang")) != null ? value : "");
                    this.packageItem.guid = ((value = (String) attributes.get("guid")) != null ? value : "");
                    this.packageItem.version = ((value = (String) attributes.get("version")) != null ? value : "");
                    this.packageItem.standard = ((value = (String) attributes.get("standard")) != null ? value : "");
                    this.packageItem.standardVersion = ((value = (String) attributes.get("standardversion")) != null ? value : "");
                    this.packageItem.conformance = ((value = (String) attributes.get("conformance")) != null ? value : "");
                }

                // Only the first catalogRef child of packageItem is read; the break ends the loop
                // after one pass.
                for (Object catalogRef : findNodes(aNode, "catalogRef"))
                {
                    attributes = (Map) ((Map) catalogRef).get("attributeDictionaryKey");

                    if (attributes != null)
                    {
                        this.packageItem.catalogHref = (((value = (String) attributes.get("href")) != null) ? value : "");
                    }

                    break;
                }

                for (Object rights : findNodes(aNode, "rightsInfo"))
                {

                        this.packageItem.copyrightName = ((value = findElementString((Map) rights, Arrays.asList("copyrightHolder", "name")))        != null ? value : "");
                        this.packageItem.copyrightPhone = ((value = findElementString((Map) rights, Arrays.asList("copyrightHolder", "organisationDetails", "contactInfo", "phone"))) != null ? value : "");

                        this.packageItem.usageTerm = ((value = findElementString((Map) rights, Arrays.asList("usageTerms")))                   != null ? value : "");

                    break;
                }

                // Reads the qcodes of the first itemClass and the first provider inside the first
                // itemMeta, then its four text children.
                for (Object itemMeta : findNodes(aNode, "itemMeta"))
                {
                    for (Object itemClass : findNodes((Map) itemMeta, "itemClass"))
                    {
                        attributes = (Map) ((Map) itemClass).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            this.packageItem.itemQcode = ((value = (String) attributes.get("qcode")) != null ? value : "");
                        }

                        break;
                    }

                    for (Object provider : findNodes((Map) itemMeta, "provider"))
                    {
                        attributes = (Map) ((Map) provider).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            this.packageItem.providerQcode = ((value = (String) attributes.get("qcode")) != null ? value : "");
                        }

                        break;
                    }

                    this.packageItem.versionCreated = ((value = findElementString((Map) itemMeta, Arrays.asList("versionCreated"))) != null ? value : "");
                    this.packageItem.firstCreated = ((value = findElementString((Map)itemMeta, Arrays.asList("firstCreated"))) != null ? value : "");
                    this.packageItem.generator = ((value = findElementString((Map)itemMeta, Arrays.asList("generator"))) != null ? value : "");
                    this.packageItem.profile = ((value = findElementString((Map)itemMeta, Arrays.asList("profile"))) != null ? value : "");

                    break;
                }

                // Only the first groupSet is read. Its groups replace the current list instead of
                // being added to it.
                for (Object groupSet : findNodes(aNode, "groupSet"))
                {
                    attributes = (Map) ((Map) groupSet).get("attributeDictionaryKey");

                    if (attributes != null)
                    {
                        this.packageItem.root = ((value = (String) attributes.get("root")) != null ? value : "");
                    }

                    this.packageItem.groups.clear();
                    for (Object node2 : findNodes((Map) groupSet, "group"))
                    {
                        GroupEntry groupEntry;
                        // A new GroupEntry is made for each group element. Fields not set here
                        // keep whatever value a new GroupEntry starts with.
                        groupEntry = new GroupEntry();
                        attributes = (Map) ((Map) node2).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            groupEntry.id = ((value = (String) attributes.get("id")) != null ? value : "");
                            groupEntry.role = ((value = (String) attributes.get("role")) != null ? value : "");
                        }

                        // Only a group's first itemRef supplies its residref.
                        for (Object itemRef : findNodes((Map) node2, "itemRef"))
                        {
                            attributes = (Map) ((Map)itemRef).get("attributeDictionaryKey");

                            if (attributes != null)
                            {
                                groupEntry.residref = (((value = (String) attributes.get("residref")) != null) ? value : "");
                            }

                            break;
                        }

                        // The list was cleared before this loop, so its size after this add is the
                        // number of groups read so far. The check below therefore fires on the
                        // last group, the same point at which the loop would end anyway.
                        this.packageItem.groups.add(groupEntry);

                        // Stops once every group has been read
                        if(this.packageItem.groups.size() >= findNodes((Map) groupSet, "group").size()) break;
                    }

                    break;
                }

                break;
            }

            // planningItem is read the same way as packageItem: first element only, with
            // attributes overwritten only when an attribute map exists.
            itemSetNodes = findNodes((Map) itemSet, "planningItem");
            for (Object node : itemSetNodes)
            {
                Map attributes;
                Map aNode = (Map) node;
                attributes = (Map) aNode.get("attributeDictionaryKey");
                if (attributes != null)
                {
                    this.planningItem.attrLang = ((value = (String) attributes.get("xml:lang")) != null ? value : "");
                    this.planningItem.attrGuid = ((value = (String) attributes.get("guid")) != null ? value : "");
                    this.planningItem.attrVersion = ((value = (String) attributes.get("version")) != null ? value : "");
                    this.planningItem.attrStandard = ((value = (String) attributes.get("standard")) != null ? value : "");
                    this.planningItem.attrStandardVersion = ((value = (String) attributes.get("standardversion")) != null ? value : "");
                    this.planningItem.attrConformance = ((value = (String) attributes.get("conformance")) != null ? value : "");
                }

                for (Object catalogRef : findNodes(aNode, "catalogRef"))
                {
                    attributes = (Map) ((Map) catalogRef).get("attributeDictionaryKey");

                    if (attributes != null)
                    {
                        this.planningItem.attrCatalogHref = (((value = (String) attributes.get("href")) != null) ? value : "");
                    }

                    break;
                }


                // Unlike packageItem's itemMeta, no generator or profile is read from this one.
                for (Object itemMeta : findNodes(aNode, "itemMeta"))
                {
                    for (Object itemClass : findNodes((Map) itemMeta, "itemClass"))
                    {
                        attributes = (Map) ((Map) itemClass).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            this.planningItem.attrItemQcode = ((value = (String) attributes.get("qcode")) != null ? value : "");
                        }

                        break;
                    }

                    for (Object provider : findNodes((Map) itemMeta, "provider"))
                    {
                        attributes = (Map) ((Map) provider).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            this.planningItem.attrProviderQcode = ((value = (String) attributes.get("qcode")) != null ? value : "");
                        }

                        break;
                    }

                    this.planningItem.versionCreated = ((value = findElementString((Map) itemMeta, Arrays.asList("versionCreated"))) != null ? value : "");
                    this.planningItem.firstCreated = ((value = findElementString((Map) itemMeta, Arrays.asList("firstCreated"))) != null ? value : "");

                    break;
                }

                // creator/name is searched depth-first within the first contentMeta only.
                for (Object contentMeta : findNodes(aNode, "contentMeta"))
                {
                    this.planningItem.creatorName = ((value = findElementString((Map) contentMeta, Arrays.asList("creator", "name"))) != null ? value : "");

                    // Contributor elements are matched by position to the entries already in
                    // contributors; this method neither clears nor grows that list. Reading stops
                    // when either side runs out. With two entries and three contributor elements,
                    // the third element is ignored. With three entries and two elements, the third
                    // entry keeps its old values.
                    int contributorIndex = 0;
                    for (Object node2 : findNodes((Map) contentMeta, "contributor"))
                    {
                        attributes = (Map) ((Map) node2).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            final String role = (value = (String) attributes.get("role")) != null ? value : "";
                            ContributorEntry contributorEntry = (ContributorEntry) this.planningItem.contributors.get(contributorIndex);
                            // A missing or empty role becomes "cpprole:undefined". Otherwise the
                            // attribute is read a second time, which gives the same value as role.
                            contributorEntry.role = (role.equals("") ? "cpprole:undefined" : ((value = (String) attributes.get("role")) != null ? value : ""));
                        }

                        // name children fill names in order and stop at the array's length. Extra
                        // names are ignored, and slots left unfilled keep their old values.
                        int nameIndex = 0;
                        for (Object node3 : findNodes((Map) node2, "name"))
                        {
                            final ContributorEntry contributorEntry = (ContributorEntry) this.planningItem.contributors.get(contributorIndex);
                            contributorEntry.names[nameIndex] = ((value = (String) ((Map) node3).get("elementStringKey")) != null ? value : "");
                            nameIndex++;
                            if(nameIndex >= contributorEntry.names.length) break;
                        }

                        contributorIndex++;
                        if(contributorIndex >= this.planningItem.contributors.size()) break;
                    }

                    this.planningItem.headline = ((value = findElementString((Map) contentMeta, Arrays.asList("headline"))) != null ? value : "");
                    this.planningItem.description = ((value = findElementString((Map) contentMeta, Arrays.asList("description"))) != null ? value : "");
                    this.planningItem.keyword = ((value = findElementString((Map) contentMeta, Arrays.asList("keyword"))) != null ? value : "");

                    // Only the first subject is read. An empty or missing qcode becomes
                    // "medtop:00000000", and the subject's name child gives subjectName.
                    for (Object subject : findNodes((Map) contentMeta, "subject"))
                    {
                        attributes = (Map) ((Map) subject).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            final String subjectCode = (value = (String) attributes.get("qcode")) != null ? value : "";
                            this.planningItem.attrSubjectQcode = (subjectCode.equals("") ? "medtop:00000000" : ((value = (String) attributes.get("qcode")) != null ? value : ""));
                        }

                        this.planningItem.subjectName = ((value = findElementString((Map) subject, Arrays.asList("name"))) != null ? value : "");

                        break;
                    }

                    // Only the first language element is read, and an empty or missing tag becomes
                    // "en-GB".
                    for (Object language : findNodes((Map) contentMeta, "language"))
                    {
                        attributes = (Map) ((Map) language).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            final String subjectTag = (value = (String) attributes.get("tag")) != null ? value : "";
                            this.planningItem.attrLanguageTag =   (subjectTag.equals("")) ? "en-GB" : subjectTag;
                        }

                        break;
                    }

                    break;
                }

                // The coverage values come from the first newsCoverageSet, its first newsCoverage,
                // and the first planning and delivery inside that. assignedTo is read from
                // planning's assignedTo/name.
                for (Object newsCoverageSet : findNodes(aNode, "newsCoverageSet"))
                {
                    for (Object newsCoverage : findNodes((Map) newsCoverageSet, "newsCoverage"))
                    {
                        for (Object planning : findNodes((Map) newsCoverage, "planning"))
                        {
                            this.planningItem.assignedTo = ((value = findElementString((Map) planning, Arrays.asList("assignedTo", "name"))) != null ? value : "");

                            // Only the first genre is read, and an empty or missing qcode becomes
                            // "prodgenre:undefined".
                            for (Object genre : findNodes((Map) planning, "genre"))
                            {
                                attributes = (Map) ((Map) genre).get("attributeDictionaryKey");
                                if (attributes != null)
                                {
                                    final String genreValue = (value = (String) attributes.get("qcode")) != null ? value : "";
                                    this.planningItem.attrGenreQcode = (genreValue.equals("") ? "prodgenre:undefined" : ((value = (String) attributes.get("qcode")) != null ? value : ""));
                                }

                                break;
                            }

                            break;
                        }

                        // delivery is looked up under newsCoverage, beside planning, matching
                        // where buildXml writes it. Only the first deliveredItemRef's residref is
                        // kept.
                        for (Object delivery : findNodes((Map) newsCoverage, "delivery"))
                        {
                            for (Object deliveredItemRef : findNodes((Map) delivery, "deliveredItemRef"))
                            {
                                attributes = (Map) ((Map)deliveredItemRef).get("attributeDictionaryKey");
                                if (attributes != null)
                                {
                                    this.planningItem.attrDeliveryItemResidref = ((value = (String) attributes.get("residref")) != null ? value : "");
                                }

                                break;
                            }

                            break;
                        }

                        break;
                    }

                    break;
                }

                break;
            }

            // newsItem is read whenever one is present, whatever newsFromCoverage a later buildXml
            // call uses; only the first element is read.
            itemSetNodes = findNodes((Map) itemSet, "newsItem");
            for (Object node : itemSetNodes)
            {
                Map attributes;
                Map aNode = (Map) node;
                attributes = (Map) aNode.get("attributeDictionaryKey");
                if (attributes != null)
                {
                    this.newsItem.lang = ((value = (String) attributes.get("xml:lang")) != null ? value : "");
                    this.newsItem.guid = ((value = (String) attributes.get("guid")) != null ? value : "");
                    this.newsItem.version = ((value = (String) attributes.get("version")) != null ? value : "");
                    this.newsItem.standard = ((value = (String) attributes.get("standard")) != null ? value : "");
                    this.newsItem.standardVersion = ((value = (String) attributes.get("standardversion")) != null ? value : "");
                    this.newsItem.conformance = ((value = (String) attributes.get("conformance")) != null ? value : "");
                }

                // catalogHref is rebuilt from every catalogRef child. A ref without an attribute
                // map adds nothing, so the list can end up shorter than the number of refs; in
                // that case the size check below never fires early and the loop simply runs to its
                // end.
                this.newsItem.catalogHref.clear();
                for (Object catalogRef : findNodes(aNode, "catalogRef"))
                {
                    attributes = (Map) ((Map) catalogRef).get("attributeDictionaryKey");

                    if (attributes != null)
                        this.newsItem.catalogHref.add(((value = (String) attributes.get("href")) != null ? value : ""));

                    // Stops once every catalog reference has been read
                    if (this.newsItem.catalogHref.size() >= findNodes(aNode, "catalogRef").size())
                        break;
                }

                // Reads from the first itemMeta: the class and provider qcodes, the two
                // timestamps, role/name as roleName, and the first deliverableOf's residref.
                for (Object itemMeta : findNodes(aNode, "itemMeta"))
                {
                    for (Object itemClass : findNodes((Map) itemMeta, "itemClass"))
                    {
                        attributes = (Map) ((Map) itemClass).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            this.newsItem.itemQcode = ((value = (String) attributes.get("qcode")) != null ? value : "");
                        }

                        break;
                    }

                    for (Object provider : findNodes((Map) itemMeta, "provider"))
                    {
                        attributes = (Map) ((Map) provider).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            this.newsItem.providerQcode = ((value = (String) attributes.get("qcode")) != null ? value : "");
                        }

                        break;
                    }

                    this.newsItem.versionCreated = ((value = findElementString((Map) itemMeta, Arrays.asList("versionCreated"))) != null ? value : "");
                    this.newsItem.firstCreated = ((value = findElementString((Map) itemMeta, Arrays.asList("firstCreated"))) != null ? value : "");
                    this.newsItem.roleName = ((value = findElementString((Map) itemMeta, Arrays.asList("role", "name"))) != null ? value : "");

                    for (Object deliverableOf : findNodes((Map) itemMeta, "deliverableOf"))
                    {
                        attributes = (Map) ((Map) deliverableOf).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            this.newsItem.deliverableOfResidref = ((value = (String) attributes.get("residref")) != null ? value : "");
                        }

                        break;
                    }

                    break;
                }

                // position and infoSource come from the first contentMeta. position is read only
                // at located/geoAreaDetails/position, taking the first match at each level.
                for (Object contentMeta : findNodes(aNode, "contentMeta"))
                {
                    for (Object located : findNodes((Map) contentMeta, "located"))
                    {
                        for (Object geoAreaDetails : findNodes((Map) located, "geoAreaDetails"))
                        {
                            for (Object position : findNodes((Map) geoAreaDetails, "position"))
                            {
                                attributes = (Map) ((Map) position).get("attributeDictionaryKey");

                                if (attributes != null)
                                {
                                    this.newsItem.longitude = ((value = (String) attributes.get("longitude")) != null ? value : "");
                                    this.newsItem.latitude = ((value = (String) attributes.get("latitude")) != null ? value : "");
                                }

                                break;
                            }

                            break;
                        }

                        break;
                    }

                    for (Object infoSource : findNodes((Map) contentMeta, "infoSource"))
                    {
                        attributes = (Map) ((Map) infoSource).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            this.newsItem.role = ((value = (String) attributes.get("role")) != null ? value : "");
                            this.newsItem.type = ((value = (String) attributes.get("type")) != null ? value : "");
                        }

                        break;
                    }

                    break;
                }


                // remoteContents is rebuilt from the first contentSet. Each remoteContent element
                // adds a new entry even when it has no attributes, so the list length matches the
                // element count and the size check ends the loop on the last element.
                this.newsItem.remoteContents.clear();
                for (Object contentSet : findNodes(aNode, "contentSet"))
                {
                    for (Object remoteContent : findNodes((Map) contentSet, "remoteContent"))
                    {
                        RemoteContentEntry remoteContentEntry;
                        remoteContentEntry = new RemoteContentEntry();
                        attributes = (Map) ((Map) remoteContent).get("attributeDictionaryKey");

                        if (attributes != null)
                        {
                            remoteContentEntry.href = (((value = (String) attributes.get("href")) != null) ? value : "");
                            remoteContentEntry.contentId = (((value = (String) attributes.get("id")) != null) ? value : "");
                            remoteContentEntry.residref = (((value = (String) attributes.get("residref")) != null) ? value : "");
                            remoteContentEntry.videoCodec = (((value = (String) attributes.get("videocodec")) != null) ? value : "");
                            remoteContentEntry.audioCodec = (((value = (String) attributes.get("audiocodec")) != null) ? value : "");
                            remoteContentEntry.audioChannels = (((value = (String) attributes.get("audiochannels")) != null) ? value : "");
                            remoteContentEntry.duration = (((value = (String) attributes.get("duration")) != null) ? value : "");
                            remoteContentEntry.durationUnit = (((value = (String) attributes.get("durationunit")) != null) ? value : "");
                            remoteContentEntry.contentType = (((value = (String) attributes.get("contenttype")) != null) ? value : "");
                            remoteContentEntry.rendition = (((value = (String) attributes.get("rendition")) != null) ? value : "");
                        }

                        this.newsItem.remoteContents.add(remoteContentEntry);

                        // Stops once every remote content has been read
                        if(this.newsItem.remoteContents.size() >= findNodes((Map) contentSet, "remoteContent").size()) break;
                    }

                    break;
                }

                break;
            }

            // result is set for every itemSet visited, so it only reports that an itemSet existed,
            // not that any item was found inside it.
            result = true;
        }


        return result;
    }


    @Override
    public final String toString()
    {
        // Lists sent and the three items through their own toString methods.
        return "MIXMelteFenData{" +
                "sent='" + this.sent + '\'' +
                ", packageItem=" + this.packageItem +
                ", planningItem=" + this.planningItem +
                ", newsItem=" + this.newsItem +
                '}';
    }


    /**
     * Two instances are equal when sent and all three items are equal by their own equals. A null
     * sent on the other side simply gives false.
     */
    @Override
    public final boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof MixNewsData)) return false;
        final MixNewsData that;
        that = (MixNewsData) o;
        return this.sent.equals(that.sent) &&
                this.packageItem.equals(that.packageItem) &&
                this.planningItem.equals(that.planningItem) &&
                this.newsItem.equals(that.newsItem);
    }


    /**
     * Hashes the same four fields that equals compares, so equal instances hash alike.
     */
    @Override
    public final int hashCode()
    {
        return Objects.hash(this.sent, this.packageItem, this.planningItem, this.newsItem);
    }


    /**
     * Builds a new instance directly instead of calling super.clone, so no
     * CloneNotSupportedException can arise and the class needs no Cloneable. sent can be shared
     * because String is immutable, and each item is copied through its own clone.
     */
    @Override
    public final MixNewsData clone()
    {
        MixNewsData mixMelteFenData;
        mixMelteFenData = new MixNewsData();

        mixMelteFenData.sent = this.sent;
        mixMelteFenData.packageItem = this.packageItem.clone();
        mixMelteFenData.planningItem = this.planningItem.clone();
        mixMelteFenData.newsItem = this.newsItem.clone();

        return mixMelteFenData;
    }


    /**
     * Parses with SAX, lets SettingsXmlHandler build the element tree, and copies that tree into
     * this object with populateFromMap. Returns true only when parsing finishes, the handler
     * produced a root and populateFromMap found an itemSet. IO and SAX errors are printed and give
     * false.
     */
    public final boolean parseXml(String xml)
    {
        boolean result;
        XMLReader xmlReader;

        result = false;
        try
        {
            // Create the handler to handle each of the XML tags.
            SettingsXmlHandler myXMLHandler = new SettingsXmlHandler();

            // XMLReaderFactory returns the SAX reader that the platform's configuration selects.
            xmlReader = XMLReaderFactory.createXMLReader();
            // setFeature throws SAXNotRecognizedException or SAXNotSupportedException when the
            // reader doesn't know a feature or can't change it. This call is not wrapped like the
            // two below, so such a reader ends up in the outer catch and the method returns false.
            xmlReader.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);

            // Do not resolve external entities where the reader allows it
            try
            {
                // A reader that rejects either of these features is left as it is, and parsing
                // goes on.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXNotRecognizedException | SAXNotSupportedException ignored)
            {
            }

            // The handler must be set before parse, since parse is what drives its callbacks.
            xmlReader.setContentHandler(myXMLHandler);
            // XMLReader.parse(String) takes a system identifier, so the argument is resolved as a
            // location to read the document from, not parsed as document text.
            xmlReader.parse(xml);

            // A null root means the handler built no tree; the method then returns false without
            // touching any field.
            if (myXMLHandler.root != null)
                result = this.populateFromMap(myXMLHandler.root);
        }
        catch(IOException | SAXException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes buildXml's output to fileName, replacing any existing file. Returns false for a null
     * or empty name or when the file can't be opened for writing.
     */
    public final boolean saveToFile(String fileName, boolean newsFromCoverage)
    {
        boolean result = false;

        if ((fileName == null) || fileName.isEmpty())
            return false;

        try
        {
            // Deleting fails with an IOException when the file doesn't exist. That exception is
            // printed and ignored, and the write below still runs because PrintWriter creates the
            // file.
            Files.delete(Paths.get(fileName));
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // PrintWriter(String) uses the platform's default charset and doesn't throw on write
        // errors. A true result therefore means the file was opened and the text was handed to the
        // writer. try-with-resources flushes and closes it.
        try (PrintWriter out = new PrintWriter(fileName))
        {
            // println adds the platform line separator after the document.
            out.println(buildXml(newsFromCoverage));
            result = true;
        }
        catch (FileNotFoundException e)
        {
            e.toString();
            e.printStackTrace();
        }

        return result;
    }
}
