/*
 * Receives each delimiter typed into a text field as a string, passed through onDelimiterChanged.
 */
package welranex;

/**
 * Told when the delimiter of a word replacement file is typed (TextInputWatcher kind 2 on the add
 * screen's delimiter field): the add screen (WelraNexListView) keeps it in its draft setting.
 */
public interface DelimiterListener {
    void onDelimiterChanged(String delimiter);
}
