/*
 * Holds one scanned record as a fixed five-slot string array, filled from either five or four
 * input fields.
 */
package app.macaddr;

// 管理用データ群。
public final class MacAddrItem {

    public final MacAddrController owner;
    public final String[] values;

    // values のインデックス:
    // [0] 商品名、[1] シリアル番号、[2] MACアドレス(WiFi)、[3] MACアドレス(LAN)、[4] ファイル名。
    // hasLanMac が false の場合、fields の [3] をファイル名として扱い、MACアドレス(LAN)は null のままにする。
    public MacAddrItem(MacAddrController macAddrController, String[] fields, boolean hasLanMac) {
        this.owner = macAddrController;
        // Always five slots, so the adapter can read indexes 0 to 4 whichever form the input had.
        this.values = new String[5];
        if (hasLanMac) {
            this.values[0] = fields[0];
            this.values[1] = fields[1];
            this.values[2] = fields[2];
            this.values[3] = fields[3];
            this.values[4] = fields[4];
            return;
        }
        this.values[0] = fields[0];
        this.values[1] = fields[1];
        this.values[2] = fields[2];
        // Example: {"A","S1","W","f.txt"} with hasLanMac false gives {"A","S1","W",null,"f.txt"};
        // the adapter hides the LAN row when slot 3 is null.
        this.values[4] = fields[3];
    }
}
