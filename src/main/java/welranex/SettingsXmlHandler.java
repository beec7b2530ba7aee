/*
 * Builds a tree of maps from SAX events: each element becomes a map with its local name, an
 * attribute map keyed by qualified name, a list of child maps and its accumulated text. Open
 * elements sit on stack; text is appended to the top entry, and a matching end tag pops that entry
 * into its parent's child list. The root element is never popped, and endDocument publishes it as
 * root unless a mismatched end tag set invalid.
 */
package welranex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.scene.SceneUtils;

/** 設定XMLパーサ */
public class SettingsXmlHandler extends DefaultHandler {
    /** フラグ */
    public boolean invalid;
    /** エントリ記録用 */
    public Map root;
    /** エントリ一時記録用 */
    public ArrayList stack;

    /**
     * ドキュメント開始イベントを受け取る
     */
    public void startDocument() {
        // Resets all state so one handler can parse several documents in turn.
        invalid = false;
        root = null;
        stack = new ArrayList();
    }

    /**
     * 開始要素イベントを受け取る
     * @param uri URI
     * @param localName ローカル名
     * @param qName 名前
     * @param attributes アトリビュート情報
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        Map map = new HashMap();
        map.put("nameStringKey", localName);

        Map attribute = new HashMap();
        for (int current = 0; current < attributes.getLength(); ++current) {
            attribute.put(attributes.getQName(current), attributes.getValue(current));
        }
        map.put("attributeDictionaryKey", attribute);
        map.put("nodeArrayKey", new ArrayList());

        stack.add(map);
    }

    /**
     * テキスト出現イベントを受け取る
     * @param ch キャラクター
     * @param start 開始位置
     * @param length 長さ
     */
    public void characters(char[] ch, int start, int length) {
        // Text arriving while no element is open is dropped.
        if (!stack.isEmpty()) {
            int index = stack.size() - 1;
            Map map = (Map)stack.get(index);
            String key = "elementStringKey";
            String value = null;
            // characters may be called several times per element, so pieces are concatenated: "ab"
            // then "c" gives "abc"; text after a closed child is appended to the parent's text
            // too.
            if (!map.containsKey(key)) {
                value = new String(ch, start, length);
            } else {
                value = (String)map.get(key) + new String(ch, start, length);
            }
            map.put(key, value);
            stack.set(index, map);
        }
    }

    /**
     * ドキュメント終了イベントを受け取る
     */
    public void endDocument() {
        if (!invalid && !stack.isEmpty()) {
            root = (Map)stack.get(0);
        }
    }

    /**
     * 終了要素イベントを受け取る
     * @param uri URI
     * @param localName ローカル名
     * @param qName 名前
     */
    public void endElement(String uri, String localName, String qName) {
        Map map = (Map) SceneUtils.getFromEnd(1, stack);
        if (!(map.containsKey("nameStringKey") && ((String)map.get("nameStringKey")).equals(localName))) {
            // A name mismatch only marks the result invalid; the stack is left as it is.
            invalid = true;
        } else {
            // The root stays on the stack so endDocument can read it from index 0.
            if (stack.size() == 1) {
                return;
            }
            // stackから末尾を除去
            ArrayList list1 = stack;
            list1.remove(list1.size() - 1);
            int index = stack.size() - 1;
            Map map2 = (Map)stack.get(index);
            if (map2.containsKey("nodeArrayKey")) {
                List list2 = (List)map2.get("nodeArrayKey");
                list2.add(map);
                map2.put("nodeArrayKey", list2);
                stack.set(index, map2);
            } else {
                invalid = true;
            }
        }
    }

    static {
        // Sets the system property that XMLReaderFactory consults when no driver class is named.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
    }
}
