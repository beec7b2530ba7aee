/*
 * Precomputes powers of 3 modulo the prime 929 and their logarithms, then multiplies and inverts
 * nonzero values by adding or negating logarithms modulo 928; add is plain modular addition, and
 * zero and one are wrapped as DialogCancelListener objects built over this field.
 */
package galois;

import app.database.DialogCancelListener;

/** ガロア体 */
public final class GaloisField {
    /** 素数 */
    private static final int PRIME = 929;
    /** 原始元 */
    private static final int GENERATOR = 3;
    /** 位数 */
    private static final int ORDER = PRIME - 1;
    /** 指数 */
    public final int[] powers = new int[PRIME];
    /** 対数 */
    public final int[] logs = new int[PRIME];
    /** ガロア体インスタンス */
    public static final GaloisField instance = new GaloisField();

    public final DialogCancelListener zero; // 零多項式

    public final DialogCancelListener one; // 恒等多項式

    public GaloisField() {
        int i = 1;
        for (int i2 = 0; i2 < PRIME; i2++) {
            powers[i2] = i;
            i = (GENERATOR * i) % PRIME;
        }
        // Stops before index 928: by Fermat's little theorem powers[928] is 1 again, and writing
        // it would reset logs[1] from 0 to 928.
        for (int i3 = 0; i3 < ORDER; i3++) {
            logs[powers[i3]] = i3;
        }
        this.zero = new DialogCancelListener(this, new int[] { 0 });
        this.one = new DialogCancelListener(this, new int[] { 1 });
    }

    public final int add(int i, int i2) {
        return (i + i2) % PRIME;
    }

    public final int inverse(int i) {
        if (i == 0) {
            throw new ArithmeticException();
        }
        return powers[ORDER - this.logs[i]];
    }

    public final int multiply(int i, int i2) {
        // logs[0] is never set, so a zero factor must be caught before the table lookup.
        if (i == 0 || i2 == 0) {
            return 0;
        }
        int[] iArr = this.logs;
        return powers[(iArr[i] + iArr[i2]) % ORDER];
    }
}
