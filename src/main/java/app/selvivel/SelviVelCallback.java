/*
 * Receives a chosen preset's text and notice that the template list closed.
 */
package app.selvivel;

public interface SelviVelCallback
{
    void onPresetSelected(String text);
    void onPresetListClosed();
}
